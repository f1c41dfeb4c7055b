/*
 * Shows a searchable, paged list of goods fetched from /shop/goods and opens a goods detail screen
 * when an item is tapped. Pull-to-refresh resets page to 1, and load-more reuses the current page.
 * Both go through getGoodsList, whose callback merges results into dataList, which the adapter
 * shares, and then advances page. A debounced non-empty search text and a RESULT_OK return from
 * the detail screen both start a refresh, so the list restarts from page one with the current
 * search text.
 */
package com.bradaria.yishengjun.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.BusinessGoodsManagerAdapter
import com.bradaria.yishengjun.bean.BusinessGoodsManagerListResultBean
import com.bradaria.yishengjun.bean.BusinessGoodsManagerResultBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_business_goods_manager.*

class BusinessGoodsManagerListActivity : BaseActivity(), BaseQuickAdapter.OnItemClickListener {

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("商品管理")
        initRecyclerView()
    }

    // Created in initRecyclerView. The request callbacks dereference it with !!, so
    // initRecyclerView must run before any request is sent.
    var adapter: BusinessGoodsManagerAdapter? = null

    private fun initRecyclerView() {
        // The adapter holds this same dataList instance, so changes to dataList appear only after
        // notifyDataSetChanged, which getGoodsList's onFinish calls.
        this.adapter = BusinessGoodsManagerAdapter(dataList)
        this.recyclerView.layoutManager = LinearLayoutManager(this)
        this.recyclerView.adapter = adapter
        this.adapter!!.notifyDataSetChanged()
        this.adapter!!.setOnItemClickListener(this)
        this.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getGoodsList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getGoodsList()
            }
        })
        // Starts the first load. It fires onRefresh, so page is reset to 1 before getGoodsList
        // runs.
        this.refreshLayout.autoRefresh()
        // Reload the list once the search text settles and is not empty
        this.addDisposable(RxTextView.textChanges(search_key).debounce(500,java.util.concurrent.TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).map { t -> t.toString() }.subscribe { str ->
            if (str.isNotEmpty()) this.refreshLayout.autoRefresh()
        })
    }

    // The next page to request. It starts at 1, and onFinish advances it after each request.
    var page = 1
    var dataList = ArrayList<BusinessGoodsManagerResultBean>()

    private fun getGoodsList() {
        val map = HashMap<String, String>()
        map.put("page", "" + page.toString())
        // The fixed limit of 10 has to match the short-page check in setRecyclerViewData.
        map.put("limit", 10.toString())
        map.put("search_key", search_key.text.toString())
        postData( "/shop/goods", map, object : JsonCallbackRefreshLayout<ResponseBean<BusinessGoodsManagerListResultBean>>(this, refreshLayout) {
            override fun onSuccess(response: Response<ResponseBean<BusinessGoodsManagerListResultBean>>) {
                setRecyclerViewData(response.body().data)
            }

            override fun onFinish() {
                super.onFinish()
                this@BusinessGoodsManagerListActivity.adapter!!.notifyDataSetChanged()
                this@BusinessGoodsManagerListActivity.adapter!!.loadMoreComplete()
                // Advanced after every finished request. For example, a refresh requests page 1
                // and leaves page at 2 for the next load-more.
                page++
            }
        })
    }

    private fun setRecyclerViewData(data: BusinessGoodsManagerListResultBean) {
        if (null == data || null == data.list)
            return
        // Page 1 means a refresh, so earlier results are dropped before the new ones are appended.
        // Page is still 1 here because onFinish increments it only after onSuccess.
        if (page == 1)
            dataList.clear()
        if (!data.list.isEmpty()) {
            dataList.addAll(data.list)
        }
        // A short page means there is nothing more to load
        if (data.list.size < 10) {
            // For example, a page that returns 7 items stops further load-more. A page of exactly
            // 10 items leaves load-more enabled, and the next request may come back empty.
            this.refreshLayout!!.finishLoadMoreWithNoMoreData()
        }
    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (adapter != null) {
            // position indexes dataList directly, which works because the adapter displays this
            // same list. Request code 100 is matched in onActivityResult.
            startActivityForResult(Intent(this, BusinessGoodsManagerDetailActivity::class.java).putExtra("goods_id",  dataList.get(position).goods_id), 100)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the detail screen reloads the list, starting again from page 1.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            refreshLayout.autoRefresh()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_business_goods_manager
    }

}
