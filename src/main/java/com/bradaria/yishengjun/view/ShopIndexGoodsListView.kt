/*
 * Shows one shop's goods in a paged list with pull-to-refresh, load-more and a three-tab sort bar.
 * Once inflation finishes, it sets up the adapter, the sort tabs and the refresh listener, then
 * fetches the first page. Each fetch sends the shop id, the sort order from searchType, the search
 * keyword and the current page to "/shop/shop_goodlist". setDataList then replaces the list on
 * page 1 or appends on later pages, and moves page forward. The hosting context must be a
 * ShopIndexActivity with a non-null shop_id, because every fetch casts to it.
 */
package com.bradaria.yishengjun.view

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.activity.GoodsDetailActivity
import com.bradaria.yishengjun.activity.ShopIndexActivity
import com.bradaria.yishengjun.adapter.ShopindexGoodsListAdapter
import com.bradaria.yishengjun.bean.ShopIndexGoodsListBean
import com.bradaria.yishengjun.bean.ShopIndexGoodsListResultBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.view_shopindex_goodslist.view.*

class ShopIndexGoodsListView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    lateinit var adapter : ShopindexGoodsListAdapter
    // 0: default, 1: by sales, 2: price ascending, 3: price descending
    internal var searchType = 0
    // Next page to request. Refresh and every sort tab reset it to 1, and setDataList increments
    // it after each response that carries data.
    var page=1
    // This same list is passed to the adapter, and item clicks index into it, so its order must
    // match the adapter rows.
    var goodsList : ArrayList<ShopIndexGoodsListBean> = ArrayList<ShopIndexGoodsListBean>()

    init {
        // Inflates the layout into this view, so the synthetic recyclerView, refreshLayout and
        // topbar_* properties refer to its children.
        LayoutInflater.from(context).inflate(R.layout.view_shopindex_goodslist, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        adapter = ShopindexGoodsListAdapter(goodsList)
        adapter.disableLoadMoreIfNotFullPage(recyclerView)
        // Reads goods_id from goodsList at the clicked position and opens GoodsDetailActivity with
        // it under the extra "goods_id".
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position:Int) {
                val goods_id=goodsList.get(position).goods_id
                context.startActivity(
                    Intent(context, GoodsDetailActivity::class.java)
                        .putExtra("goods_id", goods_id)
                )
            }
        })

        recyclerView.layoutManager=LinearLayoutManager(context)
        recyclerView.adapter=adapter
        // The adapter shows this view whenever the list holds no items.
        val emptyView = LayoutInflater.from(context).inflate(R.layout.no_data_shop, null, false)
        adapter.setEmptyView(emptyView)
        adapter.notifyDataSetChanged()
        initTopBar()

        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more leaves page unchanged, because setDataList has already advanced it
                // past the last page loaded.
                getShopGoodsList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page=1
                getShopGoodsList()
            }
        })
        // Fetches the first page 200 ms after inflation, with searchType 0 and page 1.
        recyclerView.postDelayed( { getShopGoodsList()},200)
    }

    private fun initTopBar() {

        // Each tab clears all three tabs through resetTobarStatus, highlights itself, sets its
        // sort type and restarts from page 1.
        topbar_zh.setOnClickListener {

            searchType = 0
            resetTobarStatus(topbar_zh, topbar_xl, topbar_jg)
            topbar_zh.findViewById<TextView>(R.id.topbar_zh_text).setTextColor(ContextCompat.getColor(context, R.color.color_ec3638))
            topbar_zh.findViewById<ImageView>(R.id.topbar_zh_image).setImageResource(R.mipmap.title_ico_down_chosen)
            page=1
            getShopGoodsList()
        }
        topbar_xl.setOnClickListener {

            searchType = 1
            resetTobarStatus(topbar_zh, topbar_xl, topbar_jg)
            topbar_xl.findViewById<TextView>(R.id.topbar_xl_text).setTextColor(ContextCompat.getColor(context, R.color.color_ec3638))
            page=1
            getShopGoodsList()
        }
        topbar_jg.setOnClickListener {

            // The price tab toggles: from 2 it goes to 3 (descending), and from 3 or any other
            // value it goes to 2 (ascending). For example, starting from 0, the first click gives
            // 2 with the up arrow highlighted, the second gives 3 with the down arrow chosen, and
            // the third gives 2 again.
            resetTobarStatus(topbar_zh, topbar_xl, topbar_jg)
            topbar_jg.findViewById<TextView>(R.id.topbar_jg_text).setTextColor(ContextCompat.getColor(context, R.color.color_ec3638))
            if (searchType == 3) {
                topbar_jg.findViewById<ImageView>(R.id.topbar_jg_image1).setImageResource(R.mipmap.title_ico_up_r)
                topbar_jg.findViewById<ImageView>(R.id.topbar_jg_image2).setImageResource(R.mipmap.title_ico_down)
                searchType = 2
            } else if (searchType == 2) {
                topbar_jg.findViewById<ImageView>(R.id.topbar_jg_image1).setImageResource(R.mipmap.title_ico_up)
                topbar_jg.findViewById<ImageView>(R.id.topbar_jg_image2).setImageResource(R.mipmap.title_ico_down_chosen)
                searchType = 3
            } else {
                topbar_jg.findViewById<ImageView>(R.id.topbar_jg_image1).setImageResource(R.mipmap.title_ico_up_r)
                topbar_jg.findViewById<ImageView>(R.id.topbar_jg_image2).setImageResource(R.mipmap.title_ico_down)
                searchType = 2
            }
            page=1
            getShopGoodsList()
        }
    }

    // Sets all three tab labels back to color_333333 and all arrows back to their plain icons. The
    // sales tab has no arrow to reset.
    internal fun resetTobarStatus(topbar_zh: LinearLayout, topbar_xl: LinearLayout, topbar_jg: LinearLayout) {
        topbar_zh.findViewById<TextView>(R.id.topbar_zh_text).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
        topbar_zh.findViewById<ImageView>(R.id.topbar_zh_image).setImageResource(R.mipmap.title_ico_down)
        topbar_xl.findViewById<TextView>(R.id.topbar_xl_text).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
        topbar_jg.findViewById<TextView>(R.id.topbar_jg_text).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
        topbar_jg.findViewById<ImageView>(R.id.topbar_jg_image1).setImageResource(R.mipmap.title_ico_up)
        topbar_jg.findViewById<ImageView>(R.id.topbar_jg_image2).setImageResource(R.mipmap.title_ico_down)
    }

    fun getShopGoodsList(){
        val params=HashMap<String,String>()
        params.put("shop_id",(context as ShopIndexActivity).shop_id!!)
        // searchType 0 adds no "order" key, so the default listing is requested.
        if(searchType==1){
            params.put("order","sale")
        }
        if(searchType==2){
            params.put("order","price_asc")
        }
        if(searchType==3){
            params.put("order","price_desc")
        }
        // Reads the keyword from the vSearchHint EditText inside the activity's layTitle view.
        // Empty text sends an empty "keywords" value.
        val keywords=(context as ShopIndexActivity).findViewById<ShopIndexTitileView>(R.id.layTitle).findViewById<EditText>(R.id.vSearchHint).text.toString()
        params.put("keywords",""+keywords)
        params.put("page",""+page)
        // Page size is 10, which the "< 10" check in setDataList relies on.
        params.put("limit",""+10)
        (context as BaseActivity).postData("/shop/shop_goodlist",params,object :DialogCallback<ResponseBean<ShopIndexGoodsListResultBean>>(context as ShopIndexActivity){
            override fun onSuccess(response: Response<ResponseBean<ShopIndexGoodsListResultBean>>) {
                // When data is null, setDataList is not called, so the refresh or load-more
                // indicator is not finished and page does not advance.
                if(response.body().data!=null){
                    setDataList(response.body().data!!.list)
                }
            }
        })
    }

    // Page 1 clears goodsList and adapter.data before adding the new items, while later pages
    // append.
    private fun setDataList(datalist: ArrayList<ShopIndexGoodsListBean>?) {

        if(page==1){
            refreshLayout.finishRefresh()
            goodsList.clear()
            adapter.data.clear()
        }else{
            refreshLayout.finishLoadMore()
        }
        if (datalist!=null&&!datalist.isEmpty()){
            goodsList.addAll(datalist)
        }
        adapter.loadMoreComplete()
        adapter.loadMoreEnd()
        // A page with fewer than 10 items, or a null list, counts as 0 or more below 10 and marks
        // the end. For example, 7 items stop further load-more, while exactly 10 leave it enabled.
        if((datalist?.size ?: 0)<10){
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
        adapter.notifyDataSetChanged()
        // Runs after every page handled here, so a refresh leaves page at 2 and the next load-more
        // requests page 2.
        page++
    }

    // Returns true when the list is scrolled away from the top, since it can still scroll upward.
    fun canScrollVertically(): Boolean {
        return recyclerView.canScrollVertically(-1)
    }

}
