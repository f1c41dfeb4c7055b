/*
 * Pages through nearby shops from the /index/shop endpoint, ten at a time, with tabs that change
 * the sort order. Every fetch goes through getNearbyShop, which the refresh layout's refresh and
 * load-more callbacks start. A tab click stores a sort type in nearbyShopType and calls
 * autoRefresh, so the list reloads from page 1 in the new order. Results are added to datalist,
 * the list the adapter was built with, and page is shared state: setNearbyShopListData clears the
 * list when it is 1, and the success handler raises it afterwards.
 */
package com.bradaria.yishengjun.activity

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.widget.LinearLayout
import android.widget.TextView
import com.bradaria.yishengjun.App
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.ShopFujinListAdapter
import com.bradaria.yishengjun.bean.ShopFragmentIndexNearbyShopData
import com.bradaria.yishengjun.bean.ShopFragmentIndexNearbyShopResultData
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_shop_fujin_list.*

/**
 * 附近商家 列表
 */
class ShopFuJinShopListActivity : BaseActivity() {
    var adapter: ShopFujinListAdapter? = null
    var page = 1
    // Sort code for the request: 0 sends no order key, 2 asks for sale order and 3 for distance
    // order; no other value is assigned.
    internal var nearbyShopType: Int = 0
    // The same instance is kept for the activity's life; a refresh clears and refills it rather
    // than replacing it.
    internal var datalist: ArrayList<ShopFragmentIndexNearbyShopData>? = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_shop_fujin_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("附近商家")
        initRecyclerView()
        initNearbyShopTopBar(shopindex_zh, shopindex_xl, shopindex_jl, shopindex_sx)

    }

    private fun initRecyclerView() {
        adapter = ShopFujinListAdapter(datalist)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter!!.notifyDataSetChanged()
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getNearbyShop()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh restarts at page 1; load-more asks for the page after the last one that
                // arrived.
                page = 1
                getNearbyShop()
            }
        })
        // Fires onRefresh, so the first page loads as soon as the screen opens.
        refreshLayout.autoRefresh()
    }

    fun initNearbyShopTopBar(shopindex_zh: LinearLayout, shopindex_xl: TextView, shopindex_jl: TextView, shopindex_sx: LinearLayout) {
        shopindex_zh.setOnClickListener {
            // Each tab first greys all three sortable labels and then colours only its own, so
            // exactly one appears selected.
            resetNearbyShopTopBarStutus(shopindex_zh, shopindex_xl, shopindex_jl, shopindex_sx)
            (shopindex_zh.findViewById(R.id.shopindex_zh_text) as TextView).setTextColor(ContextCompat.getColor(this, R.color.color_333333))
            nearbyShopType = 0
            refreshLayout.autoRefresh()
        }
        shopindex_xl.setOnClickListener {
            resetNearbyShopTopBarStutus(shopindex_zh, shopindex_xl, shopindex_jl, shopindex_sx)
            shopindex_xl.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
            nearbyShopType = 2
            refreshLayout.autoRefresh()
        }
        shopindex_jl.setOnClickListener {
            resetNearbyShopTopBarStutus(shopindex_zh, shopindex_xl, shopindex_jl, shopindex_sx)
            shopindex_jl.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
            nearbyShopType = 3
            refreshLayout.autoRefresh()
        }
        shopindex_sx.setOnClickListener {
        }
    }

    private fun resetNearbyShopTopBarStutus(shopindex_zh: LinearLayout, shopindex_xl: TextView, shopindex_jl: TextView, shopindex_sx: LinearLayout) {
        (shopindex_zh.findViewById(R.id.shopindex_zh_text) as TextView).setTextColor(ContextCompat.getColor(this, R.color.color_999999))
        shopindex_xl.setTextColor(ContextCompat.getColor(this, R.color.color_999999))
        shopindex_jl.setTextColor(ContextCompat.getColor(this, R.color.color_999999))
    }

    private fun getNearbyShop() {
        val map = HashMap<String, String>()
        if (nearbyShopType == 2) {
            map["order"] = "sale"//销量排序
        }
        if (nearbyShopType == 3) {
            map["order"] = "distance"//距离排序
        }
        // Coordinates are read from App at request time, so each page uses whatever location is
        // current when it is asked for.
        map["lat"] = App.myLatitude.toString()
        map["lng"] = App.myLongitude.toString()
        map["page"] = page.toString()
        // This page size must match the size check in setNearbyShopListData, which treats any
        // shorter page as the last.
        map["limit"] = "10"
        postData("/index/shop", map, object : JsonCallbackRefreshLayout<ResponseBean<ShopFragmentIndexNearbyShopResultData>>(this, refreshLayout) {
            override fun onSuccess(response: Response<ResponseBean<ShopFragmentIndexNearbyShopResultData>>) {
               setNearbyShopListData(response.body().data)
                // The page number advances only once a page has arrived, so a failed request is
                // asked for again by the next load; onRefresh puts it back to 1.
                page++
            }

            override fun onFinish() {
                super.onFinish()
                // Runs after success and failure alike, so the adapter is notified whether or not
                // the data handler ran.
                adapter?.notifyDataSetChanged()
            }
        })
    }

    private fun setNearbyShopListData(data: ShopFragmentIndexNearbyShopResultData?) {
        // Returns before touching the list when the refresh view is missing; the caller still
        // advances page afterwards.
        if (refreshLayout == null) return

        // On page 1 the old rows are dropped, so a refresh or a tab change replaces the list
        // instead of appending to it.
        if (page == 1) {
            datalist?.clear()
        }
        // A missing list leaves datalist empty after a page-1 clear and does not close load-more.
        if (data?.list == null) return
        datalist?.addAll(data.list!!)
        // Fewer than the ten requested rows marks the end: for 23 shops, pages 1 and 2 bring 10
        // each, page 3 brings 3, and load-more is closed.
        if (data.list!!.size < 10) {
            refreshLayout!!.finishLoadMoreWithNoMoreData()
        }
    }
}
