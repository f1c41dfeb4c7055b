/*
 * Shows a paged list of expired coupons, ten per request from /user/used_coupon. Refresh resets
 * page to 1 and load-more keeps it. getDataList then posts page and limit. Unlike the notice list,
 * the adapter redraw and the page increment happen inside setRecyclerViewDataList. They therefore
 * run only when onSuccess receives non-null data. Tapping right_bar starts another instance of
 * this same activity.
 */
package com.bradaria.yishengjun.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.CouponDisableListAdapter
import com.bradaria.yishengjun.bean.CouponDisableBean
import com.bradaria.yishengjun.bean.CouponDisableResultBean
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_coupon_list.*

class CouponDisableListActivity : BaseActivity() {


    var adapter: CouponDisableListAdapter? = null

    // Passed to the adapter in initRecyclerView, so rows added here appear after
    // notifyDataSetChanged.
    var datalist: ArrayList<CouponDisableBean> = ArrayList()
    // The next page to request. It advances only after a non-null result, so a null result makes
    // the next load-more ask for the same page again.
    var page: Int = 1//数据页码

    override fun getLayoutId(): Int {
        return R.layout.activity_coupon_list
    }


    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("已失效优惠券")
        addOnClickListeners(R.id.right_bar)
        right_bar.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(this@CouponDisableListActivity,CouponDisableListActivity::class.java))
            }

        })
        initRecyclerView()
        refreshLayout.autoRefresh()
    }

    private fun initRecyclerView() {
        adapter = CouponDisableListAdapter(datalist)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter!!.disableLoadMoreIfNotFullPage(recyclerView)
        adapter!!.notifyDataSetChanged()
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
        map.put("page", page.toString() + "")
        map.put("limit", "10")
        // No onFinish override here, so a response with null data neither redraws the list nor
        // advances page.
        postData("/user/used_coupon", map, object : JsonCallbackRefreshLayout<ResponseBean<CouponDisableResultBean>>(this, refreshLayout) {
            override fun onSuccess(response: Response<ResponseBean<CouponDisableResultBean>>) {
                val data: CouponDisableResultBean? = response.body().data
                if (data != null) {
                    setRecyclerViewDataList(data)
                }
            }
        })
    }

    /**
     * 填充失效优惠券列表，第一页时先清空旧数据
     */
    internal fun setRecyclerViewDataList(data: CouponDisableResultBean?) {
        // Checked before the increment at the end of this method, so only a refresh clears the old
        // rows.
        if (page == 1) {
            datalist.clear()
            adapter!!.data.clear()
        }
        if (data != null && data.list != null) {
            datalist.addAll(data.list)
            // Compared with the limit of 10. A short page, including an empty list, ends
            // load-more, while a null list adds nothing and leaves load-more enabled.
            if (data.list.size < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
        adapter!!.notifyDataSetChanged()
        // Runs after the rows are added; for example, a first page of 10 leaves page at 2 for the
        // next load-more.
        page++
    }
}
