/*
 * Binds each row of the unusable-coupon list from a CouponDisableBean, showing the amount, the
 * "spend X, get Y off" threshold, a shop label and the validity range.
 */
package com.bradaria.yishengjun.adapter

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.CouponDisableBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CouponDisableListAdapter(data: List<CouponDisableBean>?) : BaseQuickAdapter<CouponDisableBean, BaseViewHolder>(R.layout.item_coupon_disable, data) {

    override fun convert(helper: BaseViewHolder, item: CouponDisableBean) {

        helper.setText(R.id.coupon_price, "" + item.money)
        helper.setText(R.id.money_max, "满" + item.money_max + "减" + item.money)
        // Type "0" marks a shop-only coupon; every other value, including an empty one, is
        // labelled as a store-wide coupon.
        if (item.type == "0") { //店铺优惠券
            helper.setText(R.id.coupon_type, item.shop_name + "店铺优惠券")
        } else {
            helper.setText(R.id.coupon_type, item.shop_name + "全场通用券")
        }
        helper.setText(R.id.usertime, item.start_time + " - " + item.end_time)


    }
}
