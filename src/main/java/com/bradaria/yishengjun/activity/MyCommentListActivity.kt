/*
 * Shows the user's comment list in two modes, comments the user wrote and comments their shop
 * received, and pages through them 10 at a time with pull-to-refresh and load-more. Tabs for
 * switching modes appear only for a shop account, and the starting mode can come from the
 * launching intent. Every load goes through getCommentList, which picks the endpoint from
 * commentType. The success callback fills dataList through setRecyclerViewData before advancing
 * page, and onFinish then redraws the adapter. Deleting, replying and switching tabs all reset
 * page to 1 and reload the current mode.
 */
package com.bradaria.yishengjun.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.MyCommentListAdapter
import com.bradaria.yishengjun.bean.MyCommentListResultBean
import com.bradaria.yishengjun.bean.MyCommentResultBean
import com.bradaria.yishengjun.bean.TabEntity
import com.bradaria.yishengjun.utils.IAlertDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.ralrarel.utils.SpUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_mycomment_list.*

class MyCommentListActivity : BaseActivity(), BaseQuickAdapter.OnItemChildClickListener, OnTabSelectListener {

    var adapter: MyCommentListAdapter? = null
    // Read by getCommentList to choose the endpoint, and by setRecyclerViewData to decide whether
    // the stored nick and head are stamped onto each item.
    var commentType: Int = 0//0用户我发出的评论、1我收到的评论
    // Next page to request; reset to 1 on refresh or tab change, and incremented when a
    // request's page has arrived.
    var page: Int = 1
    // Shared with the adapter as its backing list, so it is changed in place and never reassigned.
    var dataList: ArrayList<MyCommentResultBean> = ArrayList()
    private val orderTypeText = arrayOf(
        "我发表的评价", //0
        "我收到的评价"//1
    )

    private val mTabEntities = ArrayList<CustomTabEntity>()
    // Cached value; the tabs are set up only when it equals "1".
    var shopstatus: String = ""
    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("我的评价")
        shopstatus = SpUtils.getInstance().get("shopstatus", "-1") as String
        // Without this branch, no tab data or tab listener is installed, so the mode can change
        // only through the intent extra.
        if (TextUtils.equals(shopstatus, "1")) {
            topTabLayout.visibility = View.VISIBLE
            for (i in orderTypeText.indices) {
                mTabEntities.add(TabEntity(orderTypeText[i], 0, 0))
            }
        topTabLayout.setTabData(mTabEntities)
        topTabLayout.setOnTabSelectListener(this)
        }
        if (intent != null) {
            if (intent.hasExtra("selectOrderType")) {
                // Must be set before initRecyclerView, because its autoRefresh issues the first
                // request using this mode.
                commentType = intent.getIntExtra("selectOrderType", -1)
                topTabLayout.currentTab = commentType
                topTabLayout.invalidate()
            }
        }
        initRecyclerView()

    }

    private fun initRecyclerView() {
        adapter = MyCommentListAdapter(dataList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter!!.notifyDataSetChanged()
        adapter!!.setOnItemChildClickListener(this)

        //刷新加载
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getCommentList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Uses the page value already advanced by the previous request's onSuccess, so no
                // increment happens here.
                getCommentList()
            }
        })
        // Fires onRefresh, which sets page to 1 and loads the first page.
        refreshLayout.autoRefresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mycomment_list
    }

    // Only 0 selects the user endpoint; 1 and any other value go to the shop endpoint.
    private fun getCommentList() {
        if (commentType == 0) {
            getMyCommentList()
        } else {
            getShopCommentList()
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Request code 100 makes onActivityResult reload the list when the reply screen returns
        // RESULT_OK.
        if (view!!.id == R.id.btn_reply_user) {//回复评价
            if (dataList != null) {
                val intent =
                    Intent(this,ShopReplyUserCommentActivity::class.java).putExtra("comment_id", dataList!![position].comment_id)
                startActivityForResult(intent, 100)
            }
        }
        // The delete request is sent only after the dialog is confirmed.
        if (view.id == R.id.delete_btn) {
            IAlertDialog(
                this,
                "确定删除评价？",
                DialogInterface.OnClickListener { dialog, which ->
                    deleteComment(dataList!![position].comment_id)
                }
            ).show()
        }
    }

    private fun deleteComment(comment_id: String?) {
        val postMap: Map<String, String> = HashMap()
        //post
        (postMap as HashMap<String, String>)["comment_id"] = "" + comment_id

        postData("/user/comment_del", postMap, object : DialogCallback<ResponseBean<AResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>) {
                // A successful delete fires onRefresh, which reloads from page 1 so the removed
                // comment disappears.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        })
    }

    /**
     * 获取我的评价列表
     */
    private fun getMyCommentList() {
        val postMap: Map<String, String> = HashMap()
        //post
        (postMap as HashMap<String, String>)["page"] = "" + page.toString()
        // The page size of 10 must match the "< 10" end-of-data check in setRecyclerViewData.
        postMap["limit"] = "" + 10.toString()
        //请求接口
        postData("/user/comment_list", postMap,
            object :
                JsonCallbackRefreshLayout<ResponseBean<MyCommentListResultBean>>(
                    this,
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                ) {

                override fun onSuccess(response: Response<ResponseBean<MyCommentListResultBean>>) {
                    //成功数据回调回来
                    setRecyclerViewData(response.body().data)
                    // Advances only once a page has arrived, so a failed request is asked for
                    // again by the next load-more; after a refresh this moves page from 1 to 2.
                    page++
                }

                // Runs after success or failure, so the list is redrawn and load-more is closed
                // either way.
                override fun onFinish() {
                    super.onFinish()
                    adapter!!.notifyDataSetChanged()
                    adapter!!.loadMoreComplete()
                }
            }
        )
    }

    /**
     * 获取我收到的评价列表
     */
    private fun getShopCommentList() {
        val postMap: Map<String, String> = HashMap()
        //post
        (postMap as HashMap<String, String>)["page"] = "" + page.toString()
        postMap["limit"] = "" + 10.toString()

        //请求接口
        postData("/shop/comment_list", postMap,
            object :
                JsonCallbackRefreshLayout<ResponseBean<MyCommentListResultBean>>(
                    this,
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                ) {

                override fun onSuccess(response: Response<ResponseBean<MyCommentListResultBean>>) {
                    //成功数据回调回来
                    setRecyclerViewData(response.body().data)
                    // Same bookkeeping as getMyCommentList: only an arrived page moves it on.
                    page++
                }

                override fun onFinish() {
                    super.onFinish()
                    adapter!!.notifyDataSetChanged()
                    adapter!!.loadMoreComplete()
                }
            }
        )
    }

    /**
     * 更新RecyclerView的数据
     */
    private fun setRecyclerViewData(data: MyCommentListResultBean?) {
        // When data or its list is null, dataList is left as it is, but the caller still
        // increments page.
        if (data != null && data.list != null) {
            // page is still the requested value here because onSuccess increments it only after
            // this call.
            if (page == 1) {
                dataList!!.clear()
            }
            if (!data.list.isEmpty()) {
                val nick = SpUtils.getInstance().get("nick", "") as String
                val head = SpUtils.getInstance().get("head", "") as String
                // Received comments already carry the other user's details; sent comments are
                // given the logged-in user's nick and head from SpUtils.
                if (commentType == 0) {//我的评价需要设置一下头像和昵称
                    for (bean in data.list) {
                        bean.nick = nick
                        bean.head = head
                        dataList!!.add(bean)
                    }
                } else {
                    dataList!!.addAll(data.list)
                }
            }
            //判断是否加载完毕
            if (data.list.size < 10) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                100 -> {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
                }
            }
        }
    }

    // Cancels OkGo requests tagged with this activity so a late response from the old mode cannot
    // add to the new list. It then loads page 1 directly. autoRefreshAnimationOnly only plays the
    // header animation and does not fire onRefresh, so just one request is sent.
    override fun onTabSelect(position: Int) {
        OkGo.getInstance().cancelTag(this)
        commentType = position
        page = 1
        getCommentList()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).closeHeaderOrFooter()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefreshAnimationOnly()
    }

    // Tapping the current tab again repeats the same reset and reload for that mode.
    override fun onTabReselect(position: Int) {
        OkGo.getInstance().cancelTag(this)
        commentType = position
        page = 1
        getCommentList()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).closeHeaderOrFooter()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefreshAnimationOnly()
    }
}
