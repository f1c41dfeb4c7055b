/*
 * Shows the user's refund and after-sale entries as a paged list inside a pull-to-refresh layout.
 * A refresh resets page to 1, while load-more keeps the current page. Both call getDataList_2,
 * which posts the page and a limit of 10 to the refund list endpoint. A successful reply goes
 * through setRecyclerViewDataList before page advances, and onFinish notifies the adapter whether
 * the request succeeded or failed. Tapping a row opens the refund detail screen for that row's
 * refund_id.
 */
package com.bradaria.yishengjun.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.RefundUserShopsListAdapter
import com.bradaria.yishengjun.bean.RefundUserListResultBean
import com.bradaria.yishengjun.bean.RefundUserShopBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_list.*

/**
 * 退款/售后列表
 */
class RefundUserListActivity : BaseActivity(), BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("退款/售后")

        initRecyclerView()
    }

    var order_id: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_list
    }


    // The adapter is built on this same list, so clearing or appending here changes what it shows
    // once notifyDataSetChanged runs.
    var dataList = arrayListOf<RefundUserShopBean>()
    var adapter: RefundUserShopsListAdapter? = null
    private fun initRecyclerView() {
        adapter = RefundUserShopsListAdapter(dataList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter!!.onItemChildClickListener = this;
        adapter!!.onItemClickListener = this;
        adapter!!.notifyDataSetChanged()
        adapter!!.disableLoadMoreIfNotFullPage(recyclerView)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getDataList_2()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getDataList_2()
            }
        })
        // autoRefresh fires onRefresh, so the first page loads as soon as the list is set up.
        refreshLayout.autoRefresh()
    }

    var page: Int = 1

    private fun getDataList_2() {
        val map = HashMap<String, String>()
        map.put("page", "${page}")
        map.put("limit", "10")
        postData("/order/refund_list", map, object : JsonCallbackRefreshLayout<ResponseBean<RefundUserListResultBean>>(this@RefundUserListActivity, refreshLayout) {
            override fun onSuccess(response: Response<ResponseBean<RefundUserListResultBean>>?) {
                setRecyclerViewDataList(response!!.body().data)
                // Advances only once a page has arrived, so a failed load-more asks for the same
                // page again.
                page++
            }

            override fun onFinish() {
                super.onFinish()
                adapter!!.notifyDataSetChanged()
            }
        })
    }

    fun setRecyclerViewDataList(data: RefundUserListResultBean) {
        // A reply with a null list leaves dataList and the load-more state unchanged.
        if (data.list != null) {
            // page still holds the number of the page just received, because onSuccess increments
            // it only after this call returns, so only a first-page reply replaces the list.
            if (page == 1) {
                dataList!!.clear()
            }
            val list = data.list
            if (list != null && list.isNotEmpty()) {
                dataList!!.addAll(list)
            }
            // A page shorter than the limit of 10 (for example 7 rows, or an empty one) tells the
            // layout there is no more data to load.
            if (list == null || list.isEmpty() || list.size < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }


    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        adapter?.let {
            // position indexes dataList directly, which lines up with the rows because the adapter
            // shows this same list.
            val bean = dataList[position]
            startActivity(
                Intent(this, RefundUserDetailActivity::class.java).putExtra("refund_id", bean.refund_id.toString()
                )
            )

        }
    }

}
