/*
 * Fills an item_business_goods_manager row for each goods record with a thumbnail, the name, the
 * stock prefixed with 库存, the price and the sale status. An on_sale value of 1 shows 在售中 in
 * color_FF4A2C; any other value shows 已下架 in color_CECECE. Thumbnails load through mContext cast
 * to BaseActivity, so the adapter needs that kind of host whenever a row has an image.
 */
package com.bradaria.yishengjun.adapter

import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.BusinessGoodsManagerResultBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrarel.base.BaseActivity

class BusinessGoodsManagerAdapter(data: List<BusinessGoodsManagerResultBean>?) : BaseQuickAdapter<BusinessGoodsManagerResultBean, BaseViewHolder>(R.layout.item_business_goods_manager, data) {

    override fun convert(helper: BaseViewHolder, item: BusinessGoodsManagerResultBean) {
        var image_thumb = item.image_thumb
        image_thumb.let {
            // A null or empty thumbnail skips loading, and the ImageView is left untouched.
            if (!image_thumb.isNullOrEmpty()) {
                (mContext as BaseActivity).displayImage(item.image_thumb, helper.getView<ImageView>(R.id.member_avatar))
            }
        }
        // setText returns the holder, which lets the calls chain.
        helper.setText(R.id.goods_name, "${item.name}").setText(R.id.goods_amount, "库存" + item.kucun)
        // Both branches set text and colour so a recycled row never keeps the other status's
        // colour.
        if (item.on_sale == 1) {
            helper.setText(R.id.sale_status, "在售中")
            helper.getView<TextView>(R.id.sale_status).setTextColor(ContextCompat.getColor(mContext, R.color.color_FF4A2C))
        } else {
            helper.setText(R.id.sale_status, "已下架")
            helper.getView<TextView>(R.id.sale_status).setTextColor(ContextCompat.getColor(mContext, R.color.color_CECECE))
        }
        helper.setText(R.id.goods_price, "${item.price}")


    }
}
