/*
 * Shows the shop tab: a category tab bar over one RecyclerView whose rows are typed entries in a
 * shared list, inside a pull-to-refresh layout that drives paging. A refresh on a tab whose id is
 * "0" loads the homepage sections, rebuilds the tabs and rows, then appends nearby shops page by
 * page. Any other tab replaces the list with that category's goods. The fields `page` and
 * `nearbyShopType` are shared by the tab, sort, refresh and load-more handlers; each handler sets
 * page to 1 before its first request, and the success callbacks advance it.
 */
package com.bradaria.yishengjun.fragments

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.bradaria.yishengjun.App
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.activity.SearchTagActivity
import com.bradaria.yishengjun.activity.ShopCarActivity
import com.bradaria.yishengjun.activity.ShopFuJinShopListActivity
import com.bradaria.yishengjun.adapter.ShopFragmentAdapter
import com.bradaria.yishengjun.base.BaseAppFragment
import com.bradaria.yishengjun.bean.Category
import com.bradaria.yishengjun.bean.ShopFragmentIndexCategoryResultData
import com.bradaria.yishengjun.bean.ShopFragmentIndexNearbyShopData
import com.bradaria.yishengjun.bean.ShopFragmentIndexNearbyShopResultData
import com.bradaria.yishengjun.bean.ShopFragmentIndexResultBean
import com.bradaria.yishengjun.bean.ShopFragmentListData
import com.bradaria.yishengjun.bean.ShopIndexCategoryData
import com.bradaria.yishengjun.bean.TabEntity
import com.bradaria.yishengjun.event.LocationEndEvent
import com.bradaria.yishengjun.utils.autoRefreshFinshBefore
import com.bradaria.yishengjun.view.MyTabLayout
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.flexbox.FlexboxLayout
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.JsonCallback
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.ralrarel.utils.ToastUtils
import com.ralrarel.view.LoadingDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.lzy.okgo.utils.OkLogger
import com.oubowu.stickyitemdecoration.OnStickyChangeListener
import com.oubowu.stickyitemdecoration.StickyHeadContainer
import com.oubowu.stickyitemdecoration.StickyItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import java.util.Collections

import org.greenrobot.eventbus.Subscribe

/**
 * Screen state lives in mutable fields rather than in arguments, so each callback reads whichever
 * tab, page and sort mode are current when it runs.
 */
class ShopFragment : BaseAppFragment() {

    /**
     * Null until initView runs; setListData and setNearbyShopListData return early while it is
     * still null.
     */
    internal var refreshLayout: SmartRefreshLayout? = null
    var recyclerView: RecyclerView? = null
    var lin_show_more:LinearLayout? = null
    var tab_layout:MyTabLayout? = null
    var show_all_more:ImageView? = null//全部分类弹出的配置
    private var topTabLayout: CommonTabLayout? = null

    var adapter: ShopFragmentAdapter? = null
    /**
     * Handed to the adapter when it is built and then filled and emptied in place, with the
     * adapter told through notifyDataSetChanged; several handlers also clear adapter.data on their
     * own.
     */
    internal var datalist:ArrayList<ShopFragmentListData>? = ArrayList()
    /**
     * In getNearbyShop, 0 suppresses the loading dialog, 2 and 3 add an order parameter, and 1
     * sends no order.
     */
    internal var nearbyShopType:Int = 0 //0则是首页刷新（不显示加载框），1则是默认排序，2则是销量，3则是距离
    /**
     * Page number, starting at 1, for whichever list is loading; requests send it and successful
     * responses increment it, so after page 1 arrives it holds 2.
     */
    internal var page = 1
    private val categoryText = arrayOf("推荐")
    /**
     * The tabs actually shown in the top bar, a leading slice of allTabEntity: up to six from
     * setListData and up to five from chooseTopTag.
     */
    private val mTabEntities = ArrayList<CustomTabEntity>()
    /**
     * Indexed by topTabLayout.currentTab to get a category id, which works because the shown tabs
     * are its leading entries in the same order.
     */
    var allTabEntity:ArrayList<TabEntity>? = ArrayList<TabEntity>()//全部的，即所有的配置，包括category为0的，和必然有category的
    internal var popupWindow:PopupWindow? = null
    /**
     * Raw categories from the last homepage response, refilled in setListData.
     */
    internal var categoryList: ArrayList<Category> = ArrayList()

    companion object {
        // Holds the most recently created instance; each call to newInstance overwrites it.
        var fragment:ShopFragment?=null
        // Stores the title in the arguments under the key "title".
        fun newInstance(title:String): ShopFragment {
            val args = Bundle()
            args.putString("title",title)
            fragment = ShopFragment()
            fragment!!.setArguments(args)
            return fragment as ShopFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_shop
    }

    /**
     * Views must be found before initRecyclerView runs, because the adapter, the sticky header and
     * the refresh listener all use these references.
     */
    override fun initView(view: View, savedInstanceState: Bundle) {
        addOnClickListeners(R.id.lin_search,R.id.to_shopcar,R.id.show_all_category)//搜索、购物车、全部分类
        refreshLayout = userContent.findViewById(R.id.refreshLayout)
        recyclerView = userContent.findViewById(R.id.recyclerView)
        lin_show_more=userContent.findViewById(R.id.lin_show_more)
        tab_layout=userContent.findViewById(R.id.tab_layout)
        show_all_more=userContent.findViewById(R.id.show_all_more)
        //初始化顶部导航
        topTabLayout = userContent.findViewById(R.id.tl_1)//顶部导航
        topTabLayout!!.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Cancels every pending OkGo request, so a late response for the previous tab
                // cannot be appended to the list being rebuilt for this one.
                OkGo.getInstance().cancelAll()
                page = 1
                nearbyShopType = 1
                if (page == 1) {
                    datalist!!.clear()
                    adapter!!.data.clear()
                    adapter!!.notifyDataSetChanged()
                }
                // When autoRefresh does not start a refresh, and so does not reach onRefresh and
                // getDataRefresh, the animation is shown and the data is fetched directly instead.
                if (!refreshLayout!!.autoRefresh()) {
                    refreshLayout!!.autoRefreshAnimationOnly()
                    getDataRefresh()
                }
            }

            // Does the same work as onTabSelect, so tapping the current tab reloads it from page
            // 1.
            override fun onTabReselect(position: Int) {

                OkGo.getInstance().cancelAll()
                page = 1
                nearbyShopType = 1
                datalist!!.clear()
                adapter!!.data.clear()
                adapter!!.notifyDataSetChanged()
                if (!refreshLayout!!.autoRefresh()) {
                    refreshLayout!!.autoRefreshAnimationOnly()
                    getDataRefresh()
                }
            }
        })

        initRecyclerView()
    }
    private fun initRecyclerView() {
        // The adapter shares datalist and also receives the fragment and the header views for the
        // category tabs and the "show more" controls.
        adapter = ShopFragmentAdapter(datalist,this,recyclerView,lin_show_more,tab_layout,show_all_more)

        recyclerView!!.setLayoutManager(LinearLayoutManager(getBaseActivity()))

        // Shown by the adapter when it has no rows, such as before the first response or after a
        // category returns nothing.
        val view: View = LayoutInflater.from(getBaseActivity()).inflate(R.layout.no_data_view, null, false)
        adapter!!.setEmptyView(view)

        adapter!!.disableLoadMoreIfNotFullPage(recyclerView)
        recyclerView!!.setAdapter(adapter)

        //---------------------------粘性头部----------------------
        val shc:StickyHeadContainer = userContent.findViewById<View>(R.id.shc) as StickyHeadContainer
        // The data callback only logs the position it is given.
        shc!!.setDataCallback(object : StickyHeadContainer.DataCallback{
            override fun onDataChange(position: Int) {
                OkLogger.e("=================:" + position)
            }
        })
        shc!!.setOnClickListener(object : View.OnClickListener{
            override public fun onClick(v: View) {
                ToastUtils.showToast("点击了粘性头部：")
            }
        })
        // The sticky container holds its own copies of the sort controls and the nearby title, so
        // their handlers are set on the views found inside it.
        val shopindex_zh: LinearLayout = shc!!.findViewById(R.id.shopindex_zh)
        val shopindex_xl: TextView = shc!!.findViewById(R.id.shopindex_xl)
        val shopindex_jl: TextView = shc!!.findViewById(R.id.shopindex_jl)
        val shopindex_sx: LinearLayout = shc!!.findViewById(R.id.shopindex_sx)
        val fujin_title: TextView = shc!!.findViewById(R.id.fujin_title)
        fujin_title.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startToFuJinShopList()
            }
        })
        //-------初始化附近商家头部tab栏---------
        initNearbyShopTopBar(shopindex_zh, shopindex_xl, shopindex_jl, shopindex_sx)
        //---------------------------粘性头部----------------------

        val mItemDecoration: StickyItemDecoration = StickyItemDecoration(shc!!, ShopFragmentListData.FUJIN_TITLE)
        // The decoration is keyed on FUJIN_TITLE rows: once that row scrolls under the top,
        // onScrollable shows the container shifted by offset, and onInVisible resets and hides it.
        mItemDecoration!!.setOnStickyChangeListener(object : OnStickyChangeListener {
            override fun onInVisible() {
                shc!!.reset()
                shc!!.setVisibility(View.INVISIBLE)
            }
            override fun onScrollable(offset: Int) {
                shc!!.scrollChild(offset)
                shc!!.setVisibility(View.VISIBLE)
            }
        })
        recyclerView!!.addItemDecoration(mItemDecoration)
        autoRefreshFinshBefore(refreshLayout!!)
        refreshLayout!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Chooses the loader from the current tab's id, defaulting to "0" before any tabs
            // exist. For example, if the current tab has id "15", goodlistByCategory("15") fetches
            // the next page of that category's goods.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                //加载更多
                var category_id: String = "0"
                if (allTabEntity != null && !allTabEntity!!.isEmpty()) {
                    category_id = allTabEntity!![topTabLayout!!.currentTab].id
                }
                if (TextUtils.equals(category_id, "0")) {
                    //是0，0则是默认，即是商家列表
                    getNearbyShop()
                }else{
                    //依照当前的导航栏的顺序获取当前tag
                    category_id = allTabEntity!![topTabLayout!!.currentTab].id
                    goodlistByCategory(category_id)
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Cancels the requests tagged with this listener object before reloading from page
                // 1.
                OkGo.getInstance().cancelTag(this)
                getDataRefresh()
            }
        })
    }

    //刷新
    public fun getDataRefresh() {
        // Every refresh starts from page 1, so the first response of each loader replaces rather
        // than appends.
        page = 1
        //依照当前的导航栏的顺序获取当前tag
        var category_id: String? = "0"
        // Before the homepage has loaded, allTabEntity is empty, so the first refresh always takes
        // the homepage branch.
        if (allTabEntity != null && !allTabEntity!!.isEmpty()) {
            category_id = allTabEntity!![topTabLayout!!.currentTab].id
        }
        // Category "0" reloads the homepage and its nearby shops; any other category loads its goods.
        if (TextUtils.equals(category_id, "0")) {
            //是0，0则是默认，即是商家列表
            nearbyShopType = 0
            // getDataList fetches the homepage sections and then, in its onFinish, the first page
            // of nearby shops.
            getDataList()
        }else{
            //这里，是categroy有值，那么取出来，该list必然是有值的，可以直接调用
            goodlistByCategory(category_id!!)
        }
    }

    //开启附近商家列表
    fun startToFuJinShopList() {
        // Opens the full nearby shop list screen from the sticky title.
        val intent = Intent(getBaseActivity(), ShopFuJinShopListActivity::class.java)
        startActivity(intent)
    }
    /**
     * Each sort button greys all labels, highlights itself, sets page to 1 and a sort mode, then
     * reloads the shops; on page 1 the old shop rows are replaced while the homepage rows stay.
     */
    fun initNearbyShopTopBar(shopindex_zh:LinearLayout,shopindex_xl:TextView,shopindex_jl:TextView,shopindex_sx:LinearLayout) {
        //商家的综合排序
        shopindex_zh.setOnClickListener(object :View.OnClickListener {
            override fun onClick(p0: View?) {
                resetNearbyShopTopBarStutus(shopindex_zh,shopindex_xl,shopindex_jl,shopindex_sx)
                // The combined-sort control is a LinearLayout, so its label is looked up as a
                // child view.
                val textView = shopindex_zh!!.findViewById<View>(R.id.shopindex_zh_text) as TextView
                textView.setTextColor(ContextCompat.getColor(getBaseActivity()!!,R.color.color_333333))
                page = 1
                nearbyShopType = 1
                getNearbyShop()
            }
        })
        //商家的销量排序
        shopindex_xl.setOnClickListener(object :View.OnClickListener {
            override fun onClick(p0: View?) {
                resetNearbyShopTopBarStutus(shopindex_zh,shopindex_xl,shopindex_jl,shopindex_sx)
                shopindex_xl.setTextColor(ContextCompat.getColor(getBaseActivity()!!,R.color.color_333333))
                page = 1
                nearbyShopType = 2
                getNearbyShop()
            }
        })
        //商家的距离排序
        shopindex_jl.setOnClickListener(object :View.OnClickListener {
            override fun onClick(p0: View?) {
                resetNearbyShopTopBarStutus(shopindex_zh,shopindex_xl,shopindex_jl,shopindex_sx)
                shopindex_jl.setTextColor(ContextCompat.getColor(getBaseActivity()!!,R.color.color_333333))
                page = 1
                nearbyShopType = 3
                getNearbyShop()
            }
        })
        //商家的筛选
        shopindex_sx.setOnClickListener(object :View.OnClickListener {
            override fun onClick(p0: View?) {

            }
        })
    }
    /**
     * 重置状态
     * **/
    private fun resetNearbyShopTopBarStutus(shopindex_zh:LinearLayout,shopindex_xl:TextView,shopindex_jl:TextView,shopindex_sx:LinearLayout) {
        // Greys the three sort labels; the filter control is left as it is.
        val textView = shopindex_zh!!.findViewById<View>(R.id.shopindex_zh_text) as TextView
        textView.setTextColor(ContextCompat.getColor(getBaseActivity()!!,R.color.color_999999))
        shopindex_xl.setTextColor(ContextCompat.getColor(getBaseActivity()!!,R.color.color_999999))
        shopindex_jl.setTextColor(ContextCompat.getColor(getBaseActivity()!!,R.color.color_999999))
    }
    /**
     * Calls super first so the base fragment still sees the click, then handles the three ids
     * registered in initView.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id) {
            //搜索
            R.id.lin_search -> {
                startActivity(Intent(getBaseActivity(), SearchTagActivity::class.java))
            }
            //购物车
            R.id.to_shopcar -> {
                startActivity(Intent(getBaseActivity(), ShopCarActivity::class.java))
            }
            //部分更多
            R.id.show_all_category -> {
                //所有分类的全部的控件弹窗
                popShowAllCategory()
            }
        }
    }
    //所有分类的全部的控件弹窗
    private fun popShowAllCategory() {
        // The popup opens only after categories have loaded; before that the click does nothing.
        if (allTabEntity != null && allTabEntity!!.size > 0) {
            val mViewGroup: View = LayoutInflater.from(getBaseActivity()).inflate(R.layout.pop_show_category_panel, null, false)

            var close_all_category:View = mViewGroup.findViewById(R.id.close_all_category)
            close_all_category.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (popupWindow != null)
                        popupWindow!!.dismiss()
                }

            })

            var tag_flexlayout:FlexboxLayout = mViewGroup.findViewById(R.id.tag_flexlayout)
            // Each chip is tagged with its TabEntity so chooseTopTag can read every chip's id back
            // from the view.
            tag_flexlayout.removeAllViews()
            for (keyEntity:TabEntity in allTabEntity!!) {
                val tag_category_item = LayoutInflater.from(getBaseActivity()).inflate(R.layout.tag_categroy, null, false)
                var tv_tag:TextView = tag_category_item.findViewById(R.id.tv_tag)
                tv_tag.setText(""+keyEntity.title)
                tv_tag.setTag(keyEntity)
                // Highlights the chip whose id matches the current tab, so the popup opens showing
                // the active category.
                if (TextUtils.equals(allTabEntity!![topTabLayout!!.currentTab].id, keyEntity.id)) {
                    tv_tag.setBackgroundResource(R.drawable.shape_line_gray2_panel_radius2)
                    tv_tag.setTextColor(ContextCompat.getColor(getBaseActivity()!!,R.color.color_333333))
                }
                tag_category_item.findViewById<TextView>(R.id.tv_tag).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (popupWindow != null)
                            popupWindow!!.dismiss()
                        // The flex layout is passed on after dismiss, because chooseTopTag
                        // restyles its chips and takes the chosen position from their order.
                        chooseTopTag(keyEntity, tag_flexlayout)
                    }

                })
                tag_flexlayout.addView(tag_category_item)
            }
            // Full width, content height, anchored below the address view.
            popupWindow = PopupWindow(mViewGroup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            popupWindow!!.setTouchable(true)
            popupWindow!!.showAsDropDown(userContent.findViewById(R.id.tv_myaddress))
        }
    }
    /**
     * 选择最上面的标签
     * **/
    private fun chooseTopTag(tabean:TabEntity,tag_flexlayout:FlexboxLayout) {
        // Restyles every chip so only the chosen id is highlighted, and records its index. Chips
        // were added in allTabEntity order, so that index also points into allTabEntity.
        val size = tag_flexlayout!!.childCount
        var findPosition:Int = 0
        for (i in 0 until size) {
            var item_view:View = tag_flexlayout!!.getChildAt(i)
            var tv_tag:TextView = item_view.findViewById<TextView>(R.id.tv_tag)
            var keyEntity:TabEntity = tv_tag.tag as TabEntity
            if (TextUtils.equals(tabean.id, keyEntity.id)) {
                findPosition = i
                tv_tag.setBackgroundResource(R.drawable.shape_line_gray2_panel_radius2)
                tv_tag.setTextColor(ContextCompat.getColor(getBaseActivity()!!,R.color.color_333333))
            }else{
                tv_tag.setBackgroundResource(R.drawable.shape_line_gray_panel_radius2)
                tv_tag.setTextColor(ContextCompat.getColor(getBaseActivity()!!,R.color.color_666666))
            }

        }
        //这里判断是不是全部,是则走重新定位，否则走刷新
        if (TextUtils.equals(tabean.id, "0")) {
            //全部
            topTabLayout!!.setCurrentTab(0)
            // Choosing the id "0" category returns to the first tab and reloads through the
            // refresh layout rather than reordering tabs.
            page = 1
            nearbyShopType = 1
            autoRefreshFinshBefore(refreshLayout!!)
        }else {
            //第0个位置是推荐，因此这里从第一位开始
            Collections.swap(allTabEntity, 1, findPosition)
            mTabEntities.clear()
            // Rebuilds the visible tabs from the reordered list, capped at five, so the swapped
            // category is always among them.
            if (allTabEntity!!.size <= 5) {
                mTabEntities.addAll(allTabEntity!!)
            }else{
                mTabEntities.addAll(allTabEntity!!.subList(0,5))//默认第0个位置是推荐,先取5个处理
            }
            topTabLayout!!.setTabData(mTabEntities)
            topTabLayout!!.notifyDataSetChanged()
            page = 1
            nearbyShopType = 1

            //第1个位置即是我们置换的view
            topTabLayout!!.postDelayed(Runnable {
                // Runs 400 ms later; selects the swapped tab and reloads through the refresh
                // layout, whose onRefresh reads the new current tab.
                topTabLayout!!.setCurrentTab(1)
                topTabLayout!!.notifyDataSetChanged()

                autoRefreshFinshBefore(refreshLayout!!)
            }, 400)

        }
        // Redraws the tab bar at once; the delayed block selects the tab afterwards.
        topTabLayout!!.invalidate()
    }

    /**
     *  获取首页数据
     */
    internal fun getDataList(){
        // Posts with no parameters. onFinish runs whether or not the request succeeded, so nearby
        // shops are requested either way.
        postData("/index/homepage", HashMap<String, String>(), object : JsonCallback<ResponseBean<ShopFragmentIndexResultBean>>(getBaseActivity()) {
            override fun onSuccess(response: Response<ResponseBean<ShopFragmentIndexResultBean>>) {
                setListData(response.body().data)
            }
            override fun onFinish() {
                super.onFinish()
                // Sets page back to 1 so the shop request replaces any shop rows left from before.
                page = 1
                getNearbyShop()
            }
        });
    }
    /**
     * Rebuilds the tabs and the list from scratch. The check i <= 5 shows up to six tabs; for
     * example, 8 categories give 6 visible tabs and 8 entries in allTabEntity.
     */
    fun setListData(indexBean: ShopFragmentIndexResultBean) {
        if (refreshLayout == null) return
        datalist!!.clear()
        adapter!!.data.clear()
        mTabEntities.clear()
        categoryList.clear()
        allTabEntity!!.clear()
        var size = indexBean.category.size
        for (i in 0..size - 1) {
            val (category_id, title) = indexBean.category.get(i)
            if (i <= 5) {
                mTabEntities.add(TabEntity(category_id, title, 0, 0))
            }
            allTabEntity!!.add(TabEntity(category_id, title, 0, 0))
        }

        categoryList.addAll(indexBean.category)
        topTabLayout!!.setTabData(mTabEntities)
        topTabLayout!!.invalidate()

        // Rows are added in a fixed order ending with FUJIN_TITLE; the sticky decoration keys on
        // that type, and nearby shop rows are appended after it.
        datalist!!.add(ShopFragmentListData(indexBean.banner,ShopFragmentListData.SCORLL_BANNER))
        datalist!!.add(ShopFragmentListData(indexBean.category,ShopFragmentListData.Category))
        datalist!!.add(ShopFragmentListData(indexBean.miaosha,ShopFragmentListData.MIAOSHA))
        datalist!!.add(ShopFragmentListData(indexBean.kanjia,ShopFragmentListData.KAN))
        datalist!!.add(ShopFragmentListData(indexBean.coupon,ShopFragmentListData.COUPON))
        datalist!!.add(ShopFragmentListData(indexBean.category,ShopFragmentListData.CATEGORY))
        datalist!!.add(ShopFragmentListData(null,ShopFragmentListData.FUJIN_TITLE))
        adapter!!.notifyDataSetChanged()
    }
    /**
     * * 获取附近商家的列表
     * */
    private fun getNearbyShop() {
        // Sort modes 0 and 1 send no order field; 2 sends sale and 3 sends distance.
        val map: HashMap<String, String> = HashMap<String, String>()
        if (nearbyShopType == 2) {//销量推进
            map.put("order", "sale")
        }
        if (nearbyShopType == 3) {//距离排序
            map.put("order", "distance")
        }
        // Coordinates are read from App's static location fields when the request is built.
        map.put("lat", "" + App.myLatitude.toString())
        map.put("lng", "" + App.myLongitude.toString())
        map.put("page", "" + page!!.toString())
        // The limit of 10 pairs with the under-10 check in setNearbyShopListData that ends paging.
        map.put("limit", "10")
        postData("/index/shop", map, object : JsonCallbackRefreshLayout<ResponseBean<ShopFragmentIndexNearbyShopResultData>>(getBaseActivity(), refreshLayout) {
            override fun onStart(request: Request<ResponseBean<ShopFragmentIndexNearbyShopResultData>, out Request<*, *>>?) {
                super.onStart(request)
                // The dialog appears only for type 1 to 3. After a homepage refresh the type stays
                // 0, so later load-more requests for shops also run without it.
                if (nearbyShopType != 0) {
                    if (null != LoadingDialog.getInstance(getBaseActivity())) {
                        // An exception from show is ignored, so the request goes ahead without the
                        // dialog.
                        try {
                            LoadingDialog.getInstance(getBaseActivity())!!.show()
                        } catch (e: Exception) {

                        }
                    }
                }
            }
            override fun onSuccess(response: Response<ResponseBean<ShopFragmentIndexNearbyShopResultData>>) {
                setNearbyShopListData(response.body().data)
                // The page number advances only once a page has arrived, so a failed request is
                // asked for again by the next load; a refresh or a re-sort puts it back to 1.
                page++
            }
            override fun onFinish() {
                super.onFinish()
                if (nearbyShopType != 0) {
                    if (null != LoadingDialog.getInstance(getBaseActivity())) {
                        LoadingDialog.getInstance(getBaseActivity())!!.dismiss()
                    }
                }
                // setNearbyShopListData changes datalist without notifying, so the adapter is
                // refreshed here, after success or failure.
                adapter!!.notifyDataSetChanged()
            }
        });
    }

    private fun setNearbyShopListData(data: ShopFragmentIndexNearbyShopResultData?) {
        // The early return applies only before initView has bound the refresh layout.
        if (refreshLayout == null) return

        // Only shop rows are removed, so the homepage sections and the title row stay in front of
        // the new first page.
        if (page == 1) {//第一页时移除旧的附近商家条目
            if (datalist != null && datalist!!.size > 0) {
                val it = datalist!!.iterator()
                while (it.hasNext()) {
                    val itemType = it.next().itemMultiType
                    if (itemType == ShopFragmentListData.FUJIN_SHOP) {
                        it.remove()
                    }
                }
            }
        }
        if (data != null && data.list != null) {
            for (shop: ShopFragmentIndexNearbyShopData in data.list!!) {
                datalist!!.add(ShopFragmentListData(shop,ShopFragmentListData.FUJIN_SHOP))
            }
            // A page with fewer than 10 shops is taken as the last one; for example, 7 shops stop
            // further load-more. An absent list leaves load-more enabled.
            if (data.list!!.size < 10) {
                refreshLayout!!.finishLoadMoreWithNoMoreData()
            }
        }
    }

    /**
     * 获取某个category的产品列表
     */
    private fun goodlistByCategory(category_id: String) {
        // Sends the current page with a limit of 10, matching the under-10 check in
        // setCategoryListData.
        val map: HashMap<String, String> = HashMap<String, String>()
        map.put("category_id", "" + category_id)
        map.put("page", "" + page!!.toString())
        map.put("limit", "10")
        postData("/category/goodlist", map, object : JsonCallbackRefreshLayout<ResponseBean<ShopFragmentIndexCategoryResultData>>(getBaseActivity(), refreshLayout) {
            override fun onSuccess(response: Response<ResponseBean<ShopFragmentIndexCategoryResultData>>) {
                OkLogger.e("datai1----------------:"+category_id)
                OkLogger.e("datai2----------------:"+categoryList!!.get(topTabLayout!!.getCurrentTab()).category_id)
                OkLogger.e("datai3----------------:"+topTabLayout!!.getCurrentTab())
                setCategoryListData(response.body().data)
                // Advances only once a page has arrived, so a failed load-more asks for the same
                // page again.
                page++
            }
            override fun onFinish() {
                super.onFinish()
            }
        });
    }

    private fun setCategoryListData(data: ShopFragmentIndexCategoryResultData?) {
        // On page 1 the whole list is cleared, homepage rows included, so a category tab shows
        // only its goods.
        if (page == 1) {//第一页时清空列表
            datalist!!.clear()
            adapter!!.notifyDataSetChanged()
        }
        if (data == null || data.list == null || data.list!!.size == 0) {


        } else {

            for (item: ShopIndexCategoryData in data.list!!) {
                datalist!!.add(ShopFragmentListData(item,ShopFragmentListData.CATEGORY_GOODS))
            }
            adapter!!.notifyDataSetChanged()
        }
        // Any non-null list shorter than 10, an empty one included, ends paging; a null response
        // leaves load-more enabled.
        if (data != null && data.list != null && data.list!!.size < 10) {
            refreshLayout!!.finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * With sticky = true, EventBus also delivers the most recent LocationEndEvent on registration,
     * so an address found before this fragment subscribed is still shown.
     */
    @Subscribe(sticky = true)
    fun onEventMainThread(event: LocationEndEvent?) {
        if (event == null) {
            return
        }
        // Shows the short address on success, or a failure message otherwise.
        if (event.isSuccess) {
            (userContent.findViewById<View>(R.id.tv_myaddress) as TextView).setText("" + App.mySimpleAddress)
        } else {
            (userContent.findViewById<View>(R.id.tv_myaddress) as TextView).setText("定位失败...")
        }
    }
}
