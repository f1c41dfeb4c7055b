/*
 * Shows the negotiation history of one refund as a list. initView reads refund_id and isBusiness
 * from the intent, builds the list, then posts refund_id to one of two history endpoints. The
 * result replaces the contents of dataList, which the adapter holds by reference. Pull-to-refresh
 * repeats the same request, and load-more stays disabled because the whole history arrives in one
 * response.
 */
package com.bradaria.yishengjun.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.RefundHistoryAdapter
import com.bradaria.yishengjun.bean.RefundHistoryListResultBean
import com.bradaria.yishengjun.bean.RefundHistoryResultBean
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_list.*

/**
 *@描述 退款历史
 */
class ReFundHistoryActivity : BaseActivity() {

    // Built in initRecyclerView over dataList. The callbacks dereference it with !!, so initView
    // calls initRecyclerView before the first request.
    var adapter: RefundHistoryAdapter? = null
    // Stays false when the extra is absent; true sends requests to the shop-side endpoint instead
    // of the user-side one.
    var isBusiness: Boolean = false
    // The only request parameter; `refund_id + ""` turns a missing (null) extra into the text
    // "null" rather than failing.
    var refund_id: String?=""


    override fun getLayoutId(): Int = R.layout.activity_list

    override fun initView(savedInstanceState: Bundle) {
        if (intent != null) {
            refund_id= intent.getStringExtra("refund_id")
            if (intent.hasExtra("isBusiness")) {
                isBusiness = intent.getBooleanExtra("isBusiness", false)
            }
        }
        setTitleWithBack("协商历史")
        initRecyclerView()
        getDataList_2()
    }

    // Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged
    // rather than replaced.
    var dataList = ArrayList<RefundHistoryResultBean>()
    var page = 1

    private fun initRecyclerView() {
        adapter = RefundHistoryAdapter(dataList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter!!.notifyDataSetChanged()
        // The history is not paged, so only pull-to-refresh is enabled.
        refreshLayout.isEnableLoadMore = false
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getDataList_2()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getDataList_2()
            }
        })
        refreshLayout.autoRefresh()

    }

    // Both branches send the same parameters and feed the same setRecyclerViewData; only the path
    // differs.
    private fun getDataList_2() {
        if (isBusiness) {
            getDataListBusiness()
        } else {
            getDataListUser()
        }
    }

    private fun getDataListUser() {
        val map = HashMap<String, String>()
        map.put("refund_id", refund_id + "")
        postData("/order/refund_history", map, object : JsonCallbackRefreshLayout<ResponseBean<RefundHistoryListResultBean>>(this, refreshLayout) {
            override fun onSuccess(response: Response<ResponseBean<RefundHistoryListResultBean>>) {
                setRecyclerViewData(response.body().data)
            }

            // onFinish runs after success or failure, so the list is redrawn either way; after a
            // failure dataList keeps its previous items.
            override fun onFinish() {
                super.onFinish()
                adapter!!.notifyDataSetChanged()
                adapter!!.loadMoreComplete()
                page++
            }
        })
    }

    private fun getDataListBusiness() {
        val map = HashMap<String, String>()
        map.put("refund_id", refund_id + "")
        postData("/shoporder/refund_history", map, object : JsonCallbackRefreshLayout<ResponseBean<RefundHistoryListResultBean>>(this, refreshLayout) {
            override fun onSuccess(response: Response<ResponseBean<RefundHistoryListResultBean>>) {
                setRecyclerViewData(response.body().data)
            }

            override fun onFinish() {
                super.onFinish()
                adapter!!.notifyDataSetChanged()
                adapter!!.loadMoreComplete()
                page++
            }
        })
    }

    private fun setRecyclerViewData(data: RefundHistoryListResultBean?) {
        // A null body or null list leaves the screen unchanged; an empty list clears it. For
        // example, 3 shown items and a response list [] leave dataList empty.
        if (data != null && data.list != null) {
            dataList.clear()
            if (!data.list.isEmpty()) {
                dataList.addAll(data.list)
            }
            // Every load delivers the full history, so the footer is set to no-more-data after
            // each one.
            refreshLayout.finishLoadMoreWithNoMoreData()
        }

    }
}
