package com.bradaria.yishengjun.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.GoodsDetailCouponBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GoodsDetailCouponAdapter(data: ArrayList<GoodsDetailCouponBean>?) : BaseQuickAdapter<GoodsDetailCouponBean, BaseViewHolder>(R.layout.item_goods_detail_coupon, data) {
    override fun convert(helper: BaseViewHolder?, item: GoodsDetailCouponBean?) {
        item?.let {
            helper!!.setText(R.id.end_time, "使用期限:" + item.end_time)
            helper.setText(R.id.coupon_price, item.money)
            helper.setText(R.id.money_max, "订单满" + item.money_max + "元使用 (不含邮费)")
            // Only status 0 makes the button claimable and registers its click; any other status
            // shows it as claimed and greyed. Both set the label, as a recycled row keeps the last.
            if (item.status == 0) {
                helper.addOnClickListener(R.id.lingqu)
                helper.getView<TextView>(R.id.lingqu).text = "领取"
                helper.getView<TextView>(R.id.lingqu).setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_FF4A2C))
            } else {
                helper.getView<TextView>(R.id.lingqu).text = "已领"
                helper.getView<TextView>(R.id.lingqu).setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_a8a8a8))
            }
        }
    }
}
