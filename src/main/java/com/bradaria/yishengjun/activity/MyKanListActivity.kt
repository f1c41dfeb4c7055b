/*
 * Lists the user's bargain records from "/user/kanjia_list" in pages of ten, filtered by a status
 * tab. initView builds the list, whose autoRefresh sends the first request, and then fills the
 * five tabs. Selecting or reselecting a tab maps its position to a status code, clears the rows,
 * cancels OkGo requests tagged with this activity, and fetches page 1 again. Responses fill the
 * shared dataList that the adapter renders, and tapping an item's btn_kan button opens
 * KanProgressActivity with that item's kanjia_id.
 */
package com.bradaria.yishengjun.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.MyKanListAdapter
import com.bradaria.yishengjun.bean.MyKanListBean
import com.bradaria.yishengjun.bean.MyKanListResultBean
import com.bradaria.yishengjun.bean.TabEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import java.util.ArrayList
import java.util.HashMap

class MyKanListActivity : BaseActivity(), BaseQuickAdapter.OnItemChildClickListener,OnTabSelectListener {
    var adapter : MyKanListAdapter? = null
    /**
     * The order of these labels fixes the tab positions that onTabSelect maps to status codes, one
     * for each of the cases 0 to 4.
     */
    private val orderTypeText = arrayOf("全部", "砍价中", "待购买", "砍价成功", "失败")
    private val mTabEntities = ArrayList<CustomTabEntity>()
    var page = 1
    /**
     * With -1 the request carries no status parameter. Any other value is sent as the status.
     */
    var orderType = -1
    /**
     * Backs the adapter directly, so changes to it followed by notifyDataSetChanged show in the
     * list.
     */
    var dataList = ArrayList<MyKanListBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_my_kanjia_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("我的砍价")
        initRecyclerView()
        for (type in orderTypeText) {
            mTabEntities.add(TabEntity(type, 0, 0));
        }
        findViewById<CommonTabLayout>(R.id.topTabLayout).setTabData(mTabEntities);
        findViewById<CommonTabLayout>(R.id.topTabLayout).setOnTabSelectListener(this)
    }

    private fun initRecyclerView() {
        adapter = MyKanListAdapter(dataList)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter!!.notifyDataSetChanged()
        // Routes child-view clicks inside rows to onItemChildClick.
        adapter!!.onItemChildClickListener = this
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                page = 1
                getMyKanJiaList()
            }

            override fun onLoadMore(refreshlayout: RefreshLayout) {
                getMyKanJiaList()
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun onTabSelect(position: Int) {
        // Map tab position to the server's status filter (-1 = all)
        when(position){
            // The codes do not follow tab order: position 2 ("待购买") sends 3, and position 3
            // ("砍价成功") sends 1.
            0 -> orderType = -1
            1 -> orderType = 0
            2 -> orderType = 3
            3 -> orderType = 1
            4 -> orderType = 2
        }
        // Old rows are cleared at once, so the previous tab's items are not shown while the new
        // page loads.
        dataList.clear()
        adapter!!.notifyDataSetChanged()
        // Cancels any OkGo requests tagged with this activity before the new tab's page 1 is
        // requested.
        OkGo.getInstance().cancelTag(this)
        page = 1
        getMyKanJiaList()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).closeHeaderOrFooter()
        // Plays only the refresh animation and does not fire onRefresh, because the request has
        // already been sent just above.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefreshAnimationOnly()
    }

    /**
     * Repeats the onTabSelect steps, so tapping the current tab again reloads it from page 1.
     */
    override fun onTabReselect(position: Int) {
        when(position){
            0 -> orderType = -1
            1 -> orderType = 0
            2 -> orderType = 3
            3 -> orderType = 1
            4 -> orderType = 2
        }
        dataList.clear()
        adapter!!.notifyDataSetChanged()
        OkGo.getInstance().cancelTag(this)
        page = 1
        getMyKanJiaList()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).closeHeaderOrFooter()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefreshAnimationOnly()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when(view!!.id){
            R.id.btn_kan -> {
                // position indexes the adapter's data, which is dataList, and the cast assumes
                // every row is a MyKanListBean.
                val bean = adapter!!.data[position] as MyKanListBean
                startActivity(Intent(this, KanProgressActivity::class.java).putExtra("kanjia_id", ""+bean.kanjia_id))
            }
        }
    }

    private fun getMyKanJiaList() {
        var params = HashMap<String, String>()
        // The "全部" tab leaves status out, so the server is not asked to filter.
        if (orderType >= 0) {
            params["status"] = "$orderType"
        }
        params["page"] = "" + page
        params["limit"] = "" + 10

        postData("/user/kanjia_list", params, object :
                JsonCallbackRefreshLayout<ResponseBean<MyKanListResultBean>>(this, findViewById<SmartRefreshLayout>(R.id.refreshLayout)) {
            override fun onSuccess(response: Response<ResponseBean<MyKanListResultBean>>) {
                // setRecyclerViewData reads page to tell a refresh from a load-more.
                setRecyclerViewData(response.body().data)
                // Advances after setRecyclerViewData, which thus sees the page as it was
                // requested, and only once a page has arrived, so a failed request is asked for
                // again.
                page ++
            }

            override fun onFinish() {
                super.onFinish()
                adapter!!.notifyDataSetChanged()
                adapter!!.loadMoreComplete()
            }
        })
    }

    /**
     * A null body or a null list returns without touching the rows.
     */
    private fun setRecyclerViewData(pData: MyKanListResultBean?) {
        if (pData == null || pData.list == null)
            return

        // On page 1 the new rows replace the old ones. On later pages they are appended.
        if (page == 1) {
            dataList.clear()
        }

        if (pData.list.isNotEmpty()) {
            dataList.addAll(pData.list)
        }
        // Fewer than 10 rows, for example 4, means the last page, so the footer stops offering
        // load-more.
        if (pData.list.size < 10) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
        }
    }

}
