/*
 * Shows the user's collected goods or shops in a paged pull-to-refresh list under two tabs, and
 * lets them pick and delete entries. The selected tab sets orderType, which getMyCollectList uses
 * to choose the endpoint; each successful response passes through setRecyclerViewData into
 * dataList, which the adapter displays, and page holds the next page to fetch. The top-right label
 * switches a manage mode that shows row checkboxes and the bottom bar. Selection state lives on
 * each row's bean, so single checks, select-all and delete all read and write those beans. After a
 * delete succeeds, the bar is reset and autoRefresh reloads the list from page 1.
 */
package com.bradaria.yishengjun.activity

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.yishengjun.App
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.MyCollectListAdapter
import com.bradaria.yishengjun.bean.CollectGoodsListResultBean
import com.bradaria.yishengjun.bean.CollectGoodsResultBean
import com.bradaria.yishengjun.bean.CollectShopsListResultBean
import com.bradaria.yishengjun.bean.CollectShopsResultBean
import com.bradaria.yishengjun.bean.TabEntity
import com.bradaria.yishengjun.bean.TypeMyCollectList
import com.bradaria.yishengjun.utils.IAlertDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.ralrarel.utils.ToastUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_my_collect_list.*

class MyCollectListActivity : BaseActivity(), BaseQuickAdapter.OnItemChildClickListener, OnTabSelectListener {

    // 标题
    private val orderTypeText = arrayOf("商品", "店铺")
    // Holds one tab entity per title in orderTypeText, in the same order, so tab position 0 is
    // goods and 1 is shops.
    private val mTabEntities = ArrayList<CustomTabEntity>()
    // 请求接口信息
    var orderType = 0
    // Next page to request, starting at 1. orderType above is the selected tab position: 0 loads
    // goods and anything else loads shops.
    var page = 1
    // Created in initRecyclerView and force-unwrapped everywhere after that, so initRecyclerView
    // must run before any load finishes or any select or delete runs.
    var adapter: MyCollectListAdapter? = null
    // The same list object is handed to the adapter, so changes here appear on screen only after
    // notifyDataSetChanged.
    var dataList = ArrayList<TypeMyCollectList>()

    override fun getLayoutId(): Int {
        return R.layout.activity_my_collect_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("我的收藏")
        // The "管理"/"完成" label also serves as the manage-mode flag, which onClick reads back from
        // the text.
        if (right_bar != null) {
            right_bar.visibility = View.VISIBLE
            right_bar.findViewById<TextView>(R.id.right_text).visibility = View.VISIBLE
            right_bar.findViewById<TextView>(R.id.right_text).text = "管理"
        }
        initRecyclerView()
        for (item in orderTypeText) {
            mTabEntities.add(TabEntity(item, 0, 0))
        }
        topTabLayout.setTabData(mTabEntities)
        topTabLayout.setOnTabSelectListener(this)
        // These four ids are the ones that onClick's when block handles.
        addOnClickListeners(R.id.choose_all, R.id.choose_all_checkbox, R.id.right_bar, R.id.delete_btn)
    }

    private fun initRecyclerView() {
        adapter = MyCollectListAdapter(dataList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter!!.notifyDataSetChanged()
        adapter!!.setOnItemChildClickListener(this)
        // onLoadMore keeps page as it is, so it requests whatever page the last successful load
        // moved it to.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getMyCollectList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getMyCollectList()
            }
        })
        // Starts the first load through onRefresh, with page 1 and orderType still 0, so the goods
        // tab loads first.
        refreshLayout.autoRefresh()
    }

    override fun onTabSelect(position: Int) {
        // Requests tagged with this activity are dropped before orderType changes, because
        // setRecyclerViewData casts each response by the current orderType.
        OkGo.getInstance().cancelTag(this)
        orderType = position
        page = 1
        getMyCollectList()
        // Any running header or footer animation is ended. The header is then shown without firing
        // onRefresh, because the load has already started above.
        refreshLayout.closeHeaderOrFooter()
        refreshLayout.autoRefreshAnimationOnly()
    }

    // Reselecting the current tab does the same as selecting it, so it reloads from page 1.
    override fun onTabReselect(position: Int) {
        OkGo.getInstance().cancelTag(this)
        orderType = position
        page = 1
        getMyCollectList()
        refreshLayout.closeHeaderOrFooter()
        refreshLayout.autoRefreshAnimationOnly()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Only the row checkbox is handled here, and other child clicks are ignored.
        when (view!!.id) {
            // 点击单选框
            R.id.edit_checkbox -> {
                changeCheckBox(position, view as CheckBox)
            }
        }
    }

    // Copies the box's state into the row's bean so that select-all and delete see it. The view
    // already shows the new state, so no notify is needed.
    private fun changeCheckBox(position: Int, checkbox: CheckBox) {
        val item = dataList[position]
        if (item.itemMultiType == TypeMyCollectList.Goods) {
            val goods = item.bean as CollectGoodsResultBean
            goods.isChecked = checkbox.isChecked
        } else if (item.itemMultiType == TypeMyCollectList.Shop) {
            val shops = item.bean as CollectShopsResultBean
            shops.isChecked = checkbox.isChecked
        }
    }

    private fun getMyCollectList() {
        if (orderType == 0) {
            getCollectGoods()
        } else {
            getCollectShops()
        }
    }

    /**
     * 商品列表
     */
    fun getCollectGoods() {
        // The limit of 10 per page is the same count that setRecyclerViewData's row check uses.
        val map = HashMap<String, String>()
        // Both values are sent as strings, for example page 2 becomes "2".
        map["page"] = "" + page.toString()
        map["limit"] = "" + 10.toString()
        postData("/user/goods_collect", map, object : JsonCallbackRefreshLayout<ResponseBean<CollectGoodsListResultBean>>(this, refreshLayout) {
            override fun onSuccess(response: Response<ResponseBean<CollectGoodsListResultBean>>) {
                setRecyclerViewData(response.body().data)
                // Advances after setRecyclerViewData, which still sees page == 1 on a refresh, and
                // only once a page has arrived, so a failed request is asked for again by the next
                // load-more; onRefresh or a tab change puts it back to 1.
                page += 1
            }

            // onFinish runs after both success and failure, so the adapter is refreshed and
            // load-more is closed even when a request fails.
            override fun onFinish() {
                super.onFinish()
                adapter!!.notifyDataSetChanged()
                adapter!!.loadMoreComplete()
            }
        })
    }

    fun getCollectShops() {
        var map = HashMap<String, String>()
        // The shop request also sends the coordinates stored on App.
        map.put("lng", App.myLongitude.toString())
        map.put("lat", App.myLatitude.toString())
        map["page"] = "" + page.toString()
        map["limit"] = "" + 10.toString()
        postData("/shop/shop_collect", map, object : JsonCallbackRefreshLayout<ResponseBean<CollectShopsListResultBean>>(this, refreshLayout) {
            override fun onSuccess(response: Response<ResponseBean<CollectShopsListResultBean>>) {
                setRecyclerViewData(response.body().data)
                page += 1
            }

            override fun onFinish() {
                super.onFinish()
                adapter!!.notifyDataSetChanged()
                adapter!!.loadMoreComplete()
            }
        })
    }

    // The payload is typed Any and cast by orderType, so it must come from the request that
    // matches the current tab.
    private fun setRecyclerViewData(resultsBean: Any?) {
        // Page 1 means a refresh or a tab change, so old rows are dropped and manage mode's label,
        // bar and select-all box are reset.
        if (page == 1) {
            resetBottomBtn()
            dataList.clear()
        }
        if (orderType == 0) {
            for (item in (resultsBean as CollectGoodsListResultBean).list) {
                dataList.add(TypeMyCollectList(TypeMyCollectList.Goods, item))
            }
        } else {
            for (item in (resultsBean as CollectShopsListResultBean).list) {
                dataList.add(TypeMyCollectList(TypeMyCollectList.Shop, item))
            }
        }
        // Every earlier page held 10 rows, so fewer than page * 10 rows means this page was short
        // and the last one, e.g. 13 rows after page 2.
        if (dataList.size < page * 10) {
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            // 右上角
            R.id.right_bar -> {
                // Entering or leaving manage mode always clears the select-all box, but it leaves
                // each row's isChecked as it was.
                choose_all_checkbox.isChecked = false
                // The label text decides the direction. "管理" enters manage mode and shows the
                // checkboxes, while "完成" leaves it and hides them.
                if (right_bar.findViewById<TextView>(R.id.right_text).text.toString() == "管理") {
                    right_bar.findViewById<TextView>(R.id.right_text).text = "完成"
                    bottom_layout.visibility = View.VISIBLE
                    showAllCheckBox(true)
                } else {
                    right_bar.findViewById<TextView>(R.id.right_text).text = "管理"
                    bottom_layout.visibility = View.GONE
                    showAllCheckBox(false)
                }
            }
            // 删除
            R.id.delete_btn -> {
                val selectGoodsList = ArrayList<CollectGoodsResultBean>()
                val selectShopsList = ArrayList<CollectShopsResultBean>()
                // With no rows at all, a generic "nothing selected" toast is shown and no dialog
                // opens.
                if (!dataList.isEmpty()) {
                    for (item in dataList) {
                        // The row's own type decides the cast: after a tab switch whose load failed
                        // the list still holds the other tab's rows.
                        if (item.itemMultiType == TypeMyCollectList.Goods) {
                            val goods = item.bean as CollectGoodsResultBean
                            if (goods.isChecked) {
                                selectGoodsList.add(goods)
                            }
                        } else {
                            val shops = item.bean as CollectShopsResultBean
                            if (shops.isChecked) {
                                selectShopsList.add(shops)
                            }
                        }
                    }
                    // Only the current tab's selection is checked and deleted. The other list is
                    // built but not used here.
                    if (orderType == 0) {
                        if (selectGoodsList.isEmpty()){
                            ToastUtils.showToastCenter("未选择商品")
                            return
                        }

                    }else{
                        if (selectShopsList.isEmpty()){
                            ToastUtils.showToastCenter("未选择店铺")
                            return
                        }

                    }

                } else {
                    ToastUtils.showToastCenter("未选择")
                    return
                }
                // The delete request is sent only from the dialog's confirm callback.
                IAlertDialog(this@MyCollectListActivity, "确定删除？", DialogInterface.OnClickListener { dialog, which ->
                    if (orderType == 0) {
                        deleteGoods(selectGoodsList)
                    } else {
                        deleteShops(selectShopsList)
                    }
                }).show()
            }
            // 全选按钮
            R.id.choose_all -> {
                // A click on the row does not toggle the box, so it is flipped here first. A click
                // on the box itself has already toggled it.
                choose_all_checkbox.isChecked = !choose_all_checkbox.isChecked
                choiceAll()
            }
            // 全选按钮
            R.id.choose_all_checkbox -> {
                choiceAll()
            }
        }
    }

    // Builds one comma-joined id string with a trailing comma and sends it in a single request.
    // For example, ids 5 and 8 give "5,8,".
    private fun deleteGoods(selectGoodsList: ArrayList<CollectGoodsResultBean>) {
        var goods_id = ""
        for (item in selectGoodsList) {
            goods_id += item.goods_id.toString() + ","
        }
        val map = HashMap<String, String>()
        map["goods_id"] = goods_id
        postData("/user/goods_delcollect", map, object : DialogCallback<ResponseBean<AResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>) {
                resetBottomBtn()
                refreshLayout.autoRefresh()
            }
        })
    }

    // Sends one request per selected shop. Each success resets the bar and calls autoRefresh, so
    // deleting three shops can start up to three refreshes.
    private fun deleteShops(selectShopsList: ArrayList<CollectShopsResultBean>) {
        for (item in selectShopsList) {
            val map = HashMap<String, String>()
            map["shop_id"] = "" + item.shop_id
            postData("/shop/shop_delcollect", map, object : DialogCallback<ResponseBean<AResultBean>>(this) {
                override fun onSuccess(response: Response<ResponseBean<AResultBean>>) {
                    resetBottomBtn()
                    refreshLayout.autoRefresh()
                }
            })
        }
    }

    /**
     * 重置底部按钮
     */
    fun resetBottomBtn() {
        // Restores the label, hides the bottom bar and clears select-all. The row checkboxes'
        // visibility flag is not changed here.
        right_bar.findViewById<TextView>(R.id.right_text).text = "管理"
        bottom_layout.visibility = View.GONE
        choose_all_checkbox.isChecked = false
    }

    /**
     * 全选
     */
    fun choiceAll() {
        // Reads the box after onClick has set its state, and applies that state to every row.
        if (choose_all_checkbox.isChecked) {
            setListCheckStatus(true)
        } else {
            setListCheckStatus(false)
        }
    }

    // Sets isChecked on every row's bean by row type. An empty list returns at once without
    // notifying the adapter.
    private fun setListCheckStatus(isChecked: Boolean) {
        if (dataList.isEmpty()) {
            return
        }
        for (item in dataList) {
            if (item.itemMultiType == TypeMyCollectList.Goods) {
                val goods = item.bean as CollectGoodsResultBean
                goods.isChecked = isChecked
            } else {
                val shops = item.bean as CollectShopsResultBean
                shops.isChecked = isChecked
            }
        }
        adapter!!.notifyDataSetChanged()
    }

    // Despite its name, the parameter controls whether each row shows its checkbox, not whether
    // the box is ticked.
    private fun showAllCheckBox(isChecked: Boolean) {
        if (dataList.isEmpty()) {
            return
        }
        for (item in dataList) {
            if (item.itemMultiType == TypeMyCollectList.Goods) {
                val goods = item.bean as CollectGoodsResultBean
                goods.isShowCheckBox = isChecked
            } else {
                val shops = item.bean as CollectShopsResultBean
                shops.isShowCheckBox = isChecked
            }
        }
        adapter!!.notifyDataSetChanged()
    }
}
