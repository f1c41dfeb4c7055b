/*
 * Shows one shop order's detail as a single list of header, goods and footer items, loaded by
 * posting the order_id extra to /shoporder/detail. Each onResume calls autoRefresh, which runs
 * getDataList_2. On success it rebuilds dataList and sets the bottom action, and its onFinish
 * redraws the adapter. All order buttons start hidden and load-more is disabled, so the only
 * action that can appear is the ship button for status 1. That button opens the send-goods screen,
 * and returning from it reloads the order through onResume.
 */
package com.bradaria.yishengjun.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.BusinessOrderDetailAdapter
import com.bradaria.yishengjun.bean.OrderDetailItemBean
import com.bradaria.yishengjun.bean.OrderDetailResultBean
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_orderdetail.*

class BusinessOrderDetailActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("订单详情")
        if (null != intent) {
            // If there is no intent, order_id stays an empty string. Whatever getStringExtra
            // returns is posted unchanged as order_id.
            order_id = intent.getStringExtra("order_id")
        }
        btn_order_cancel.visibility = View.GONE
        btn_order_refund.visibility = View.GONE
        btn_order_pay.visibility = View.GONE
        btn_order_shouhuo.visibility = View.GONE
        btn_order_comment.visibility = View.GONE
        initRecyclerView()
        // The detail arrives in a single response, so only pull-to-refresh is kept.
        refreshLayout.setEnableLoadMore(false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on first display and after returning from another screen, such as
        // BusinessSendGoodsActivity, so the status and buttons follow the latest server response.
        this.refreshLayout.autoRefresh()
    }

    var adapter: BusinessOrderDetailAdapter? = null

    private fun initRecyclerView() {
        this.adapter = BusinessOrderDetailAdapter(dataList)
        this.recyclerView.layoutManager = LinearLayoutManager(this)
        this.recyclerView.adapter = adapter
        this.adapter!!.notifyDataSetChanged()
        this.refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getDataList_2()
            }
        })
    }

    var dataList = java.util.ArrayList<OrderDetailItemBean>()
    var order_id: String? = ""

    private fun getDataList_2() {
        val map = HashMap<String, String?>()
        map.put("order_id", order_id)
        postData( "/shoporder/detail", map, object : JsonCallbackRefreshLayout<ResponseBean<OrderDetailResultBean>>(this, refreshLayout) {
            override fun onSuccess(response: Response<ResponseBean<OrderDetailResultBean>>) {
                // The list is cleared only on success, so a failed reload keeps the previous items
                // on screen.
                dataList.clear()
                if (null != response.body().data)
                    initRecyclerViewData(response.body().data)
            }

            override fun onFinish() {
                super.onFinish()
                this@BusinessOrderDetailActivity.adapter!!.notifyDataSetChanged()
                this@BusinessOrderDetailActivity.refreshLayout.finishLoadMoreWithNoMoreData()
            }
        })
    }


    // Header item (0), one item per goods (1), then footer item (2)
    private fun initRecyclerViewData(orderDetailBean: OrderDetailResultBean) {
        // For an order with 2 goods the list becomes 4 items: the header at 0, the goods at 1 and
        // 2, and the footer at 3.
        dataList.add(OrderDetailItemBean(orderDetailBean, OrderDetailItemBean.ORDER_TOP))
        orderDetailBean.goods_list.forEach { it ->
            dataList.add(OrderDetailItemBean(it, OrderDetailItemBean.ORDER_GOODS))
        }
        dataList.add(OrderDetailItemBean(orderDetailBean, OrderDetailItemBean.ORDER_BOTTOM))
        // Runs on every successful load, so the bottom area always matches the status just
        // received.
        resloveBottomBtn( orderDetailBean)
    }

    private fun resloveBottomBtn(orderDetailBean: OrderDetailResultBean) {
        addOnClickListeners( R.id.btn_order_pay)
        // Only orders with status 1 can be shipped from here
        if (orderDetailBean.status != 1) {
            // Any status other than 1 hides the whole bottom bar, not just the button.
            layout_order_detail_bottom.visibility = View.GONE
            btn_order_pay.visibility = View.GONE
            return
        }

        btn_order_pay.visibility = View.VISIBLE
        btn_order_pay.text = "立即发货"
        // setOnClickListener replaces the listener previously set on this view, so repeated
        // reloads do not stack handlers from this line.
        btn_order_pay.setOnClickListener {
            startActivity(Intent(this, BusinessSendGoodsActivity::class.java).putExtra("order_id",  order_id))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_orderdetail
    }

}
