/*
 * Shows the user's invitation records in a paged list with pull-to-refresh. A refresh resets page
 * to 1, and load-more requests the current page. Each request posts page and a limit of 10 to
 * /community/invite_list. On success, the rows are merged into dataList, which the adapter reads
 * directly. A page with fewer than 10 rows marks the end of loading.
 */
package com.bradaria.yishengjun.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.InvitationListAdapter
import com.bradaria.yishengjun.bean.InvitationRecordListResultBean
import com.bradaria.yishengjun.bean.InvitationRecordResultBean
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.lzy.okgo.model.Response
import com.readystatesoftware.chuck.internal.support.DividerItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_list.*

import java.util.ArrayList
import java.util.HashMap

class InvitationRecordListActivity:BaseActivity() {
    /**
     * Passed to the adapter by reference, so changes made here appear after notifyDataSetChanged.
     */
    var dataList = ArrayList<InvitationRecordResultBean>()
    var adapter:InvitationListAdapter? = null
    /**
     * Next page to request, counted from 1.
     */
    var page = 1
    override fun getLayoutId() = R.layout.activity_list
    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("邀请记录")
        initRecyclerView()
    }
    private fun initRecyclerView() {
        adapter = InvitationListAdapter(dataList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL, true))
        adapter!!.notifyDataSetChanged()
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getInvitationRecordList()
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getInvitationRecordList()
            }
        })
        // autoRefresh triggers onRefresh, which performs the first load.
        refreshLayout.autoRefresh()
    }

    private fun getInvitationRecordList() {
        val params = HashMap<String,String>()
        params["page"] = "" + page.toString()
        // This limit must equal the 10 checked in setRecyclerViewData, otherwise the end of the
        // data is detected at the wrong point.
        params["limit"] = 10.toString()
        postData("/community/invite_list", params, object : JsonCallbackRefreshLayout<ResponseBean<InvitationRecordListResultBean>>(this, refreshLayout) {
            override fun onSuccess(response: Response<ResponseBean<InvitationRecordListResultBean>>) {
                setRecyclerViewData(response.body().data)
                // page advances only once a page has arrived, so a failed request is asked for
                // again by the next load-more.
                page++
            }
            // onFinish runs after both success and failure, so the list is redrawn either way.
            override fun onFinish() {
                super.onFinish()
                adapter!!.notifyDataSetChanged()
            }
        })
    }

    private fun setRecyclerViewData(data: InvitationRecordListResultBean) {
        if (data == null || data.list == null) {
            return
        }
        // Read before page++ in onSuccess, so page 1 here means a refresh result, which replaces
        // the old rows instead of appending.
        if (page == 1) {
            dataList.clear()
        }
        if (!data.list!!.isEmpty()) {
            dataList.addAll(data.list!!)
        }
        // Fewer rows than the limit marks the last page. With 23 records, the pages return 10, 10
        // and 3 rows, and the third stops further load-more.
        if (data.list!!.size < 10) {
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }
}
