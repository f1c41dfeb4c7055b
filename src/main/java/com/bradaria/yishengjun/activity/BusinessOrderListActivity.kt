/*
 * Shows a shop's orders in a paged list with six status tabs, where the last tab switches to
 * after-sale refund orders fetched from a separate endpoint. Selecting a tab maps its index to
 * orderType and resets page to 1, and getDataList_2 then sends either the refund request or the
 * normal order request. Each reply's setter clears dataList on page 1, appends rows tagged with
 * their kind, advances page and stops load-more once a short page arrives; onFinish then redraws
 * the adapter. Tapping a row opens a detail screen chosen by the row's bean type, and the status
 * button opens the shipping or comment screen according to order status.
 */
package com.bradaria.yishengjun.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.BusinessOrderListAdapter
import com.bradaria.yishengjun.bean.BusinessOrderListResultBean
import com.bradaria.yishengjun.bean.BusinessOrderResultBean
import com.bradaria.yishengjun.bean.BusinessRefundOrderListResultBean
import com.bradaria.yishengjun.bean.BusinessRefundOrderResultBean
import com.bradaria.yishengjun.bean.TabEntity
import com.bradaria.yishengjun.bean.TypeBusinessOrderIndexList
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_myorder_list.*

//商铺订单列表
class BusinessOrderListActivity : BaseActivity(), OnTabSelectListener,
                                  BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    // Labels in tab order; onTabSelect maps these indexes to orderType, so the two must stay
    // aligned.
    private val orderTypeText = arrayOf("全部", "待付款", "待发货", "待收货", "待评价", "退款/售后")
    private val mTabEntities = ArrayList<CustomTabEntity>()
    var adapter: BusinessOrderListAdapter? = null
    // The adapter is built on this same list, so clearing or appending here only shows after
    // notifyDataSetChanged.
    var dataList = ArrayList<TypeBusinessOrderIndexList>()
    // The next page to request: reset to 1 on refresh or tab change, and incremented after each
    // reply is applied.
    var page = 1
    // -1 means all orders (no status sent), 0 to 3 are sent as the status filter, and 5 selects
    // the refund list; for example, tab 2 ("待发货") gives 1.
    var orderType = -1
    override fun getLayoutId(): Int {
        return R.layout.activity_myorder_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("订单")
        for (tab in orderTypeText) {
            mTabEntities.add(TabEntity(tab, 0, 0))
        }
        //设置数据
        topTabLayout.setTabData(mTabEntities)
        topTabLayout.setOnTabSelectListener(this)
        topTabLayout.invalidate()
        initRecyclerView()
        // This fires onRefresh, so the first load is page 1 with orderType -1.
        refreshLayout.autoRefresh() //自动刷新
    }

    private fun initRecyclerView() {
        adapter = BusinessOrderListAdapter(dataList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter!!.onItemChildClickListener = this //监听子控件
        adapter!!.onItemClickListener = this
        adapter!!.notifyDataSetChanged()
        //没数据时的展示view
        val emptyView: View = LayoutInflater.from(this).inflate(R.layout.no_data_order_view, null, false)
        adapter!!.setEmptyView(emptyView)
        // Paging is driven by refreshLayout's load-more listener below, not by the adapter.
        adapter!!.disableLoadMoreIfNotFullPage(recyclerView)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Page must be 1 before the request so the setter clears the old rows instead of
                // appending to them.
                page = 1
                getDataList_2()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Uses the page already advanced by the previous reply, e.g. 2 after the first
                // load.
                getDataList_2()
            }
        })
    }

    private fun getDataList_2() {
        // 5 is only set by the refund tab in onTabSelect.
        if (orderType == 5) {
            getRefundOrderList()
        } else {
            getOrderList()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (adapter != null) {
            // The row's own bean picks the detail screen: after a tab switch dataList still holds
            // the old tab's rows until the new reply replaces them.
            if (dataList[position].bean is BusinessRefundOrderResultBean) {
                //售后订单详情
                val bean = dataList[position].bean as BusinessRefundOrderResultBean
                // The refund id is passed as a string extra.
                startActivity(Intent(this@BusinessOrderListActivity, BusinessRefundDetailActivity::class.java)
                        .putExtra("refund_id", bean.refund_id.toString()))
            } else {
                //普通订单详情
                val bean = dataList[position].bean as BusinessOrderResultBean
                startActivity(Intent(this@BusinessOrderListActivity, BusinessOrderDetailActivity::class.java)
                        .putExtra("order_id", bean.order_id.toString()))
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Only the order_status child view is handled; taps on refund rows fall through because
        // their bean is not an order bean.
        when (view!!.id) {
            R.id.order_status -> {
                if (dataList[position].bean is BusinessOrderResultBean) {
                    val bean = dataList[position].bean as BusinessOrderResultBean
                    // Status 1 opens the shipping screen and status 4 opens the comment list; any
                    // other status does nothing.
                    if (bean.status == 1) {
                        //去发货
                        startActivity(Intent(this@BusinessOrderListActivity, BusinessSendGoodsActivity::class.java)
                                .putExtra("order_id", bean.order_id))
                    }
                    if (bean.status == 4) {
                        //查看评论
                        startActivity(Intent(this@BusinessOrderListActivity, MyCommentListActivity::class.java).putExtra("selectOrderType",1))
                    }
                }
            }
        }
    }

    //获取售后订单列表
    fun getRefundOrderList() {
        val hashMap = HashMap<String, String>()
        // A limit of 10 matches the size < 10 check that detects the last page.
        hashMap["page"] = page.toString() + ""
        hashMap["limit"] = 10.toString()
        postData("/shoporder/order_refund", hashMap,
                object : JsonCallbackRefreshLayout<ResponseBean<BusinessRefundOrderListResultBean>>(this, refreshLayout) {
                    override fun onSuccess(response: Response<ResponseBean<BusinessRefundOrderListResultBean>>?) {
                        // The setter reads data.list, which may be null.
                        this@BusinessOrderListActivity.setRefundRecyclerViewDataList(response!!.body().data)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Redraws once the request ends, after the setter has changed dataList.
                        adapter!!.notifyDataSetChanged() //数据更新
                    }
                })
    }

    //设置售后列表数据
    fun setRefundRecyclerViewDataList(data: BusinessRefundOrderListResultBean) {
        if (data.list != null) {
            // On page 1 a refresh replaces the rows; later pages append to them.
            if (page == 1) {
                dataList.clear()
            }
            if (data.list != null && data.list.isNotEmpty()) {
                for (datum in data.list) {
                    dataList.add(TypeBusinessOrderIndexList(TypeBusinessOrderIndexList.REFUND_ORDER, datum))
                }
            }
        }
        if (data.list != null) {
            // A short page means there is nothing more to load: for example, 7 rows on page 3
            // stops load-more, while 10 rows keeps it on and page becomes 4.
            if (data.list.size < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData() //将不会再次触发加载更多事件
            }
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData() //将不会再次触发加载更多事件
        }
        // Advances even when the list is null.
        page++
    }

    //获取列表
    private fun getOrderList() {
        val hashMap = HashMap<String, String>()
        // With -1 no status is sent, so the server is asked for all statuses.
        if (orderType >= 0) {
            hashMap["status"] = orderType.toString() + ""
        }
        hashMap["page"] = page.toString() + ""
        hashMap["limit"] = 10.toString()
        postData("/shoporder/order_list", hashMap,
                object : JsonCallbackRefreshLayout<ResponseBean<BusinessOrderListResultBean>>(this, refreshLayout) {
                    override fun onSuccess(response: Response<ResponseBean<BusinessOrderListResultBean>>?) {
                        // Normal rows are wrapped as NORMAL_ORDER so onItemClick and
                        // onItemChildClick can tell them apart from refund rows.
                        this@BusinessOrderListActivity.setRecyclerViewNormalDataList(response!!.body().data)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        adapter!!.notifyDataSetChanged() //数据更新
                    }
                })
    }

    //设置数据列表
    fun setRecyclerViewNormalDataList(data: BusinessOrderListResultBean) {
        if (data.list != null) {
            if (page == 1) {
                dataList.clear()
            }
            if (data.list != null && data.list.isNotEmpty()) {
                for (datum in data.list) {
                    dataList.add(TypeBusinessOrderIndexList(TypeBusinessOrderIndexList.NORMAL_ORDER, datum))
                }
            }
        }
        if (data.list != null) {
            // Same last-page rule as the refund list: fewer than 10 rows ends load-more.
            if (data.list.size < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData() //将不会再次触发加载更多事件
            }
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData() //将不会再次触发加载更多事件
        }
        page++
    }

    override fun onTabSelect(position: Int) {
        when (position) {
            0 -> orderType = -1
            1 -> orderType = 0
            2 -> orderType = 1
            3 -> orderType = 2
            4 -> orderType = 3
            5 -> orderType = 5
        }
        // Cancels OkGo requests tagged with this activity, so a late reply for the previous tab
        // cannot be applied to the new tab's list.
        OkGo.getInstance().cancelTag(this@BusinessOrderListActivity)
        page = 1
        getDataList_2()
        // getDataList_2 has already started the request, so the layout only shows the refresh
        // animation here instead of firing onRefresh a second time.
        refreshLayout.closeHeaderOrFooter()
        refreshLayout.autoRefreshAnimationOnly()
    }

    override fun onTabReselect(position: Int) {
        // Repeats onTabSelect exactly, so tapping the current tab again reloads its first page.
        when (position) {
            0 -> orderType = -1
            1 -> orderType = 0
            2 -> orderType = 1
            3 -> orderType = 2
            4 -> orderType = 3
            5 -> orderType = 5
        }
        OkGo.getInstance().cancelTag(this@BusinessOrderListActivity)
        page = 1
        getDataList_2()
        refreshLayout.closeHeaderOrFooter()
        refreshLayout.autoRefreshAnimationOnly()
    }
}
