/*
 * Shows one goods item's details and drives buying it. initView reads goods_id and the miaosha and
 * kanjia flags from the intent, picks the bottom bar, and starts a refresh whose listener posts to
 * one of three detail endpoints. Each success stores the bean in goods_bean, rebuilds a fixed
 * sequence of typed rows for GoodsDetailAdapter, then derives the collect icon and, when
 * ms_start_time is set, the miaosha_buy state. Spec choice goes through
 * GoodsDetailChooseSpecsActivity under three request codes, and onActivityResult records the
 * choice before it updates the header, adds to cart or opens order creation. buyNow relies on
 * chosenSpec, which only chooseEnd sets.
 */
package com.bradaria.yishengjun.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.TextView

import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.GoodsDetailAdapter
import com.bradaria.yishengjun.bean.GoodsDetailItemBean
import com.bradaria.yishengjun.bean.GoodsDetailResultBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.ralrarel.utils.ToastUtils
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_goodsdetail.*

import java.text.SimpleDateFormat
import java.util.Date

class GoodsDetailActivity : BaseActivity(), BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Null until a detail request succeeds, and replaced on every refresh; shoucangNet changes its
     * collect field in place instead of fetching again.
     */
    var goods_bean: GoodsDetailResultBean? = null
    /**
     * Sent as the goods_id parameter of every request and passed on to the screens opened from
     * here.
     */
    var goods_id: String? = ""
    /**
     * When both miaosha and kanjia are true, miaosha wins, both for the bottom bar and for the
     * endpoint.
     */
    var miaosha = false
    var kanjia = false
    var dataList: ArrayList<GoodsDetailItemBean> = ArrayList()
    var adapter: GoodsDetailAdapter? = null
    /**
     * Seconds from now to ms_end_time, set only while inside the miaosha window; e.g. 90 minutes
     * left gives 5400.
     */
    var endTime = 0
    /**
     * The three request codes tell onActivityResult what to do once a spec is chosen: only show
     * it, add to cart, or buy now.
     */
    val Choose_Specs = 100  //选择规格
    val Choose_Specs_AddShopCar = 101   //加入购物车,点击之后选了规格
    val Choose_Specs_BuyNow = 102   //立即购买,点击选了规格之后

    override fun getLayoutId(): Int {
        return R.layout.activity_goodsdetail
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("商品详情")
        right_img?.setImageResource(R.mipmap.nav_ico_collect_b)
        right_img2.visibility = View.GONE
        // Clicks on these ids arrive in onClick below.
        addOnClickListeners(R.id.right_bar, R.id.toadd_shopcar, R.id.to_shopindex, R.id.to_shopcar, R.id.buy_now, R.id.miaosha_buy, R.id.kanjia_buy)
        initViewIntent(intent)
        initRecyclerView()
    }

    /**
     * A missing flag extra keeps the field's current value, and a null intent changes none of the
     * fields.
     */
    fun initViewIntent(intent: Intent?) {
        if (intent != null) {
            goods_id = intent.getStringExtra("goods_id")
            if (intent.hasExtra("miaosha")) {
                miaosha = intent.getBooleanExtra("miaosha", false)
            }
            if (intent.hasExtra("kanjia")) {
                kanjia = intent.getBooleanExtra("kanjia", false)
            }
        }
        //如果是秒杀，底部秒杀按钮出现
        if (miaosha) {
            miaosha_buy.visibility = View.VISIBLE
        }
        else if (kanjia) {
            kanjia_buy.visibility = View.VISIBLE
        }
        else {
            normal_buy.visibility = View.VISIBLE
        }
        // Starts the refresh; the listener set in initRecyclerView turns it into getDataList_2.
        refreshLayout.autoRefresh()
    }

    fun initRecyclerView() {
        adapter = GoodsDetailAdapter(dataList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Binding the adapter to the list is what lets chooseEnd look up views through
        // getViewByPosition.
        adapter!!.bindToRecyclerView(recyclerView)
        // Together with finishLoadMoreWithNoMoreData in the callbacks, this keeps the single-page
        // detail from paging.
        adapter!!.disableLoadMoreIfNotFullPage(recyclerView)
        adapter!!.setOnItemChildClickListener(this)
        // Every pull or autoRefresh fetches the whole detail again and rebuilds all rows.
        refreshLayout.setOnRefreshListener {
            getDataList_2()
        }
    }

    //第一页，请求数据
    fun getDataList_2() {
        when {
            miaosha -> getMiaoShaGoodsData()
            kanjia -> getKanJiaGoodsData()
            else -> getNormalGoodsData()
        }
    }

    /**
     * The three detail fetches differ only in endpoint; each success hands the new bean to
     * setRecyclerViewData.
     */
    private fun getKanJiaGoodsData() {
        val params = HashMap<String, String?>()
        params["goods_id"] = goods_id
        postData("/goods/detail_kj", params, object : JsonCallbackRefreshLayout<ResponseBean<GoodsDetailResultBean>>(this, refreshLayout) {
            override fun onSuccess(response: Response<ResponseBean<GoodsDetailResultBean>>) {
                goods_bean = response.body().data
                setRecyclerViewData()
            }

            override fun onFinish() {
                super.onFinish()
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        })
    }

    fun getNormalGoodsData() {
        val params = HashMap<String, String?>()
        params["goods_id"] = goods_id
        postData("/goods/detail", params, object : JsonCallbackRefreshLayout<ResponseBean<GoodsDetailResultBean>>(this, refreshLayout) {
            override fun onSuccess(response: Response<ResponseBean<GoodsDetailResultBean>>) {
                goods_bean = response.body().data
                setRecyclerViewData()
            }

            override fun onFinish() {
                super.onFinish()
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        })
    }

    fun getMiaoShaGoodsData() {
        val params = HashMap<String, String?>()
        params["goods_id"] = goods_id
        postData("/goods/detail_ms", params, object : JsonCallbackRefreshLayout<ResponseBean<GoodsDetailResultBean>>(this, refreshLayout) {
            override fun onSuccess(response: Response<ResponseBean<GoodsDetailResultBean>>) {
                goods_bean = response.body().data
                setRecyclerViewData()
            }

            override fun onFinish() {
                super.onFinish()
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        })
    }

    /**
     * Rebuilds the rows in a fixed order with the banner always at position 0, which
     * complieEndTime and chooseEnd rely on. With three scores the list is banner, two evaluate
     * rows, tuijian, html title, html info, xihuan: seven rows; with no scores it is five.
     */
    fun setRecyclerViewData() {
        dataList.clear()
        // Both lists are cleared so no rows from the previous refresh stay in the adapter.
        adapter!!.data.clear()
        dataList.add(GoodsDetailItemBean(goods_bean, GoodsDetailItemBean.SCORLL_BANNER))
        goods_bean?.let {
            if (it.score_list != null) {
                val size = it.score_list.size
                // Only the first two entries of score_list become rows, whatever its size.
                if (size >= 1)
                    dataList.add(GoodsDetailItemBean(it.score_list[0], GoodsDetailItemBean.SCORLL_EVALUATE))
                if (size >= 2)
                    dataList.add(GoodsDetailItemBean(it.score_list[1], GoodsDetailItemBean.SCORLL_EVALUATE))
            }
        }
        dataList.add(GoodsDetailItemBean(goods_bean, GoodsDetailItemBean.SCORLL_TUIJIAN))
        dataList.add(GoodsDetailItemBean(goods_bean, GoodsDetailItemBean.GOODS_HTML_TITLE))
        dataList.add(GoodsDetailItemBean(goods_bean, GoodsDetailItemBean.GOODS_HTML_INFO))
        dataList.add(GoodsDetailItemBean(goods_bean, GoodsDetailItemBean.SCORLL_XIHUAN))
        // Redrawn before commonDataSolve and complieEndTime run, so their notifyItemChanged(0)
        // targets the new banner row.
        adapter!!.notifyDataSetChanged()
        //通用化数据处理
        commonDataSolve()
        complieEndTime()
    }

    //处理通用性数据
    fun commonDataSolve() {
        // Only collect equal to "1" shows the red icon; null, empty or any other value shows the
        // plain one. The click listener is set again in both branches.
        if (!goods_bean?.collect.isNullOrEmpty()) {
            if (goods_bean?.collect == "1") {
                right_img?.setImageResource(R.mipmap.nav_ico_collected_red)
                right_img.setOnClickListener { shoucangNet() }
                return
            }
        }
        right_img?.setImageResource(R.mipmap.nav_ico_collect_b)
        right_img.setOnClickListener { shoucangNet() }
    }

    /**
     * Picks the endpoint from the current collect value: "1" posts to collect_cancel, anything
     * else to collect. On success it flips collect locally ("1" becomes "0", anything else becomes
     * "1") and redraws the icon.
     */
    private fun shoucangNet() {
        var url = "/goods/collect"
        if (!goods_bean?.collect.isNullOrEmpty()) {
            if (goods_bean?.collect == "1") {
                url = "/goods/collect_cancel"
            }
        }
        val params = HashMap<String, String?>()
        params["goods_id"] = goods_id
        postData(url, params, object : DialogCallback<ResponseBean<AResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>) {
                if (!goods_bean?.collect.isNullOrEmpty()) {
                    if (goods_bean?.collect == "1") {
                        goods_bean?.collect = "0"
                        commonDataSolve()
                        return
                    }
                }
                goods_bean?.collect = "1"
                commonDataSolve()
            }
        })
    }

    /**
     * Parses at minute precision in the device's default time zone; text not in this pattern makes
     * parse throw ParseException.
     */
    val tempSDFLong = SimpleDateFormat("yyyy-MM-dd HH:mm")

    /**
     * Returns early when there is no ms_start_time, leaving the bottom buttons as they are.
     * Otherwise it clears the shown end-time fields, disables miaosha_buy, and compares the
     * current time to the window. With start 10:00 and end 12:00, 09:00 takes the first branch,
     * 13:00 the second, and 10:30 the third, giving endTime 5400.
     */
    private fun complieEndTime() {
        if (goods_bean!!.ms_start_time.isNullOrEmpty()) {
            return
        }
        goods_bean!!.ms_showEndTime_Title = ""
        goods_bean!!.ms_showEndTime = ""
        val startDate = tempSDFLong.parse(goods_bean!!.ms_start_time)
        val endDate = tempSDFLong.parse(goods_bean!!.ms_end_time)
        //先置为不可购买
        miaoshaEnd()
        val now = Date()
        //还没有到开始时间
        if (now.before(startDate)) {
            goods_bean!!.ms_showEndTime_Title = "秒杀还未开始"
            goods_bean!!.ms_showEndTime = "00:00"
            miaosha_buy.text = "秒杀还未开始"
            // Rebinds row 0, the banner row built from goods_bean, after its ms_showEndTime fields
            // change.
            adapter!!.notifyItemChanged(0)
        }
        //已经结束
        else if (now.after(endDate)) {
            goods_bean!!.ms_showEndTime_Title = "秒杀已经结束"
            goods_bean!!.ms_showEndTime = "00:00"
            miaosha_buy.text = "秒杀已经结束"
            adapter!!.notifyItemChanged(0)
        }
        //在时间范围之内或者相等
        else if (now.after(startDate) && now.before(endDate) || now == (startDate)) {
            endTime = ((endDate.time - now.time) / 1000).toInt()
            adapter!!.notifyItemChanged(0)
            miaosha_buy.isEnabled = true
            miaosha_buy.setBackgroundColor(ContextCompat.getColor(this, R.color.color_EC3638))
            miaosha_buy.text = "立即抢购"
        } else {
            miaoshaEnd()
        }
    }

    /**
     * Greys out and disables miaosha_buy; since complieEndTime calls it first, every branch except
     * the in-window one leaves the button disabled.
     */
    fun miaoshaEnd() {
        miaosha_buy.isEnabled = false
        miaosha_buy.setBackgroundColor(ContextCompat.getColor(this, R.color.color_a8a8a8))
    }


    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view!!.id) {
            // For kanjia goods a tap on the spec row does nothing.
            R.id.choose_spec -> {
                if (!kanjia)
                    startActivityForResult(Intent(this, GoodsDetailChooseSpecsActivity::class.java)
                            .putExtra("goods_bean", goods_bean), Choose_Specs)
            }
            R.id.comment_count_layout -> {
                startActivity(Intent(this, GoodsDetailCommentListActivity::class.java)
                        .putExtra("goods_id", goods_id))
            }
            R.id.goods_detail_couponpanel -> {
                startActivity(Intent(this, GoodsDetailCouponListActivity::class.java)
                        .putExtra("goods_bean", goods_bean))
            }
        }
    }

    //商品详情，选完规格，跳转过来的页面
    var endSpecStr: String? = ""
    var endSpecId: String? = ""
    /**
     * Defaults to "1" and is reset to "1" on each OK result before the returned count is read.
     */
    var choiceCount: String = "1"
    // The chosen spec and count as the header shows them, e.g. " 5kg 2件"; null until one is chosen.
    var chosenSpec: String? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The spec text is cleared on every result, even a cancelled one, while chosenSpec keeps
        // the last choice.
        endSpecStr = ""
        // A result that is not RESULT_OK leaves endSpecId and choiceCount as they were.
        if (resultCode == Activity.RESULT_OK) {
            choiceCount = "1"
            if (requestCode == Choose_Specs) {
                if (data!!.hasExtra("endSpecStr")) {
                    endSpecStr = data.getStringExtra("endSpecStr")
                }
                if (data != null && data.hasExtra("endSpecId")) {
                    endSpecId = data.getStringExtra("endSpecId")
                }
                choiceCount = data.getStringExtra("choiceCount")
                chooseEnd()
            }
            // After recording the choice, this posts it to the cart with addShopCarConfirmDialog.
            if (requestCode == Choose_Specs_AddShopCar) {
                if (data!!.hasExtra("endSpecStr")) {
                    endSpecStr = data.getStringExtra("endSpecStr")
                }
                if (data != null && data.hasExtra("endSpecId")) {
                    endSpecId = data.getStringExtra("endSpecId")
                }
                choiceCount = data.getStringExtra("choiceCount")
                chooseEnd()
                addShopCarConfirmDialog()
            }
            // After recording the choice, this opens order creation with the same goods_id, specs
            // and amount that buyNow sends.
            if (requestCode == Choose_Specs_BuyNow) {
                if (data!!.hasExtra("endSpecStr")) {
                    endSpecStr = data.getStringExtra("endSpecStr")
                }
                if (data != null && data.hasExtra("endSpecId")) {
                    endSpecId = data.getStringExtra("endSpecId")
                }
                choiceCount = data.getStringExtra("choiceCount")
                chooseEnd()
                startActivity(Intent(this, ShopCarCreateOrderActivity::class.java)
                        .putExtra("goods_id", goods_id).putExtra("specs", endSpecId).putExtra("amount", choiceCount))
            }
        }
    }

    /**
     * Appends the count to the spec text; for example "5kg" with count "2" becomes "5kg 2件", and
     * an empty spec with count "1" becomes " 1件". When row 0 is off screen, a rebind is requested;
     * otherwise its TextView is updated directly.
     */
    fun chooseEnd() {
        // The header row at position 0 has no view while it is off screen; it is then bound
        // again and shows chosenSpec.
        val view = adapter!!.getViewByPosition(0, R.id.choose_spec) as TextView?
        if (endSpecStr.isNullOrEmpty())
            endSpecStr = ""
        endSpecStr += " $choiceCount" + "件"
        // chosenSpec is what buyNow checks to know a spec was already chosen.
        chosenSpec = endSpecStr
        if (view == null) adapter!!.notifyItemChanged(0)
        view?.text = endSpecStr
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            // Opens the spec screen on every tap, even when a spec was already chosen; nothing
            // happens before goods_bean has loaded.
            R.id.toadd_shopcar ->
                if (goods_bean != null)
                //点击事件提醒选择规格
                    startActivityForResult(Intent(this, GoodsDetailChooseSpecsActivity::class.java)
                            .putExtra("goods_bean", goods_bean), Choose_Specs_AddShopCar)
            R.id.to_shopindex -> {
                startActivity(Intent(this, ShopIndexActivity::class.java)
                        .putExtra("shop_id", goods_bean?.shop_id + ""))
            }
            R.id.to_shopcar -> {
                startActivity(Intent(this, ShopCarActivity::class.java))
            }
            R.id.buy_now -> {
                buyNow()
            }
            //秒杀，立即购买
            R.id.miaosha_buy -> {
                buyNow()
            }
            R.id.kanjia_buy -> {
                // kanjia equal to 1 opens the progress screen; any other value, including a null
                // goods_bean, opens the address screen.
                if (goods_bean?.kanjia == 1)
                    startActivity(Intent(this, KanProgressActivity::class.java)
                            .putExtra("goods_id", goods_id + ""))
                else
                    startActivity(Intent(this, KanChooseAddressActivity::class.java)
                            .putExtra("goods_id", goods_id + ""))

            }
        }
    }

    /**
     * Sends the current goods_id, amount and spec id to /cart/intocart and shows the server's msg
     * as a centered toast.
     */
    private fun addShopCarConfirmDialog() {
        val params = HashMap<String, String?>()
        params["goods_id"] = goods_id
        params["amount"] = choiceCount
        params["specs"] = endSpecId
        postData("/cart/intocart", params, object : DialogCallback<ResponseBean<GoodsDetailResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<GoodsDetailResultBean>>) {
                ToastUtils.showToastCenter(response.body().msg)
            }

            override fun onFinish() {
                super.onFinish()
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        })
    }

    /**
     * Does nothing before goods_bean has loaded. Once chosenSpec is set, later taps go straight to
     * order creation with the stored choice; otherwise the spec screen opens under
     * Choose_Specs_BuyNow.
     */
    fun buyNow() {
        if (goods_bean == null) {
            return
        }
        // A chosenSpec means chooseEnd has run, so endSpecId and choiceCount already hold the
        // choice and the spec screen is skipped.
        if (chosenSpec != null)
        //点击事件，直接确认订单
            startActivity(Intent(this, ShopCarCreateOrderActivity::class.java).putExtra("goods_id", goods_id).putExtra("specs", endSpecId).putExtra("amount", choiceCount))
        else {
            //未选择规格
            Log.d("TAGGG", "----------------立即购买---------------" + goods_bean)
            startActivityForResult(Intent(this, GoodsDetailChooseSpecsActivity::class.java).putExtra("goods_bean", goods_bean), Choose_Specs_BuyNow)
        }
    }
}
