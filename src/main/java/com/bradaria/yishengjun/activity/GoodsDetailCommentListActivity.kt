/*
 * Shows the comments for one goods item page by page, filtered by a score tab. goods_id is read
 * from the intent, and the refresh listener's onRefresh sets page back to 1 before fetching, while
 * onLoadMore fetches the next page. getDataList_2 posts score, goods_id, page and limit 10, and on
 * success rebuilds the four tag views from the returned counts, then either replaces or appends
 * rows. Tapping a tag stores its index in commentType, restyles the tags and starts a refresh, so
 * the filtered list restarts from page 1. The page, commentType and dataList fields are shared
 * across all of these steps.
 */
package com.bradaria.yishengjun.activity

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.widget.TextView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.CommentListAdapter
import com.bradaria.yishengjun.bean.GoodsDetailCommentListResultBean
import com.bradaria.yishengjun.bean.GoodsDetailCommentResultBean
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_comment_list.*

class GoodsDetailCommentListActivity : BaseActivity() {

    var adapter: CommentListAdapter? = null
    // This stays null if the intent carries no "goods_id" extra, and it is still put into the
    // params map as is.
    var goods_id: String? = null

    var dataList = arrayListOf<GoodsDetailCommentResultBean>()
    // This is the 1-based page number for the next request. onRefresh resets it to 1, and onSuccess
    // advances it once a page has arrived.
    var page = 1
    // This is the selected tag index, 0 to 3, and it is also sent as the "score" parameter; 0 is
    // the first tag.
    var commentType = 0

    override fun initView(savedInstanceState: Bundle?) {

        setTitleWithBack("评价")

        if (intent != null) {

            goods_id = intent.getStringExtra("goods_id")

        }

        initRecyclerView()

        // This is called after initRecyclerView so that the refresh listener is already set.
        refreshLayout.autoRefresh()

    }

    private fun initRecyclerView() {

        adapter = CommentListAdapter(dataList)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        adapter!!.notifyDataSetChanged()

        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onRefresh(refreshLayout: RefreshLayout) {

                page = 1
                getDataList_2()

            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {

                // The page is not changed here, so this uses the value advanced by the last
                // successful response.
                getDataList_2()

            }

        })

    }

    private fun getDataList_2() {

        val params:MutableMap<String, String?> = HashMap()
        params["score"] = commentType.toString() + ""
        params["goods_id"] = goods_id
        // Here replace runs only on the empty literal, because a method call binds tighter than +.
        // The value is therefore just the page digits, for example "2".
        params["page"] = page.toString() + "".replace("\\s+".toRegex(), "")
        params["limit"] = 10.toString() + "".replace("\\s+".toRegex(), "")

        postData("/goods/comment_list", params, object : JsonCallbackRefreshLayout<ResponseBean<GoodsDetailCommentListResultBean>>(this@GoodsDetailCommentListActivity, refreshLayout) {

            override fun onSuccess(response: Response<ResponseBean<GoodsDetailCommentListResultBean>>) {

                setRecyclerViewData(response.body().data)
                // The page number advances only once a page has arrived, so a failed request is
                // asked for again by the next load; onRefresh puts it back to 1.
                page++

            }

            override fun onFinish() {
                super.onFinish()

                adapter!!.notifyDataSetChanged()
                // This ends the adapter's load-more state after both success and failure.
                adapter!!.loadMoreComplete()

            }

        })

    }

    private fun setRecyclerViewData(resultsBean: GoodsDetailCommentListResultBean?) {

        if (resultsBean != null && resultsBean.list != null) {

            // The tags are cleared and re-added on each response, so the counts match the latest
            // result and the child index equals the tag type.
            comment_tag_layout.removeAllViews()

            addTopTag(0, "全部" + resultsBean.score_0)
            addTopTag(1, "好评" + resultsBean.score_1)
            addTopTag(2, "中评" + resultsBean.score_2)
            addTopTag(3, "差评" + resultsBean.score_3)

            // At this point page is still the page that was requested, because page++ runs
            // afterwards. Page 1 replaces the rows, and later pages append, so page 2 with 10 rows
            // gives 20.
            if (page == 1) {

                dataList.clear()

            }

            if (!resultsBean.list.isEmpty()) {

                dataList.addAll(resultsBean.list)

            }

            // Fewer than 10 rows, for example 7, ends paging. If the last page has exactly 10
            // rows, one more request that returns 0 rows ends it.
            if (resultsBean.list.size < 10) {

                refreshLayout.finishLoadMoreWithNoMoreData()

            }

        }

    }

    fun addTopTag(currentCommentType: Int, commentCountText: String) {

        val view = LayoutInflater.from(this).inflate(R.layout.item_comment_top_tag, null, false)

        val tv_tag = view.findViewById<TextView>(R.id.tv_tag)
        tv_tag.text = commentCountText

        // Only the selected tag gets a style here, and the others keep the style from the layout.
        if (commentType == currentCommentType) {

            tv_tag.setBackgroundResource(R.drawable.shape_red_line_bg_panel_radius140)
            tv_tag.setTextColor(ContextCompat.getColor(this, R.color.color_ec3638))

        }

        tv_tag.setOnClickListener {

            commentType = currentCommentType

            selectTagOperate()

            // This triggers onRefresh, which sets page to 1, so switching the filter restarts the
            // list.
            refreshLayout.autoRefresh()

        }

        comment_tag_layout.addView(view)

    }

    fun selectTagOperate() {

        if (comment_tag_layout.childCount > 0) {

            for (i in 0 until comment_tag_layout.childCount) {

                val tv_tag = comment_tag_layout.getChildAt(i).findViewById<TextView>(R.id.tv_tag)

                // This relies on child index i equalling the tag type, which holds because
                // setRecyclerViewData adds the tags in order 0 to 3.
                if (commentType == i) {

                    tv_tag.setBackgroundResource(R.drawable.shape_red_line_bg_panel_radius140)
                    tv_tag.setTextColor(ContextCompat.getColor(this, R.color.color_ec3638))

                } else {

                    tv_tag.setBackgroundResource(R.drawable.shape_red2_bg_panel_radius140)
                    tv_tag.setTextColor(ContextCompat.getColor(this, R.color.color_333333))

                }

            }

        }

    }

    override fun getLayoutId(): Int {

        return R.layout.activity_comment_list

    }

}
