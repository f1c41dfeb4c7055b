/*
 * Shows a shop wallet screen with a header of totals from "/shop_wallet" and, below it, a paged
 * list that holds either earnings entries or withdrawal records, chosen by a two-tab bar. initView
 * sets up the list and tabs and then calls getTotalData, which fills the header and starts a
 * refresh whose listener loads page 1 of the list type in orderType. Both list loaders share
 * dataList, page and the adapter: page 1 clears dataList, each arrived page moves page on, and a
 * page shorter than 10 items ends load-more. A successful withdrawal, reported under request code
 * 100, switches to the withdrawal tab and reloads everything.
 */
package com.bradaria.yishengjun.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.WalletListAdapter
import com.bradaria.yishengjun.bean.TabEntity
import com.bradaria.yishengjun.bean.TypeMyWalletList
import com.bradaria.yishengjun.bean.WalletIndexResultBean
import com.bradaria.yishengjun.bean.WalletListShouYiBean
import com.bradaria.yishengjun.bean.WalletListShouYiResultBean
import com.bradaria.yishengjun.bean.WalletListTiXianBean
import com.bradaria.yishengjun.bean.WalletListTiXianResultBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_wallet.*

class WalletActivity : BaseActivity(), BaseQuickAdapter.OnItemClickListener, OnTabSelectListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_wallet
    }

    var adapter: WalletListAdapter? = null

    // Selected tab position: 0 sends getTypeDataList to the earnings list, and any other value
    // sends it to the withdrawal records.
    var orderType = 0

    // Header totals from the last "/shop_wallet" response. It stays null until that response
    // arrives, so a tap on the withdraw button before then passes null extras.
    var topBean: WalletIndexResultBean? = null

    // Backing list for both list kinds, each item wrapped in TypeMyWalletList. The adapter is
    // built on this same instance, so the list must be changed in place and never reassigned.
    var dataList: ArrayList<TypeMyWalletList> = arrayListOf()

    // The next page to request. It is reset to 1 to start over and moved forward when a list
    // request's page has arrived.
    var page: Int = 1

    // Tab titles. Their order fixes positions 0 and 1, which orderType and onActivityResult rely
    // on.
    private val orderTypeText = arrayOf("收益明细", "提现记录")
    private val mTabEntities = ArrayList<CustomTabEntity>()
    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("我的钱包")

        initRecyclerView()
        getTotalData()
        // Opens the withdraw screen with the account details and the withdrawable amount. Request
        // code 100 is the code onActivityResult checks before it reloads.
        findViewById<TextView>(R.id.wallet_tixian).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                startActivityForResult(
                    Intent(this@WalletActivity, WalletWithdrawActivity::class.java)
                        .putExtra("alipay_acc", topBean?.alipay_acc)
                        .putExtra("alipay_name", topBean?.alipay_name)
                        .putExtra("withdraw_money", topBean?.withdraw_money), 100
                )
            }

        })
    }


    private fun initRecyclerView() {
        adapter = WalletListAdapter(dataList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter!!.notifyDataSetChanged()
        adapter!!.onItemClickListener = this

        initTagCommonTabLayout()
        // Pull-to-refresh sets page back to 1 so the loader clears dataList. Load-more keeps the
        // current page, which the previous success has already moved on.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getTypeDataList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getTypeDataList()
            }

        })
    }

    fun initTagCommonTabLayout() {
        mTabEntities.clear()
        for (tab in orderTypeText) {
            mTabEntities.add(TabEntity(tab, 0, 0))
        }

        topTabLayout.setTabData(mTabEntities)

        topTabLayout.setOnTabSelectListener(this)
        topTabLayout.invalidate()
    }

    override fun onTabSelect(position: Int) {
        // Cancels OkGo requests tagged with this activity before the list type changes, then
        // restarts from page 1 for the chosen tab.
        OkGo.getInstance().cancelTag(this)
        orderType = position
        page = 1
        getTypeDataList()
        // Closes any open header or footer and plays only the refresh animation, which does not
        // fire onRefresh, since getTypeDataList was already called above.
        refreshLayout.closeHeaderOrFooter()
        refreshLayout.autoRefreshAnimationOnly()
    }

    // Reselecting the current tab reloads it from page 1, in the same way as selecting a new tab.
    override fun onTabReselect(position: Int) {
        OkGo.getInstance().cancelTag(this)
        orderType = position
        page = 1
        getTypeDataList()

        refreshLayout.closeHeaderOrFooter()
        refreshLayout.autoRefreshAnimationOnly()

    }

    // Only earnings entries respond to taps, and withdrawal records are ignored. An entry with
    // type 1 opens the order detail with order_id; any other type opens the refund detail with
    // refund_id.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (adapter != null && dataList[position].bean is WalletListShouYiBean) {
            val bean = dataList[position].bean as WalletListShouYiBean
            if (bean.type == 1) {
                //订单
                startActivity(
                    Intent(this, BusinessOrderDetailActivity::class.java)
                        .putExtra("order_id", bean.order_id.toString())
                )
            } else {
                //维权
                startActivity(
                    Intent(this, BusinessRefundDetailActivity::class.java)
                        .putExtra("refund_id", bean.refund_id.toString())
                )
            }
        }

    }

    // Fetches the header totals behind a progress dialog. On success it clears dataList, fills the
    // header, and then autoRefresh triggers onRefresh, which loads page 1 of the current tab.
    private fun getTotalData() {
        postData("/shop_wallet", HashMap<String, String>(), object :
            DialogCallback<ResponseBean<WalletIndexResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<WalletIndexResultBean>>) {
                dataList.clear()
                topBean = response.body().data
                initTop()
                refreshLayout.autoRefresh()

            }
        })
    }

    // Each field is shown through a string template, so a missing bean or value is displayed as
    // the text "null".
    private fun initTop() {
        findViewById<TextView>(R.id.withdraw_money).text = "${topBean?.withdraw_money}"
        findViewById<TextView>(R.id.today_order).text = "${topBean?.today_order}"
        findViewById<TextView>(R.id.order_status_0).text = "${topBean?.order_status_0}"
        findViewById<TextView>(R.id.order_status_1).text = "${topBean?.order_status_1}"
        findViewById<TextView>(R.id.order_refund).text = "${topBean?.order_refund}"
        findViewById<TextView>(R.id.today_money).text = "${topBean?.today_money}"
        findViewById<TextView>(R.id.yesterday_money).text = "${topBean?.yesterday_money}"
        findViewById<TextView>(R.id.freeze_money).text = "${topBean?.freeze_money}"
        findViewById<TextView>(R.id.history_money).text = "${topBean?.history_money}"
    }

    private fun getTypeDataList() {
        if (orderType == 0) {
//            收益明细
            getShouYiList()
        } else {
//            提现记录
            getTiXianList()
        }
    }

    // Requests 10 earnings entries for the current page. The result is applied before page is
    // moved on.
    private fun getShouYiList() {
        val map = HashMap<String, String>()
        map.put("page", "$page")
        map.put("limit", 10.toString())
        postData("/shop_wallet/wallet_list", map,
            object : JsonCallbackRefreshLayout<ResponseBean<WalletListShouYiResultBean>>(
                this,
                refreshLayout
            ) {

                override fun onSuccess(response: Response<ResponseBean<WalletListShouYiResultBean>>) {
                    setShouYiRecyclerViewData(response.body().data)
                    // The page number advances only once a page has arrived, so a failed request
                    // is asked for again by the next load; onRefresh or a tab change puts it back
                    // to 1.
                    page++
                }

                // OkGo calls onFinish after a success or a failure, so the list is redrawn and the
                // load-more state is reset either way.
                override fun onFinish() {
                    super.onFinish()
                    adapter!!.notifyDataSetChanged()
                    adapter!!.loadMoreComplete()
                }

            })
    }

    // This runs before page++ in onSuccess, so page still equals the page just received: page 1
    // replaces dataList and later pages append to it. A list shorter than 10 items, for example 7,
    // closes load-more with the no-more-data footer. A null list changes nothing apart from the
    // clear on page 1.
    private fun setShouYiRecyclerViewData(data: WalletListShouYiResultBean?) {
        if (page == 1) {
            dataList.clear()
        }
        if (data != null && data.list != null) {

            for (bean in data.list!!) {
                dataList.add(TypeMyWalletList(TypeMyWalletList.ShouYi, bean))
            }

            if (data.list!!.size < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }

    // Works like getShouYiList, with the same paging and page size, but calls the
    // withdrawal-records endpoint.
    private fun getTiXianList() {
        val map = HashMap<String, String>()
        map.put("page", "$page")
        map.put("limit", 10.toString())
        postData("/shop_wallet/withdraw_list", map,
            object : JsonCallbackRefreshLayout<ResponseBean<WalletListTiXianResultBean>>(
                this,
                refreshLayout
            ) {

                override fun onSuccess(response: Response<ResponseBean<WalletListTiXianResultBean>>) {
                    setTiXianRecyclerViewData(response.body().data)
                    // As for the earnings list, only an arrived page moves the page number on.
                    page++
                }

                override fun onFinish() {
                    super.onFinish()
                    adapter!!.notifyDataSetChanged()
                    adapter!!.loadMoreComplete()
                }

            })
    }

    // Same rules as setShouYiRecyclerViewData, except that items are tagged as TiXian entries.
    private fun setTiXianRecyclerViewData(data: WalletListTiXianResultBean?) {
        if (page == 1) {
            dataList.clear()
        }
        if (data != null && data.list != null) {

            for (bean in data.list!!) {
                dataList.add(TypeMyWalletList(TypeMyWalletList.TiXian, bean))
            }

            if (data.list!!.size < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // WalletWithdrawActivity sets RESULT_OK only after its withdraw request succeeds, so a
        // cancelled or failed withdrawal leaves this screen as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            //提现成功，刷新页面
            orderType = 1
            // Switching to tab 1 shows the withdrawal records, where the new withdrawal appears.
            // getTotalData fetches the header totals again and then reloads page 1.
            topTabLayout.setCurrentTab(1)
            getTotalData()
        }

    }
}
