/*
 * Binds each bargain (kanjia) goods item into an item_kan_goods row and sets where a tap on that
 * row leads. convert fills in the image, name, price and lowest bargain price, then picks the
 * destination from item.kanjia. The button and the whole content panel get the same listener, so
 * either tap starts the same activity with goods_id as a string and kanjia set to true.
 */
package com.bradaria.yishengjun.adapter

import android.content.Intent
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.activity.GoodsDetailActivity
import com.bradaria.yishengjun.activity.KanProgressActivity
import com.bradaria.yishengjun.bean.KanIndexBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrarel.base.BaseActivity

/**
 * Description kan jia adapter
 */
class KanListAdapter(data: MutableList<KanIndexBean>?) :
        BaseQuickAdapter<KanIndexBean, BaseViewHolder>(R.layout.item_kan_goods, data) {

    override fun convert(helper: BaseViewHolder, item: KanIndexBean) {
        // The image is loaded only when the URL is non-empty, so a row without one keeps whatever
        // image its recycled view last showed.
        if (!TextUtils.isEmpty(item.image)) {
            (mContext as BaseActivity).displayImage(item.image, helper.getView(R.id.goods_image))
        }
        // el_price prefixes del_price with the currency sign from string resources, e.g. del_price
        // 9.9 shows "最低可砍至" followed by the sign and "9.9".
        helper.setText(R.id.goods_name, "" + item.name)
                .setText(R.id.goods_price, "" + item.price)
                .setText(R.id.el_price, "最低可砍至${mContext.resources.getString(R.string.text_rmb_sign)}${item.del_price}")

        // kanjia 0 means no bargain has been started, so the row opens the goods detail page to
        // begin one. Any other value opens the progress page instead.
        if (item.kanjia == 0) {
            helper.setText(R.id.btn_kan, "去砍价")
            helper.getView<TextView>(R.id.btn_kan).setOnClickListener {
                mContext.startActivity(Intent(mContext, GoodsDetailActivity::class.java).putExtra("goods_id", ""+item.goods_id).putExtra("kanjia", true))
            }
            helper.getView<LinearLayout>(R.id.layout_content).setOnClickListener {
                mContext.startActivity(Intent(mContext, GoodsDetailActivity::class.java).putExtra("goods_id", ""+item.goods_id).putExtra("kanjia", true))
            }
        } else {
            // The listeners are set again on every bind, which replaces those left on a recycled
            // view by an item of the other state.
            helper.setText(R.id.btn_kan, "砍价详情")
            helper.getView<TextView>(R.id.btn_kan).setOnClickListener {
                mContext.startActivity(Intent(mContext, KanProgressActivity::class.java).putExtra("goods_id", ""+item.goods_id).putExtra("kanjia", true))
            }
            helper.getView<LinearLayout>(R.id.layout_content).setOnClickListener {
                mContext.startActivity(Intent(mContext, KanProgressActivity::class.java).putExtra("goods_id", ""+item.goods_id).putExtra("kanjia", true))
            }
        }
    }

}
