/*
 * Shows the user's coupons as a paged list loaded from "/user/coupon", ten per page, with
 * pull-to-refresh and load-more. initView sets up the header button that opens the expired-coupon
 * screen, wires the list, then starts an automatic refresh. Each refresh or load-more posts the
 * current page, and setRecyclerViewDataList adds the rows and advances the counter. The page field
 * is the shared state: refresh resets it to 1, and each response with non-null data moves it on.
 */
package com.bradaria.yishengjun.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.CouponListAdapter
import com.bradaria.yishengjun.bean.CouponShopListBean
import com.bradaria.yishengjun.bean.CouponShopListResultBean
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_coupon_list.*

class CouponListActivity : BaseActivity() {
    var datalist = ArrayList<CouponShopListBean>()
    // Next page to request; while it is 1, the next response replaces the list instead of
    // appending to it.
    var page = 1
    var adapter: CouponListAdapter?= null

    override fun initView(savedInstanceState: Bundle?) {
        right_bar.visibility = View.VISIBLE
        right_bar.findViewById<TextView>(R.id.right_text).visibility = View.VISIBLE
        right_bar.findViewById<TextView>(R.id.right_text).text = "已失效优惠券"
        right_bar.findViewById<TextView>(R.id.right_text).setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        setTitleWithBack("优惠券")
        addOnClickListeners(R.id.right_bar)
        right_bar.setOnClickListener {
            startActivity(Intent(this, CouponDisableListActivity::class.java))
        }
        // The listener must be attached before autoRefresh, or the first refresh would load
        // nothing.
        initRecyclerView()
        refreshLayout.autoRefresh()
    }

    //初始化recyclerView
    private fun initRecyclerView() {
        adapter = CouponListAdapter(datalist)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter!!.disableLoadMoreIfNotFullPage(recyclerView)
        adapter!!.notifyDataSetChanged()
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting here makes setRecyclerViewDataList clear the old rows before adding
                // the first page.
                page = 1
                getDataList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Uses page as left by the last load, e.g. 2 after the first page.
                getDataList()
            }
        })
    }

    //获取数据列表
    private fun getDataList() {
        var map = HashMap<String, String>()
        map["page"] = page.toString()
        // Must stay equal to the 10 checked in setRecyclerViewDataList, which treats a shorter
        // page as the last.
        map["limit"] = "10"
        postData("/user/coupon", map, object : JsonCallbackRefreshLayout<ResponseBean<CouponShopListResultBean>>(this, refreshLayout) {
            override fun onSuccess(response: Response<ResponseBean<CouponShopListResultBean>>) {
                // With null data nothing is added and page stays the same, so the next load-more
                // asks for that page again.
                if (response.body().data != null) {
                    setRecyclerViewDataList(response.body().data)
                }
            }

        })
    }

    //将信息填入RecyclerView
    internal fun setRecyclerViewDataList(data: CouponShopListResultBean?) {
        if (page == 1) {
            datalist.clear()
            adapter!!.data.clear()
        }

        if (data != null && data.list != null) {
            datalist.addAll(data.list)
            // For example, 7 items mean the server has no more, so load-more is closed.
            if (data.list.size < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
        adapter!!.notifyDataSetChanged()
        page++
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_coupon_list
    }

}
