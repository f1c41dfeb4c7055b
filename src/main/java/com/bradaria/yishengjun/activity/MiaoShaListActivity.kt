/*
 * Shows a flash-sale screen made of a strip of time slots fetched from the server and a paged list
 * of goods for the chosen slot. initView asks for the slots, and setMiaoShaTime builds one view
 * per slot, marks the slot running now and starts the first goods request. getMiaoShaGoods reads
 * the shared currentTimeIndex and page, and setRecyclerViewData puts the results into dataList,
 * the same list the adapter was built with. Until a slot is chosen, currentTimeIndex stays -1 and
 * every goods request, including refresh and load-more, does nothing.
 */
package com.bradaria.yishengjun.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.MiaoShaGoodsListAdapter
import com.bradaria.yishengjun.bean.MiaoShaGoodsBean
import com.bradaria.yishengjun.bean.MiaoShaGoodsListResultBean
import com.bradaria.yishengjun.bean.MiaoShaTimeListResultBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.JsonCallback
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_miaoshalist.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Opens the goods detail screen when a row's buy button is tapped, through the item-child click
 * callback.
 */
class MiaoShaListActivity : BaseActivity(), BaseQuickAdapter.OnItemChildClickListener {
    var adapter: MiaoShaGoodsListAdapter? = null
    var page = 1
    var dataList: ArrayList<MiaoShaGoodsBean> = ArrayList()
    private val timeList = ArrayList<String>()
    /**
     * currentTimeIndex is the slot whose goods are listed and nowQiangTimeInex the slot running
     * now, both indexes into timeList; -1 means not set. When they are equal, loaded goods are
     * flagged isQiang.
     */
    var currentTimeIndex = -1
    var nowQiangTimeInex = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        blackTopbarFont = false
        super.onCreate(savedInstanceState)
    }

    override fun initView(savedInstanceState: Bundle?) {
        tool_bar_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_FF4731))
        left_img.setImageResource(R.mipmap.navbar_back_white)
        center_text.setTextColor(ContextCompat.getColor(this, R.color.white))
        setTitleWithBack("限时秒杀")
        getMiaoShaTimeList()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        adapter = MiaoShaGoodsListAdapter(dataList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter;
        // The inflated layout is shown by the adapter whenever dataList is empty.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.no_data_miaosha, null, false)
        adapter!!.emptyView = emptyView
        adapter!!.notifyDataSetChanged()
        adapter!!.setOnItemChildClickListener(this)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh restarts from the first page. Load-more asks for the page after the
                // last one that arrived.
                page = 1
                getMiaoShaGoods()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getMiaoShaGoods()
            }
        });
    }

    /**
     * 获取秒杀的时间数据
     */
    private fun getMiaoShaTimeList() {
        val map = HashMap<String, String>()
        postData("/goods/miaosha_time_list",map,object : JsonCallback<ResponseBean<MiaoShaTimeListResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<MiaoShaTimeListResultBean>>) {
                setMiaoShaTime(response.body().data)
            }
        })
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Only the buy button is handled; goods_id is sent as a string and the miaosha flag tells
        // the detail screen this is a flash-sale item.
        when (view!!.id) {
            R.id.btn_qiang ->{
                val bean = adapter!!.data.get(position) as MiaoShaGoodsBean
                startActivity(Intent(this,GoodsDetailActivity::class.java).putExtra("goods_id",""+bean.goods_id).putExtra("miaosha",true))
            }
        }

    }


    /**
     * A null or empty slot list returns early, so the strip, timeList and the indexes keep their
     * earlier contents.
     */
    fun setMiaoShaTime(response: MiaoShaTimeListResultBean) {
        val list = response.list
        if (list == null || list.isEmpty()) return
        timeList.clear()
        timeList.addAll(list)

        timelist_layout.removeAllViews()
        val c = Calendar.getInstance(Locale.CHINA)//实例化

        val nowTime = Date()
        c.setTime(nowTime)//设置日历时间

        var index = 0
        for (s in timeList) {
            val itemView = layoutInflater.inflate(R.layout.item_miaosha_topbar, null)
            itemView.findViewById<TextView>(R.id.miaosha_time_title).text = s
            // Each slot string becomes today's date at that time, then is compared with the moment
            // this line runs.
            val startTime = strToData(s)
            val endTime = Date()
            if (startTime == endTime) {
                itemView.findViewById<TextView>(R.id.miaosha_time_title2).text = "抢购进行中"
            } else if (startTime.before(endTime)) {
                itemView.findViewById<TextView>(R.id.miaosha_time_title2).text = "已抢"
            } else if (startTime.after(endTime)) {
                itemView.findViewById<TextView>(R.id.miaosha_time_title2).text = "即将开抢"
            }
            // A slot is current when now lies strictly between its start and the next slot's
            // start. With slots "10:00" and "14:00" at 12:30, index 0 is highlighted, selected and
            // its goods requested.
            if (index + 1 < timeList.size) {
                val endTimeStr = timeList.get(index + 1)
                val end  = strToData(endTimeStr)
                if (endTime.after(startTime)&& endTime.before(end))
                {
                    itemView.findViewById<TextView>(R.id.miaosha_time_title).setTextColor(ContextCompat.getColor(this,R.color.white))
                    itemView.findViewById<TextView>(R.id.miaosha_time_title2).setTextColor(ContextCompat.getColor(this,R.color.white))
                    itemView.findViewById<TextView>(R.id.miaosha_time_title2).text = "抢购进行中"
                    currentTimeIndex = index
                    nowQiangTimeInex = index
                    getMiaoShaGoods()
                }
            }
            // The last slot has no next start, so it counts as current whenever now is after its
            // start; it also sets both indexes and requests goods.
            if ((index+1==timeList.size)&&(endTime.after(startTime)))
            { itemView.findViewById<TextView>(R.id.miaosha_time_title).setTextColor(ContextCompat.getColor(this,R.color.white))
                itemView.findViewById<TextView>(R.id.miaosha_time_title2).setTextColor(ContextCompat.getColor(this,R.color.white))
                itemView.findViewById<TextView>(R.id.miaosha_time_title2).text = "抢购进行中"
                currentTimeIndex = index
                nowQiangTimeInex = index
                getMiaoShaGoods()
            }

            // the listener needs this item's own position, not the loop counter
            val itemIndex = index
            // Tapping a slot selects it and starts an automatic refresh, whose onRefresh sets page
            // to 1 and reloads. All slot texts are then set to the pale color and this slot's to
            // white.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    currentTimeIndex = itemIndex
                    refreshLayout.autoRefresh()
                    var childIndex = 0
                    for (slotTime in timeList) {
                        val childView = timelist_layout.getChildAt(childIndex)
                        childView.findViewById<TextView>(R.id.miaosha_time_title).setTextColor(ContextCompat.getColor(this@MiaoShaListActivity,R.color.color_FFA39A))
                        childView.findViewById<TextView>(R.id.miaosha_time_title2).setTextColor(ContextCompat.getColor(this@MiaoShaListActivity,R.color.color_FFA39A))
                        childIndex++
                    }
                    itemView.findViewById<TextView>(R.id.miaosha_time_title).setTextColor(ContextCompat.getColor(this@MiaoShaListActivity,R.color.white))
                    itemView.findViewById<TextView>(R.id.miaosha_time_title2).setTextColor(ContextCompat.getColor(this@MiaoShaListActivity,R.color.white))
                }
            })
            timelist_layout.addView(itemView)
            index++
        }
    }


    /**
     * tempTime must be in "HH:mm" form, or parse throws ParseException. Today's date is formatted
     * as yyyy-MM-dd and joined with a space, so "10:00" yields 10:00 today in the default time
     * zone.
     */
    fun strToData(tempTime: String): Date {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val sdf2 = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val date = sdf2.parse(sdf.format(Date()).toString() + " " + tempTime)
        return date;
    }

    /**
     * 获取秒杀的商品列表
     */
    private fun getMiaoShaGoods() {
        if (currentTimeIndex == -1) return
        val map = HashMap<String, String>()
        // The slot string is sent as given. The limit of 10 matches the page-size check in
        // setRecyclerViewData.
        map.put("start_time", timeList.get(currentTimeIndex))
        map.put("page", "" + page.toString())
        map.put("limit", 10.toString())
        postData("/goods/miaosha_list", map,object : JsonCallbackRefreshLayout<ResponseBean<MiaoShaGoodsListResultBean>>(this,refreshLayout) {
            override fun onSuccess(response: Response<ResponseBean<MiaoShaGoodsListResultBean>>) {
                setRecyclerViewData(response.body().data)
                // The page number advances only once a page has arrived, so a failed request is
                // asked for again by the next load; onRefresh puts it back to 1.
                page++
            }

            // onFinish runs after success or failure. It redraws the list and closes the adapter's
            // load-more state, while the refresh layout is passed to the callback's constructor.
            override fun onFinish() {
                super.onFinish()
                adapter!!.notifyDataSetChanged()
                adapter!!.loadMoreComplete()
                adapter!!.loadMoreEnd()
            }
        })
    }

    /**
     * A null body or null list leaves dataList and page as they are apart from the page++ in
     * onSuccess.
     */
    private fun setRecyclerViewData(data: MiaoShaGoodsListResultBean?) {
        if (null == data || null == data.list) return
        // page is still 1 while the first page is handled, because onSuccess increments it only
        // after this call. A refresh therefore clears old rows before adding the new ones.
        if (page == 1) dataList.clear()
        if (data.list != null && !data.list!!.isEmpty()) {

            // Goods are marked buyable only when the selected slot is the one running now, so
            // earlier or later slots list goods without the flag.
            if (nowQiangTimeInex == currentTimeIndex)
            {
                for (bean in data.list!!)
                {
                    bean.isQiang = true
                }
            }

            dataList.addAll(data.list!!)
        }
        // A page with fewer than 10 items is taken as the last one. For example, 7 items stop
        // further load-more until the next refresh.
        if (data!!.list!!.size < 10) {
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_miaoshalist
    }
}
