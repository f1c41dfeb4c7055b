/*
 * Shows the user's score and a paged list of score records, fetched from "/user/score_list" ten
 * rows at a time inside a pull-to-refresh layout that also loads more. initView sets the title,
 * wires the rule button to a dialog and builds the list, and the list's autoRefresh sends the
 * first request. Each response updates the score label, stores the rule text that the dialog later
 * shows, and replaces or extends the shared dataList that the adapter draws. The page field holds
 * the next page to request.
 */
package com.bradaria.yishengjun.activity

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.MyJiFenListAdapter
import com.bradaria.yishengjun.bean.MyJiFenListResultData
import com.bradaria.yishengjun.bean.MyJiFenResultData
import com.bradaria.yishengjun.utils.IAlertDialog
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.lzy.okgo.model.Response
import com.readystatesoftware.chuck.internal.support.DividerItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import java.util.ArrayList
import java.util.HashMap

class MyJiFenActivity : BaseActivity() {
    /**
     * Created in initRecyclerView, and the later !! uses rely on that call having run first.
     */
    var adapter : MyJiFenListAdapter? = null
    /**
     * One-based number of the next page to request. Refresh resets it to 1, and a successful
     * response advances it.
     */
    var page = 1
    /**
     * This same list instance is handed to the adapter, so clearing or adding to it and then
     * calling notifyDataSetChanged updates the screen.
     */
    var dataList = ArrayList<MyJiFenResultData>()
    /**
     * Empty until the first successful response fills it.
     */
    var score_rule: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_my_jifen
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("我的积分")
        findViewById<TextView>(R.id.right_bar_role).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
               showRolw()
            }
        })
        initRecyclerView()
    }

    private fun showRolw(){
        // The dialog shows whatever rule text the last response stored, and the click listener
        // passed to it has an empty body.
        var dialog = IAlertDialog(this, score_rule + "",
                DialogInterface.OnClickListener { dialog, which ->  })
        dialog.titleView?.text = "积分规则"
        dialog.show()
    }

    private fun initRecyclerView() {
        adapter = MyJiFenListAdapter(dataList)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The divider's orientation comes from a fresh LinearLayoutManager, which is vertical by
        // default, matching the list's own manager.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(DividerItemDecoration(this, LinearLayoutManager(this).orientation, true))
        adapter!!.notifyDataSetChanged()
        // Refresh restarts at page 1, while load-more reuses the current page value, which
        // onSuccess has already advanced.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                page = 1
                getScoreList()
            }

            override fun onLoadMore(refreshlayout: RefreshLayout) {
                getScoreList()
            }
        })
        // Triggers onRefresh, which makes the first request for page 1.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    private fun getScoreList() {
        var params = HashMap<String, String>()
        params["page"] = "" + page
        // The limit of 10 must agree with the "< 10" check in setRecyclerViewData, which treats a
        // short page as the last one.
        params["limit"] = "" + 10

        postData("/user/score_list", params, object :
                JsonCallbackRefreshLayout<ResponseBean<MyJiFenListResultData>>(this, findViewById<SmartRefreshLayout>(R.id.refreshLayout)) {
            override fun onSuccess(response: Response<ResponseBean<MyJiFenListResultData>>) {
                setRecyclerViewData(response.body().data)
                // Advances only once a page has arrived, so a failed load-more asks for that page
                // again on the next attempt.
                page ++
            }

            // OkGo calls onFinish after both success and error, so the list is redrawn and the
            // load-more state is cleared either way.
            override fun onFinish() {
                super.onFinish()
                adapter!!.notifyDataSetChanged()
                adapter!!.loadMoreComplete()
            }
        })
    }

    /**
     * Null data or a null list returns at once and leaves the score, rule and rows as they were.
     */
    private fun setRecyclerViewData(pData: MyJiFenListResultData?) {
        if (pData == null || pData.list == null)
            return

        score_rule = pData.score_rule
        findViewById<TextView>(R.id.my_score).text = "" + pData.score.toString()

        // page still holds the requested page here, because onSuccess increments it only after
        // this call. Page 1 means a refresh, so the old rows are dropped.
        if (page == 1) {
            dataList.clear()
        }

        if (pData.list.isNotEmpty()) {
            dataList.addAll(pData.list)
        }
        // A short page, for example 7 rows on page 3, marks the end, and the footer stops offering
        // load-more.
        if (pData.list.size < 10) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
        }
    }
}
