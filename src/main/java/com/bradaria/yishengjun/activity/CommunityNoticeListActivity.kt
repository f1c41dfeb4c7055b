/*
 * Shows a paged list of notices for the community id passed in the intent, ten per request.
 * Refresh resets page to 1 and load-more keeps the current page. getDataList then posts
 * community_id, page and limit to /community/notice_list. onSuccess hands non-null data to
 * setRecyclerViewDataList, which appends to datalist, the same list given to the adapter. onFinish
 * then redraws the adapter and advances page. Tapping an item's content_layout opens
 * CommunityNoticeDetailActivity with that notice's id.
 */
package com.bradaria.yishengjun.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.CommunityNoticeListAdapter
import com.bradaria.yishengjun.bean.CommunityNoticeListResultBean
import com.bradaria.yishengjun.bean.CommunityNoticeResultBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_list.*

class CommunityNoticeListActivity : BaseActivity() {


    var adapter: CommunityNoticeListAdapter? = null

    // Passed to the adapter in initRecyclerView, so appending here is what the list shows after
    // notifyDataSetChanged.
    var datalist: ArrayList<CommunityNoticeResultBean> = ArrayList()
    // The next page to request. For example, refresh sets 1 and the request finishes at 2, then
    // load-more requests 2 and leaves 3.
    var page: Int = 1//数据页码
    var community_id: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_list
    }


    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("小区公告")
        if (intent != null) {
            community_id = intent.getStringExtra("community_id")
        }
        addOnClickListeners(R.id.right_bar)
        initRecyclerView()
        refreshLayout.autoRefresh()
    }

    private fun initRecyclerView() {
        adapter = CommunityNoticeListAdapter(datalist)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter!!.disableLoadMoreIfNotFullPage(recyclerView)
        adapter!!.notifyDataSetChanged()
        adapter!!.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, i ->
            if (view.id == R.id.content_layout) {
                // Index i is the clicked adapter position, used directly against datalist; the id
                // is sent as a string extra, read back by the detail screen.
                startActivity(Intent(this@CommunityNoticeListActivity, CommunityNoticeDetailActivity::class.java).putExtra("notice_id", datalist.get(i).notice_id.toString() + ""))
            }
        }
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getDataList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getDataList()

            }
        })
    }


    private fun getDataList() {
        val map: MutableMap<String, String> = HashMap()
        map.put("community_id", community_id.toString() + "")
        map.put("page", page.toString() + "")
        map.put("limit", "10")
        postData("/community/notice_list", map, object : JsonCallbackRefreshLayout<ResponseBean<CommunityNoticeListResultBean>>(this, refreshLayout) {
            override fun onSuccess(response: Response<ResponseBean<CommunityNoticeListResultBean>>) {
                val data: CommunityNoticeListResultBean? = response.body().data
                if (data != null) {
                    setRecyclerViewDataList(data)
                }
            }

            override fun onFinish() {
                super.onFinish()
                // onFinish runs after onSuccess, so the redraw sees the appended data and
                // setRecyclerViewDataList still sees the old page value.
                adapter!!.notifyDataSetChanged()
                page++
            }
        })
    }

    /**
     * 填充公告列表，第一页时先清空旧数据
     */
    internal fun setRecyclerViewDataList(data: CommunityNoticeListResultBean?) {
        // page is still 1 here on a refresh because the increment happens later in onFinish, so
        // stale rows are cleared only for the first page.
        if (page == 1) {
            datalist.clear()
            adapter!!.data.clear()
        }
        if (data != null && data.list != null) {
            datalist.addAll(data.list)
        }
        // 10 matches the limit sent in getDataList. A null result, an empty list or a short page
        // such as 7 items stops further load-more.
        if (data == null || data.list.isNullOrEmpty() || data.list!!.size < 10) {
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }
}
