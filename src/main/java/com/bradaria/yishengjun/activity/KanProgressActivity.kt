/*
 * Shows the progress of one bargain record: it loads the record by `goods_id` or `kanjia_id`,
 * fills the price, progress bar, countdown, helper grid and status views, and offers WeChat
 * sharing. Each pull-to-refresh or countdown expiry runs `clearDisposable()` then
 * `getGoodsInfo()`. That POSTs to one of two endpoints, and the response goes through
 * `initViewData`. `initViewData` overwrites the ids and `goodsDetailKanBean`, then starts a new
 * countdown and buyer ticker through `addDisposable`. The share entry points read
 * `goodsDetailKanBean` and `kanjia_id`, so they only get listeners after a load has filled them.
 */
package com.bradaria.yishengjun.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.KanHistoryUserAdapter
import com.bradaria.yishengjun.bean.Bangkan
import com.bradaria.yishengjun.bean.GoodsKanHistoryAccount
import com.bradaria.yishengjun.bean.KanProgressResultBean
import com.bradaria.yishengjun.utils.AlertDialog
import com.bradaria.yishengjun.utils.IAlertDialog
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.ralrarel.utils.ToastUtils
import com.lzy.okgo.model.Response
import com.lzy.okgo.utils.OkLogger
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.ByteArrayOutputStream
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_kan_progress_goods.*

class KanProgressActivity : BaseActivity() {
    // A getter, so the currency sign is read from resources on every access; the buyer ticker text
    // uses it.
    private val rmb: String get() = resources.getString(R.string.text_rmb_sign)
    // Starts from the intent extra, but every successful load overwrites it from the response,
    // which the order and share actions then use.
    var goods_id: String? = ""
    // Also overwritten by each response, so a page first opened by `goods_id` switches
    // `getGoodsInfo` to the `/user/kanjia_detail` branch on later refreshes once the server
    // returns a non-empty id.
    var kanjia_id: String? = ""
    // Seconds left in the bargain, taken from `indate_second`; only a value above zero starts the
    // countdown.
    var endTime : Long = 0
    var wxapi: IWXAPI? = null
    // Latest response; `wechatShare` reads its `name` with `!!`, which is reachable only after
    // `initViewData` has set it and attached the share listeners.
    var goodsDetailKanBean: KanProgressResultBean? = null
    var kanAdapter: KanHistoryUserAdapter? = null
    // The single list instance the adapter wraps; `initViewData` clears and refills it in place so
    // `notifyDataSetChanged` sees the new rows.
    var kanList: ArrayList<Bangkan> = ArrayList()
    override fun getLayoutId(): Int {
        return R.layout.activity_kan_progress_goods
    }

    // Extras are read before `autoRefresh` so the first load uses them; the adapter is built in
    // the same call, before any network response can reach `initViewData`, which uses
    // `kanAdapter!!`.
    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("砍价进度")
        right_img?.setImageResource(R.mipmap.nav_ico_share)
        // Stays hidden until a response with status 0 makes the share icon visible.
        right_img.visibility = View.INVISIBLE
        if (intent != null) {
            if (intent.hasExtra("goods_id")) {
                goods_id = intent.getStringExtra("goods_id")
            }
            if (intent.hasExtra("kanjia_id")) {
                kanjia_id = intent.getStringExtra("kanjia_id")
            }
        }
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener {
            // Disposing first stops the previous countdown and buyer ticker, so a refresh never
            // leaves two timers updating the same views.
            clearDisposable()
            getGoodsInfo()
        }
        // Returning true consumes every touch, so the user cannot drag the bar; only
        // `initViewData` sets its progress.
        sb_quota.setOnTouchListener { p0, p1 -> true }
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        wxapi?.registerApp("YOUR_WECHAT_APP_ID")
        refreshLayout.autoRefresh()
        initKanHistoryRecyclerview()
    }

    // A null or empty `kanjia_id` loads by `goods_id` through `getKanGoodsInfo`; otherwise the
    // record is loaded by its own id.
    private fun getGoodsInfo() {
        when {
            kanjia_id.isNullOrEmpty() -> getKanGoodsInfo()
            else -> getMyKanGoodsInfo()
        }
    }

    private fun getMyKanGoodsInfo() {
        var args = java.util.HashMap<String, String?>()
        args.put("kanjia_id", kanjia_id)
        postData("/user/kanjia_detail", args, object : JsonCallbackRefreshLayout<ResponseBean<KanProgressResultBean>>(this, refreshLayout) {
            override fun onSuccess(response: Response<ResponseBean<KanProgressResultBean>>) {
                var bean=response.body().data
                initViewData(bean)
            }

            override fun onFinish() {
                super.onFinish()
                // Load-more is disabled in `initView`, so this only keeps the layout from showing
                // a pending footer.
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        })
    }

    // Helpers are shown five per row; load-more is ended at once because the whole list arrives
    // with each detail response.
    private fun initKanHistoryRecyclerview() {
        kanAdapter = KanHistoryUserAdapter(kanList)
        kan_history_recyclerview.layoutManager = GridLayoutManager(this, 5)
        kan_history_recyclerview.adapter = kanAdapter
        kanAdapter!!.disableLoadMoreIfNotFullPage(kan_history_recyclerview)
        kanAdapter!!.notifyDataSetChanged()
        kanAdapter!!.loadMoreComplete()
        kanAdapter!!.loadMoreEnd()
    }

    private fun getKanGoodsInfo() {
        var args = java.util.HashMap<String, String?>()
        args.put("goods_id", goods_id)
        postData("/buy/kanjia_detail", args, object : JsonCallbackRefreshLayout<ResponseBean<KanProgressResultBean>>(this, refreshLayout) {
            override fun onSuccess(response: Response<ResponseBean<KanProgressResultBean>>) {
                var bean=response.body().data
                initViewData(bean)
            }

            override fun onFinish() {
                super.onFinish()
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        })
    }

    // A null body returns early and leaves the page as it was, including any timers that are still
    // running.
    private fun initViewData(data: KanProgressResultBean?) {
        if (null == data) return
        goods_id = data?.goods_id
        kanjia_id = data?.kanjia_id
        goodsDetailKanBean = data
        if (!data?.image.isNullOrEmpty()) {
            displayImage(data?.image, image_thumb)
        }

        goods_name.text = "" + data?.name

        del_price.text = "原价" + resources.getString(R.string.text_rmb_sign) + "${data.del_price}"

        now_price.text = "当前价" + resources.getString(R.string.text_rmb_sign) + "${data.now_price}"

        price.text = "可砍至" + resources.getString(R.string.text_rmb_sign) + "${data.price}"

        // The quotient already has scale 0, so the two fraction digits never apply; the string is
        // parsed back to an Int for the bar.
        val format = NumberFormat.getInstance()
        format.maximumFractionDigits = 2
        // Integer percent of now_price over del_price, truncated before formatting. Example:
        // now_price 38.5 and del_price 100 give 3850 / 100 = 38; now_price 0.60 and del_price 0.90
        // give 66.
        val str = format.format(BigDecimal(data.now_price).multiply(BigDecimal(100)).divide(BigDecimal(data.del_price), 0, RoundingMode.DOWN))
        sb_quota.progress = String.format("%s", str).toInt()

        // Goes through BigDecimal so a decimal string works too; `toLong` drops the fraction, e.g.
        // "125.9" gives 125.
        endTime = BigDecimal(data?.indate_second).toLong()
        if (endTime>0){
            time(endTime)}


        // The list is rebuilt rather than appended to, so a refresh does not duplicate helpers.
        kanList.clear()
        data?.bangkan_list?.run {
            kanList.addAll(this)
        }
        kanAdapter!!.notifyDataSetChanged()
        history_title.text = "已有${kanList.size}位好友助力"

        // Every status view is hidden first, so a status that changed on reload does not leave the
        // previous branch's views showing.
        kanjia_status_image.visibility=View.GONE
        kanjia_stutus_result_layout.visibility=View.GONE
        kanjia_stutus_info_layout.visibility=View.GONE
        kanjia_stutus_buynow.visibility=View.GONE
        right_img.setOnClickListener {
            data?.run {
                // The icon is only visible for status 0, and this check also ignores clicks if the
                // status is anything else.
                if (data.status!=0)return@setOnClickListener
                shareShowDialog(data.image_thumb)
            }
        }
        // Only statuses 0, 1 and 2 are handled; any other value leaves all status views hidden.
        when(data?.status){
            0->{
                right_img.visibility=View.VISIBLE
                kanjia_stutus_info_layout.visibility=View.VISIBLE
                kanjia_stutus_buynow.visibility=View.VISIBLE
                kanjia_stutus_buynow.setOnClickListener {
                    startActivity(Intent(this, ShopCarCreateOrderActivity::class.java)
                            .putExtra("goods_id", goods_id)
                            .putExtra("specs", "")
                            .putExtra("amount", "1")
                            .putExtra("kanjia", true))
                }
                kanjia_stutus_endbtn.text="邀请好友帮我砍价"
                kanjia_stutus_endbtn.setOnClickListener {
                    shareShowDialog(data.image_thumb)
                }
                // `compareTo` ignores scale, so "10.0" and "10.00" count as equal; reaching the
                // floor price turns the in-progress view into the success view.
                if (BigDecimal(data?.price).compareTo(BigDecimal(data?.now_price))==0) {
                    kanjia_stutus_info_layout.visibility=View.GONE
                    kanjia_stutus_buynow.visibility=View.GONE
                    kanjia_status_image.visibility=View.VISIBLE
                    kanjia_status_image.setImageResource(R.mipmap.kj_ico_sucess)
                    kanjia_stutus_result_layout.visibility=View.VISIBLE
                    kanjia_stutus_result_text.text="砍价成功"
                    kanjia_stutus_result_text.setTextColor(ContextCompat.getColor(this,R.color.color_333333))
                    kanjia_stutus_result_money.text=data.now_price
                    kanjia_stutus_result_stutusstr.text="砍价成功"
                    kanjia_stutus_endbtn.text=resources.getString(R.string.text_rmb_sign)+data.now_price+"去购买"
                    kanjia_stutus_endbtn.setOnClickListener {
                        startActivity(Intent(this, ShopCarCreateOrderActivity::class.java)
                                .putExtra("goods_id", goods_id)
                                .putExtra("specs", "")
                                .putExtra("amount", "1")
                                .putExtra("kanjia", true))
                    }

                    // This dialog opens on every load that meets the condition, including
                    // refreshes and the reload at countdown expiry.
                    var successDialog=AlertDialog(this, R.layout.dialog_kan_success)
                      successDialog.findViewById<ImageView>(R.id.dismiss_btn).setOnClickListener { successDialog.dismiss() }
                      successDialog.findViewById<TextView>(R.id.kan_success_tobuy).setOnClickListener {
                          startActivity(Intent(this, ShopCarCreateOrderActivity::class.java)
                                  .putExtra("goods_id", goods_id)
                                  .putExtra("specs", "")
                                  .putExtra("amount", "1")
                                  .putExtra("kanjia", true))
                          successDialog.dismiss()
                      }
                     successDialog.show()


                }
            }
            // Status 1 shows the success result, with a button that leads to `KanListActivity`.
            1->{
                kanjia_status_image.visibility=View.VISIBLE
                kanjia_status_image.setImageResource(R.mipmap.kj_ico_sucess)
                kanjia_stutus_result_layout.visibility=View.VISIBLE
                kanjia_stutus_result_text.text="砍价成功"
                kanjia_stutus_result_text.setTextColor(ContextCompat.getColor(this,R.color.color_333333))
                kanjia_stutus_result_money.text=data.now_price
                kanjia_stutus_result_stutusstr.text="砍价成功"
                kanjia_stutus_endbtn.text="去砍其它好货"
                kanjia_stutus_endbtn.setOnClickListener {
                    startActivity(Intent(this, KanListActivity::class.java))
                }

            }
            // Status 2 shows the failure icon, the red text color and the expired message.
            2->{
                kanjia_status_image.visibility=View.VISIBLE
                kanjia_status_image.setImageResource(R.mipmap.kj_ico_fail)
                kanjia_stutus_result_layout.visibility=View.VISIBLE
                kanjia_stutus_result_text.text="砍价失败"
                kanjia_stutus_result_text.setTextColor(ContextCompat.getColor(this,R.color.color_FF4A2C))
                kanjia_stutus_result_money.text=data.now_price
                kanjia_stutus_result_stutusstr.text="活动已过期"
                kanjia_stutus_endbtn.text="去砍其它好货"
                kanjia_stutus_endbtn.setOnClickListener {
                    startActivity(Intent(this, KanListActivity::class.java))
                }
            }
        }

        // The ticker starts only for a non-empty list, so `setView` never indexes an empty
        // `buyHistory`; it first ticks after 1 s and then every 5 s.
        if(data?.goods_account!=null) {
            buyHistory.clear()
            buyHistory.addAll(data?.goods_account)
            if (!data.goods_account.isEmpty()) {
                addDisposable(
                        Observable.interval(1, 5, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe { moveNext() }
                )

            }
        }

    }
    // Index of the buyer shown last; it is not reset on reload, and `setView` wraps it to 0 when
    // it runs past a shorter new list.
    var mCurrPos: Int = 0
    val buyHistory: ArrayList<GoodsKanHistoryAccount> = ArrayList()
    // Adds the next buyer's view to the flipper before `showNext`, so the animation moves onto the
    // new child.
    private fun moveNext() {
        setView(mCurrPos,mCurrPos+1)
        homepage_notice_vf.run {
            setInAnimation(this@KanProgressActivity, R.anim.in_bottomtop)
            setOutAnimation(this@KanProgressActivity, R.anim.out_topbottom)
            showNext()
        }

    }

    // Wraps the target index at either end, e.g. with 3 buyers, curr 2 and i 3 give position 0;
    // `moveNext` only ever asks for curr+1.
    private fun setView(curr: Int, i: Int) {
        val view = layoutInflater.inflate(R.layout.view_buyhistory_layout, null, false)
        val img = view.findViewById<ImageView>(R.id.buy_history_image)
        val historyText = view.findViewById<TextView>(R.id.history_text)
        var position=i
        if (curr < position) {
            if (position > (buyHistory.size-1)) {
                position = 0
            }
        }else if (curr > position) {
            if (position < 0) {
                position    = buyHistory.size-1
            }
        }
        if (buyHistory[position].head.isNullOrBlank()){
        displayImage(R.mipmap.shop_logo,img)}else{
        displayImage(buyHistory[position].head,img)}
        historyText.text = "${buyHistory[position].nick}刚以"+rmb+"${buyHistory[position].now_price}购买"
        // Keeps at most two children, the visible one and the new one, by dropping the oldest
        // before appending.
        if (homepage_notice_vf.childCount > 1) {
            homepage_notice_vf.removeViewAt(0)
        }
        homepage_notice_vf.addView(view, homepage_notice_vf.childCount)
        mCurrPos = position
    }

    // Both buttons pass the same thumbnail URL; they differ only in the scene flag.
    private fun shareShowDialog(image_thumb: String?){
        var builder = IAlertDialog(this, IAlertDialog.LayoutStyle.SHOW_Share_PanelFrom_KanJia, Gravity.BOTTOM)
        builder.show()
        builder.setCanceledOnTouchOutside(true)
        builder.findViewById<TextView>(R.id.share_to_friends).setOnClickListener {
            shareWX(image_thumb)
        }
        builder.findViewById<TextView>(R.id.share_to_pyq).setOnClickListener {
            sharePYQ(image_thumb)
        }
    }

    // `interval` emits 0, 1, 2… one per second, and `map` turns these into l, l-1… For l = 3 this
    // shows 3, 2, 1, 0 over four seconds, then `take(l+1)` completes the stream.
    fun time(l : Long){
        addDisposable(
            Observable.interval( 1, TimeUnit.SECONDS)
                .map( { l - it })
                .take((l+1))
                .observeOn(
                        AndroidSchedulers.mainThread())
                    .doOnComplete {
                        // Refetches when the countdown reaches zero, so the page picks up the
                        // status change at expiry; like a refresh, it first stops this load's
                        // buyers ticker, and the reload starts one if its page has buyers.
                        clearDisposable()
                        getGoodsInfo()
                    }
                    .subscribe{
                        changeTime(it!!)
                    }
        )
    }
    // Splits seconds into day/hour/minute/second, e.g. 90061 gives 1, 1, 1, 1; the values are not
    // zero-padded.
    private fun changeTime(it: Long) {
        val day = it / 3600 / 24
        val hour = it / 3600 % 24
        val minute = (it / 60 % 60)
        val second = it%60
        tv_day.text=day.toString()
        tv_hour.text=hour.toString()
        tv_minute.text=minute.toString()
        tv_second.text=second.toString()
    }
    // Flag 0 selects the session scene in `wechatShare`.
    private fun shareWX(path: String?) {
        wechatShare(0, path)
    }
    // Flag 1 selects the timeline scene.
    private fun sharePYQ(path: String?) {
        wechatShare(1, path)
    }
    /**
     * 微信分享
     * */
    private fun wechatShare(flag: Int, url: String?) {//0为好友，1为朋友圈
        // Checked on the calling thread before any background work starts, so the toast shows
        // without a thread switch.
        if (!wxapi!!.isWXAppInstalled) {
            ToastUtils.showToast("你未安装微信.分享失败.")
            return
        }
        // Runs off the main thread because Glide's `get()` blocks until the image has downloaded.
        Thread(Runnable {
            // The shared page link is built from the current `kanjia_id`, which the last load set.
            val imgurl = "http://share.example/kanjia/${kanjia_id}";
            OkLogger.v("_-------------------:$imgurl")
            val webpage = WXWebpageObject()
            webpage.webpageUrl = imgurl
            val msg = WXMediaMessage(webpage)

            msg.title = goodsDetailKanBean!!.name
            msg.description = "砍价内容"
            // A missing or undownloadable thumbnail leaves the share without a picture.
            try {
                val bitmap: Bitmap = Glide.with(this@KanProgressActivity)
                        .asBitmap()
                        .load(url)
                        .into(100, 150)
                        .get()//设置 Bitmap
                msg.thumbData = bmpToByteArray(bitmap, true)
            } catch (e: Exception) {
            }
            val req = SendMessageToWX.Req()
            // Current milliseconds, so each request gets its own transaction value.
            req.transaction = System.currentTimeMillis().toString()
            req.message = msg
            req.scene = if (flag == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline

            wxapi!!.sendReq(req)
        }).start()
    }
    // Appends the current milliseconds to the given prefix, e.g. "img" plus the time.
    fun buildTransaction(type: String): String {
        return type + System.currentTimeMillis().toString()
    }
    // Crops the top-left square with side min(width, height) without scaling, e.g. 100×150 gives
    // 100×100. It then redraws that square as RGB_565 and compresses it to JPEG at quality 30. The
    // source bitmap is recycled when `needRecycle` is true, and the square is always recycled
    // after compression.
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        var newSize=0
        var newHeight = 0
        var newWidth = 0
        if (bmp.getHeight() > bmp.getWidth()) {
            newSize = bmp.getWidth()
            newHeight = bmp.getWidth()
            newWidth = bmp.getWidth()
        } else {
            newSize = bmp.getHeight()
            newHeight = bmp.getHeight()
            newWidth = bmp.getHeight()
        }


        val thumb = Bitmap.createBitmap(newSize, newSize, Bitmap.Config.RGB_565)
        val canvas = Canvas(thumb)
        canvas.drawBitmap(bmp, Rect(0, 0, newWidth, newHeight), Rect(0, 0, newWidth, newHeight), null)
        if (needRecycle) {
            bmp.recycle()
        }
        val output = ByteArrayOutputStream()
        thumb.compress(Bitmap.CompressFormat.JPEG, 30, output)
        thumb.recycle()
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
        }

        return result
    }

}
