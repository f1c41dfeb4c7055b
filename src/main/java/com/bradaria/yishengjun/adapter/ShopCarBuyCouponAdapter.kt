/*
 * Binds purchasable coupons on the cart page, showing the expiry, the amount and the minimum
 * order, and relabels the action button to 使用. Taps on that button go to the adapter's item child
 * click listener rather than being handled here.
 */
package com.bradaria.yishengjun.adapter

import android.widget.TextView
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.CouponBuyListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ShopCarBuyCouponAdapter(data: ArrayList<CouponBuyListBean>?) : BaseQuickAdapter<CouponBuyListBean, BaseViewHolder>(R.layout.item_goods_detail_coupon, data) {

    override fun convert(helper: BaseViewHolder?, item: CouponBuyListBean?) {
        // A null item leaves the row's views unchanged.
        item?.let {
            helper!!.setText(R.id.end_time,"使用期限:" + item.end_time)
                    .setText(R.id.money, item.money)
                    .setText(R.id.money_max, "订单满" + item.money_max + "元使用 (不含邮费)")
            helper.getView<TextView>(R.id.lingqu).text = "使用"
            helper.addOnClickListener(R.id.lingqu)
        }
    }
}
