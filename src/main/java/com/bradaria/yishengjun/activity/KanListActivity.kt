/*
 * Shows the bargain goods list with pull-to-refresh and paging. initRecyclerView wires the refresh
 * layout, whose callbacks call getKanJiaGoods; each request posts page and a limit of 10. On
 * success setRecyclerViewData replaces or extends dataList before page advances. The page counter
 * is the state shared by refresh, load-more and result handling, and its value during
 * setRecyclerViewData decides between clearing and appending. Tapping btn_qiang on a row opens
 * GoodsDetailActivity with kanjia set to true.
 */
package com.bradaria.yishengjun.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.KanListAdapter
import com.bradaria.yishengjun.bean.KanIndexBean
import com.bradaria.yishengjun.bean.KanIndexResultBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_list.*

/*
 * 益生菌 - 砍价列表页面
 */
class KanListActivity : BaseActivity() , BaseQuickAdapter.OnItemChildClickListener{

    override fun getLayoutId(): Int {
        return R.layout.activity_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("益生菌砍价")
        initRecyclerView()
    }

    private fun initRecyclerView() {
        adapter = KanListAdapter(dataList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter!!.notifyDataSetChanged()
        adapter!!.onItemChildClickListener = this@KanListActivity


        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getKanJiaGoods()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more asks for the page after the last one that arrived.
                getKanJiaGoods()
            }
        })
        // autoRefresh triggers onRefresh, which supplies the first page load.
        refreshLayout.autoRefresh()

    }

    var adapter: KanListAdapter? = null
    var dataList: ArrayList<KanIndexBean> = ArrayList()
    var page = 1


    private val timeList: ArrayList<String> = ArrayList<String>()

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (view!!.id == R.id.btn_qiang) {
            //立即参与
            var bean: KanIndexBean = adapter!!.data[position] as KanIndexBean
                startActivity(Intent(this, GoodsDetailActivity::class.java)
                    .putExtra("goods_id", bean.goods_id.toString() + "")
                    .putExtra("kanjia",true)
                )
        }
    }

    //砍价商品列表
    private fun getKanJiaGoods() {
        var map = HashMap<String, String>()
        map.put("page", page.toString() + "")
        map.put("limit", 10.toString())
        postData(
            "/goods/kanjia_list",
            map,
            object : JsonCallbackRefreshLayout<ResponseBean<KanIndexResultBean>>(this, refreshLayout) {
                override fun onSuccess(response: Response<ResponseBean<KanIndexResultBean>>) {
                    setRecyclerViewData(response.body().data)
                    // The page number advances only once a page has arrived, so a failed request is
                    // asked for again by the next load; onRefresh puts it back to 1.
                    page++
                }

                // onFinish runs after success or failure, so the adapter is refreshed and the
                // load-more spinner is stopped either way.
                override fun onFinish() {
                    super.onFinish()
                    adapter!!.notifyDataSetChanged()
                    adapter!!.loadMoreComplete()
                }
            })
    }

    private fun setRecyclerViewData(data: KanIndexResultBean?) {
        if (data != null && data.list != null) {
            // This check runs before onSuccess increments page, so page 1 here means a refresh.
            // For example, a refresh sets page to 1, the result clears and fills dataList, then
            // page becomes 2 and the next load-more appends page 2.
            if (page == 1) {
                dataList.clear()
            }
            if (!data.list.isNullOrEmpty()) {
                dataList.addAll(data.list!!)
            }

            // A page with fewer than the requested 10 items is taken as the last one, so 7 items
            // ends load-more while a full page of 10 leaves it on.
            if (data.list!!.size < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }

    }
}
