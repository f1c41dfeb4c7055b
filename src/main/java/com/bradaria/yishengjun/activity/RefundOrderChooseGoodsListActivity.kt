/*
 * Lets the user pick which goods of an order to refund. It receives order_id and refund_type,
 * loads the order detail on each refresh, and fills dataList with its goods_list. Items carry an
 * isChooiced flag, which the select-all controls can set in bulk. Submitting collects the flagged
 * items and starts RefundCreateActivity with request code 100. A RESULT_OK from it is passed back
 * up and closes this screen.
 */
package com.bradaria.yishengjun.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.RefundChooseGoodsListAdapter
import com.bradaria.yishengjun.bean.OrderDetailGoodsBean
import com.bradaria.yishengjun.bean.OrderDetailResultBean
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.ralrarel.utils.ToastUtils
import com.lzy.okgo.model.Response
import com.readystatesoftware.chuck.internal.support.DividerItemDecoration
import kotlinx.android.synthetic.main.activity_refund_goodslist.*

/**
 *@描述  退款选择商品列表页面
 */
class RefundOrderChooseGoodsListActivity : BaseActivity() {
    // Created in initRecyclerView over dataList; dereferenced with !! in callbacks, so it must
    // exist before any request finishes.
    var adapter: RefundChooseGoodsListAdapter? = null
    var order_id: String? = ""
    // Not used here except to be forwarded to RefundCreateActivity on submit.
    var refund_type: String? = ""


    override fun getLayoutId(): Int = R.layout.activity_refund_goodslist

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("选择商品")
        resloveIntent(intent)
        addOnClickListeners(R.id.choose_all, R.id.choose_all_checkbox, R.id.tv_submit)
        initRecyclerView()

        // Fires the refresh listener set in initRecyclerView, which performs the first load, so it
        // must come after initRecyclerView.
        refreshLayout.autoRefresh()


    }

    fun resloveIntent(intent: Intent?) {
        if (intent != null) {
            order_id = intent.getStringExtra("order_id")
            refund_type = intent.getStringExtra("refund_type")
        }
    }

    // When the activity is reused with a new intent, order_id and refund_type are replaced and the
    // goods are reloaded.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        resloveIntent(intent)
        refreshLayout.autoRefresh()
    }

    var dataList = ArrayList<OrderDetailGoodsBean>()
    // Never changed here, so it stays 1 and every load clears dataList first.
    var page = 1


    private fun initRecyclerView() {
        adapter = RefundChooseGoodsListAdapter(dataList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(DividerItemDecoration(this,
                LinearLayoutManager(this).orientation, true))
        adapter!!.notifyDataSetChanged()
        refreshLayout.isEnableLoadMore = false
        refreshLayout.setOnRefreshListener {
            getDataList_2()
        }

    }

    private fun getDataList_2() {
        // Values may be null because order_id is nullable.
        val map = HashMap<String, String?>()
        map.put("order_id", order_id)
        postData("/order/detail", map, object : JsonCallbackRefreshLayout<ResponseBean<OrderDetailResultBean>>(this, refreshLayout) {
            override fun onSuccess(response: Response<ResponseBean<OrderDetailResultBean>>) {
                // A null data keeps the items already shown.
                if (response.body().data != null) {
                    initRecyclerViewData(response.body().data)
                }
            }

            override fun onFinish() {
                super.onFinish()
                refreshLayout.finishLoadMoreWithNoMoreData()
                adapter!!.notifyDataSetChanged()
            }
        })
    }

    private fun initRecyclerViewData(orderDetailBean: OrderDetailResultBean?) {
        // With page fixed at 1, each load replaces the list, and the chosen flags come from the
        // new beans.
        if (page == 1) {
            dataList.clear()
        }
        if (orderDetailBean != null && orderDetailBean.goods_list != null) {
            if (!orderDetailBean.goods_list.isEmpty()) {
                dataList.addAll(orderDetailBean.goods_list)
            }
            // Fewer than 10 goods marks no more data; onFinish sets that after every request
            // anyway.
            if (orderDetailBean.goods_list.size < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }

    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            R.id.choose_all -> {
                // Tapping the row must flip the checkbox by hand before applying its state. A tap
                // on the checkbox itself has already toggled it, so only choiceAll runs there.
                choose_all_checkbox.isChecked = !choose_all_checkbox.isChecked
                choiceAll()

            }
            R.id.choose_all_checkbox -> choiceAll()
            R.id.tv_submit -> submitRefundGoods()

        }

    }

    // Rebuilt from scratch on every submit.
    var chooseGoodsList = ArrayList<OrderDetailGoodsBean>()
    fun submitRefundGoods() {
        chooseGoodsList.clear()
        for (bean in dataList) {
            // For example, 3 goods with only the second flagged yield a list of 1.
            if (bean.isChooiced) {
                chooseGoodsList.add(bean)
            }
        }
        // With nothing chosen, a toast is shown and no screen opens.
        if (chooseGoodsList.isEmpty()) {
            ToastUtils.showToastCenter("请选择退款商品")
            return
        }

        // The cast compiles because ArrayList implements Serializable; the extra can be written
        // only if the beans are serializable too.
        startActivityForResult(Intent(this, RefundCreateActivity::class.java)
                .putExtra("chooseGoodsList", chooseGoodsList as java.io.Serializable)
                .putExtra("order_id", order_id)
                .putExtra("refund_type", refund_type)
                , 100)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful refund creation closes this screen. RESULT_OK is passed up so the
        // caller waiting on request 100 can close as well.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    fun choiceAll() {
        if (choose_all_checkbox.isChecked) {
            setListCheckStatus(true)
        } else {
            setListCheckStatus(false)
        }

    }

    private fun setListCheckStatus(allChoice: Boolean) {
        // An empty list returns before any redraw.
        if (dataList.isEmpty()) {
            return
        }
        for (i in dataList
                ) {
            i.isChooiced = allChoice
        }
        adapter!!.notifyDataSetChanged()
    }
}
