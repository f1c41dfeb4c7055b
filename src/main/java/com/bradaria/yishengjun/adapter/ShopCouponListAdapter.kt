/*
 * Binds each shop coupon record into an item_coupon_shop_coupon row. The row shows the amount, a
 * threshold label, a scope label chosen by type, the validity range, and a status button whose
 * text and background colour follow the coupon's status.
 */
package com.bradaria.yishengjun.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.ShopCouponListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ShopCouponListAdapter(data: List<ShopCouponListBean>?) : BaseQuickAdapter<ShopCouponListBean, BaseViewHolder>(R.layout.item_coupon_shop_coupon,data){
    override fun convert(helper: BaseViewHolder?, item: ShopCouponListBean?) {
        // The threshold view combines money_max and money in one string, so a coupon with
        // money_max 100 and money 10 reads as the threshold 100 followed by the deduction 10.
        helper!!.setText(R.id.money,"${item!!.money}")
                .setText(R.id.money_max, "满${item.money_max}减${item.money}")

        // Only type 0 gets the shop-scope label, and every other type value falls to the
        // store-wide label.
        if (item.type==0){
            helper.setText(R.id.coupon_type,"店铺优惠券")
        }else{
            helper.setText(R.id.coupon_type,"全场通用券")
        }
        helper.setText(R.id.usertime,"${item.start_time} - ${item.end_time}")

        // Status 0 alone gets the highlight background. Status 1 and every other value share the
        // grey background and differ only in text, so any status other than 0 or 1 shows the last
        // label.
        if (item.status == 0) {
            helper.getView<TextView>(R.id.shiyong).text = "使用"
            helper.getView<TextView>(R.id.shiyong).setBackgroundColor(ContextCompat.getColor(mContext,R.color.color_FF4A2C))
        } else {
            if (item.status == 1) {
                helper.getView<TextView>(R.id.shiyong).text = "已使用"
                helper.getView<TextView>(R.id.shiyong).setBackgroundColor(ContextCompat.getColor(mContext,R.color.color_a8a8a8))
            } else {
                helper.getView<TextView>(R.id.shiyong).text = "已过期"
                helper.getView<TextView>(R.id.shiyong).setBackgroundColor(ContextCompat.getColor(mContext,R.color.color_a8a8a8))
            }
        }
    }
}
