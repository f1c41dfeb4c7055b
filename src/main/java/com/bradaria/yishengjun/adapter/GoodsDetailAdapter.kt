/*
 * Binds each row of a goods detail list: every GoodsDetailItemBean picks its layout by
 * itemMultiType, and convert sends it to a bind method for the image banner and price block, a
 * review, the recommended or "xihuan" grids, or a WebView that shows the HTML description. Several
 * binds cast mContext to GoodsDetailActivity and read its chosenSpec, kanjia, miaosha and endTime,
 * so the adapter must be built with that activity as context. In a flash sale, initTopBanner
 * starts time(), an RxJava one-second interval that formats each remaining value through
 * changeTime and calls the activity's miaoshaEnd when it completes. countdownFor and secondsLeft
 * outlive rebinding, so a redrawn banner row goes on from where its countdown stood.
 */
package com.bradaria.yishengjun.adapter

import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.activity.GoodsDetailActivity
import com.bradaria.yishengjun.activity.PhotoViewActivity
import com.bradaria.yishengjun.bean.GoodsDetailItemBean
import com.bradaria.yishengjun.bean.GoodsDetailResultBean
import com.bradaria.yishengjun.bean.GoodsDetailScore
import com.bradaria.yishengjun.utils.MyWebViewClient
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.ralrarel.base.BaseActivity
import com.ralrarel.utils.SDRatingBar
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.math.BigDecimal
import java.util.concurrent.TimeUnit

class GoodsDetailAdapter(data:ArrayList<GoodsDetailItemBean>): BaseQuickAdapter<GoodsDetailItemBean, BaseViewHolder>(data) {
    /**
     * Rebuilt by changeTime on every tick, so it only ever holds the last text shown.
     */
    var endTimeSt:StringBuffer =StringBuffer("")
    // The banner's running countdown, the end time it counts to and the seconds it shows next: a
    // redraw of the row replaces the countdown, which carries on from there.
    private var countdown: Disposable? = null
    private var countdownFor = 0
    /**
     * Each tick sets this to the value on screen minus one, so a rebind restarts time() at the
     * next second instead of showing the current one again.
     */
    private var secondsLeft = 0L
    init {
        // The same itemMultiType also drives convert's when, so a new row type needs a layout
        // registered here and a branch there.
        multiTypeDelegate=object : MultiTypeDelegate<GoodsDetailItemBean>(){
            override fun getItemType(entity: GoodsDetailItemBean): Int {
                return entity.itemMultiType
            }
        }
        multiTypeDelegate.registerItemType(GoodsDetailItemBean.SCORLL_BANNER, R.layout.activity_goodsdetail_banner)
            .registerItemType(GoodsDetailItemBean.SCORLL_EVALUATE, R.layout.activity_goodsdetail_evaluate)
            .registerItemType(GoodsDetailItemBean.SCORLL_TUIJIAN, R.layout.item_shopindex_shop_tuijian)
            .registerItemType(GoodsDetailItemBean.GOODS_HTML_TITLE, R.layout.activity_goodsdetail_webview_title)
            .registerItemType(GoodsDetailItemBean.GOODS_HTML_INFO, R.layout.activity_goodsdetail_webview)
            .registerItemType(GoodsDetailItemBean.SCORLL_XIHUAN, R.layout.item_shopindex_shop_xihuan)
        endTimeSt=StringBuffer("")
    }

    override fun convert(helper: BaseViewHolder?, item: GoodsDetailItemBean?) {
        // A null item throws here; a type with no branch is shown with its layout as inflated.
        when(item!!.itemMultiType){
            GoodsDetailItemBean.SCORLL_BANNER->initTopBanner(helper,item)
            GoodsDetailItemBean.SCORLL_EVALUATE->initTopPingJia(helper,item)
            GoodsDetailItemBean.SCORLL_TUIJIAN->initTuiJian(helper,item)
            // The title row is static layout and needs no data.
            GoodsDetailItemBean.GOODS_HTML_TITLE->{}
            GoodsDetailItemBean.GOODS_HTML_INFO->{
                // Throws ClassCastException if the row's bean is not a GoodsDetailResultBean.
                val resultBean=item.bean as GoodsDetailResultBean
                val webview_content=helper!!.getView<WebView>(R.id.webview_content)
                initWebViewSet(webview_content)
                // The HTML is loaded 400 ms after the settings are applied rather than at once.
                // It is passed with no base URL, which takes '#' and '%' as they are (a data
                // string would need them encoded); relative URLs in the content have no base.
                webview_content.postDelayed(Runnable {
                    webview_content.loadDataWithBaseURL(null, resultBean.content, "text/html", "UTF-8", null)
                },400)

            }
            GoodsDetailItemBean.SCORLL_XIHUAN->{
                initXiHuan(helper,item)
            }
        }
    }

    //设置webview
    private fun initWebViewSet(webview_content: WebView) {
        // SINGLE_COLUMN fits the content to the view's width; JavaScript is on so page scripts
        // run, and network images are not blocked.
        webview_content.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webview_content.settings.javaScriptEnabled = true
        webview_content.settings.blockNetworkImage = false
        if (Build.VERSION.SDK_INT >= 21) {
            // MIXED_CONTENT_ALWAYS_ALLOW lets http resources load inside the page. The setting
            // exists only from API 21.
            webview_content.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        webview_content.webViewClient = MyWebViewClient(webview_content)
    }


    private fun initTopBanner(helper: BaseViewHolder?, item: GoodsDetailItemBean) {
        val resultBean = item.bean as GoodsDetailResultBean
        //商品头部滚动图
        val images = resultBean.images
        val banner = helper!!.getView<Banner>(R.id.goods_top_banner)
        // Banner.start() applies the loader, images and style set before it, so it has to come
        // last; with autoplay off the user swipes by hand.
        banner.setImageLoader(GlideImageLoader())
        banner.setImages(images)
        banner.setBannerStyle(2)
        banner.isAutoPlay(false)
        banner.start()

        // 商品价格
        helper.getView<TextView>(R.id.price).text = resultBean.price
        // 商品名称
        helper.getView<TextView>(R.id.name).text = resultBean.name
        // 商品好评率
        helper.setText(R.id.score, "好评：" + resultBean.score)
            .setText(R.id.score_num, "共" + resultBean.score_num + "条")

        //优惠券
        if (resultBean.coupon != null && !resultBean.coupon!!.isEmpty()) {
            helper.getView<View>(R.id.goods_detail_couponpanel).visibility = View.VISIBLE
            if (resultBean.coupon!!.size >= 1) {
                helper.getView<TextView>(R.id.goods_detail_coupon1).text =
                    "满" + resultBean.coupon!![0].money_max + "减" + resultBean.coupon!![0].money
            }
            if (resultBean.coupon!!.size >= 2) {
                helper.getView<TextView>(R.id.goods_detail_coupon2).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.goods_detail_coupon2).text =
                    "满" + resultBean.coupon!![1].money_max + "减" + resultBean.coupon!![1].money
            }
            helper.getView<TextView>(R.id.coupon_count).text =
                "共" + resultBean.coupon!!.size + "张"
        } else {
            helper.getView<View>(R.id.goods_detail_couponpanel).visibility = View.GONE
        }
        // These ids are reported to the adapter's child-click listener, which the activity can
        // then handle.
        helper.addOnClickListener(R.id.goods_detail_couponpanel)
        helper.addOnClickListener(R.id.choose_spec)
        helper.addOnClickListener(R.id.comment_count_layout)
        // A spec chosen while this row was off screen is shown when it is bound again.
        (mContext as GoodsDetailActivity).chosenSpec?.let { helper.setText(R.id.choose_spec, it) }

        //如果是砍价
        if ((mContext as GoodsDetailActivity).kanjia) {

            helper.getView<LinearLayout>(R.id.goodsdetail_specs_layout).visibility = View.GONE

        }

        //判断是否是秒杀
        val miaosha= (mContext as GoodsDetailActivity).miaosha
        val ms_layout=helper.getView<LinearLayout>(R.id.ms_layout)
        val normal_layout=helper.getView<LinearLayout>(R.id.normal_layout)
        // Flash sale and normal price use separate layouts, and exactly one of them is shown.
        if(miaosha){
            ms_layout.visibility=View.VISIBLE
            normal_layout.visibility=View.GONE
            helper.setText(R.id.ms_price,""+resultBean.price)
                .setText(R.id.sale,"已抢"+resultBean.sale+"件")
            helper.setText(R.id.ms_timeshow_title,resultBean.ms_showEndTime_Title+"")
            helper.setText(R.id.ms_timeshow,resultBean.ms_showEndTime+"")

            // An endTime of 0 starts no countdown, so the text set just above stays.
            if(( mContext as GoodsDetailActivity).endTime!=0){
                val endTime = (mContext as GoodsDetailActivity).endTime
                val ms_timeshow_title = helper.getView<TextView>(R.id.ms_timeshow_title)
                val ms_timeshow = helper.getView<TextView>(R.id.ms_timeshow)
                // Each bind of this row subscribes a new countdown in place of the running one; a
                // new end time (a reload) starts it afresh.
                if (endTime != countdownFor) {
                    countdownFor = endTime
                    secondsLeft = endTime.toLong()
                }
                // On a rebind with the same end time this resumes from secondsLeft, not from
                // endTime.
                time(secondsLeft, ms_timeshow_title, ms_timeshow)
            }

        }else{
            ms_layout.visibility=View.GONE
            normal_layout.visibility=View.VISIBLE
        }
    }

    private fun initTopPingJia(helper:BaseViewHolder?,item: GoodsDetailItemBean) {
        val bean=item.bean as GoodsDetailScore
        // The "" prefix turns a null field into the text "null" rather than failing.
        helper!!.setText(R.id.content,""+bean.content)
        helper.setText(R.id.nick,""+bean.nick)
        helper.setText(R.id.comment_time,""+bean.create_time)

        //评价分数
        helper.getView<SDRatingBar>(R.id.scorebar).rating= BigDecimal(bean.score).toFloat()

        //评价者头像
        if(bean.head!=null){
            (mContext as BaseActivity).displayImage(bean.head,helper.getView(R.id.head))
        }

        val image_layout=helper.getView<LinearLayout>(R.id.image_layout)
        // A recycled holder still holds the images of the review bound before, so they are cleared
        // first.
        image_layout.removeAllViews()
        // A null images list throws here.
        if(!bean.images!!.isEmpty()){
            for (imageBean in bean.images!!){
                val imageLayout=mLayoutInflater.inflate(R.layout.view_comment_image_layout,null,false)
                (mContext as BaseActivity).displayImage(imageBean.images_thumb,imageLayout.findViewById<ImageView>(R.id.add_btn))
                // Tapping a thumbnail opens PhotoViewActivity with the full image under the extra
                // "url".
                imageLayout.findViewById<View>(R.id.add_btn).setOnClickListener {
                    mContext.startActivity(Intent(mContext,PhotoViewActivity::class.java).putExtra("url",imageBean.image))
                }
                image_layout.addView(imageLayout)
            }
        }




    }

    private fun initTuiJian(helper: BaseViewHolder?, item: GoodsDetailItemBean){
        val bean=item.bean as GoodsDetailResultBean
        val tuiJianLists=bean.tuijian
        // A new nested adapter is built on every bind of this row.
        val tuiJianAdapter= ShopDetailTuiJianAdapter(tuiJianLists)
        val recyclerView=helper!!.getView<RecyclerView>(R.id.tuijian_recyclerView)
        // The column count is the list size divided by two, rounded up; 5 items give 3 columns. An
        // empty list still gets one column, as GridLayoutManager rejects a span count of 0.
        if(bean.tuijian!!.size%2==0){
            recyclerView.layoutManager= GridLayoutManager(mContext,Math.max(1,bean.tuijian!!.size/2))
        }else{
            recyclerView.layoutManager= GridLayoutManager(mContext,bean.tuijian!!.size/2+1)
        }
        recyclerView.adapter=tuiJianAdapter
        tuiJianAdapter.notifyDataSetChanged()
        // loadMoreEnd marks the nested list as having no more pages, so it does not ask for any.
        tuiJianAdapter.loadMoreComplete()
        tuiJianAdapter.loadMoreEnd()
    }

    private fun initXiHuan(helper: BaseViewHolder?, item: GoodsDetailItemBean){
        val bean=item.bean as GoodsDetailResultBean
        val XiHuanLists=bean.xihuan
        val XiHuanAdapter= ShopDetailXiHuanAdapter(XiHuanLists)
        val recyclerView=helper!!.getView<RecyclerView>(R.id.miaosha_recyclerView)
        // Always three columns, whatever the list size.
        recyclerView.layoutManager= GridLayoutManager(mContext,3)
        recyclerView.adapter=XiHuanAdapter
        XiHuanAdapter.notifyDataSetChanged()
        XiHuanAdapter.loadMoreComplete()
        XiHuanAdapter.loadMoreEnd()
    }




    /**
     * 倒计时
     * @param time
     * @param ms_timeshow_title
     * @param ms_timeshow
     */
    fun time(time:Long,ms_timeshow_title:TextView,ms_timeshow:TextView){

        // Disposing the earlier subscription keeps two countdowns from writing to the same views.
        countdown?.dispose()
        // interval emits 0, 1, 2, … starting one second in, map turns each into time minus that
        // count, and take(time + 1) stops after 0 is shown: for time 3 the view shows 3, 2, 1, 0
        // over four seconds, then completes. A time of -1 gives take(0), which completes at once.
        countdown = Observable.interval( 1,TimeUnit.SECONDS)
            .map {   aLong:Long->
                time - aLong
            }
            .take(time + 1)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                // doOnComplete sits after observeOn, so these view writes and miaoshaEnd run on
                // the main thread.
                ms_timeshow_title.text="秒杀已经结束"
                ms_timeshow.text="00:00"
                (mContext as GoodsDetailActivity).miaoshaEnd()
            }
            .subscribe { l: Long? -> secondsLeft = l!! - 1; changeTime(l!!,ms_timeshow_title,ms_timeshow) }
        (mContext as GoodsDetailActivity).addDisposable(countdown!!)

    }

    /**
     * Builds a text such as "1天1时1分1秒" from 90061 seconds: 25 hours give 1 day, 25 % 24 leaves 1
     * hour, 1501 minutes % 60 leaves 1, and 1 second remains.
     */
    private fun changeTime(time:Long,ms_timeshow_title: TextView,ms_timeshow:TextView){
        var text: String?

        endTimeSt = StringBuffer("")
        var hour = time / 3600
        val day: Long = hour / 24
        // Day, hour and minute parts are left out when zero, but seconds are always written: 3605
        // gives "1时5秒" and 0 gives "0秒".
        if(day>0){
            text = day.toString() + "天"
            endTimeSt.append(text)
        }
        hour%=24
        if(hour>0){
            text = hour.toString() + "时"
            endTimeSt.append(text)
        }
        var mim: Long = time / 60 % 60
        if(mim>0){
            text = mim.toString() + "分"
            endTimeSt.append(text)
        }

        mim = time % 60
        text = mim.toString() + "秒"
        endTimeSt.append(text)
        ms_timeshow_title.text="剩余时间"
        ms_timeshow.text=endTimeSt.toString()
    }


    /**
     * Banner calls this for each image; the path is cast to String, so every element of images
     * must be a String, and loading goes through BaseActivity.displayImage.
     */
    inner class GlideImageLoader: ImageLoader() {
        override fun displayImage(context: Context, path: Any, imageView: ImageView) {
            (mContext as BaseActivity).displayImage(path as String,imageView)

        }
    }

}
