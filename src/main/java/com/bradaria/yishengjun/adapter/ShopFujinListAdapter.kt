/*
 * Binds nearby-shop records into rows showing the score, name, express fee with an optional pickup
 * suffix, distance truncated to two decimals, logo, and coupon tags. convert hands each row to
 * initShop, which builds the tag strings and passes them to setFlexboxLayoutData to inflate one
 * tag view per coupon. Clicking a row opens ShopIndexActivity with the shop_id extra. The
 * adapter's context is cast to BaseActivity for image loading, so it must be hosted by one.
 */
package com.bradaria.yishengjun.adapter

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.activity.ShopIndexActivity
import com.bradaria.yishengjun.bean.ShopFragmentIndexNearbyShopData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.ralrarel.base.BaseActivity

import java.math.BigDecimal

class ShopFujinListAdapter(data:ArrayList<ShopFragmentIndexNearbyShopData>?) : BaseQuickAdapter<ShopFragmentIndexNearbyShopData, BaseViewHolder>(R.layout.item_shopindex_shop,data){
    override fun convert(helper: BaseViewHolder?, item: ShopFragmentIndexNearbyShopData?) {
        initShop(helper!!,item!!)
    }

    private fun initShop(helper: BaseViewHolder, shop:ShopFragmentIndexNearbyShopData) {
        helper.setText(R.id.shop_rank, shop.score)
                .setText(R.id.shop_name, shop.name)

        // The suffix stays empty unless ziti is exactly 1, and it is appended right after the fee
        // with no separator.
        var ziti = ""
        if (shop.ziti == 1) {
            ziti = "可自提"
        }
        helper.setText(R.id.express_fee, "快递费${mContext.resources.getString(R.string.text_rmb_sign)}起 ${shop.express_fee}$ziti")

        // A null or empty distance becomes "0", which then prints as "0.00Km". ROUND_DOWN
        // truncates rather than rounds, so "1.238" shows "1.23Km". A non-numeric string makes the
        // BigDecimal constructor throw NumberFormatException.
        var juli = if (TextUtils.isEmpty(shop.distance)) "0" else shop.distance
        helper.setText(R.id.distance,"${BigDecimal(juli).setScale(2, BigDecimal.ROUND_DOWN).toString()}Km")

        (mContext as BaseActivity).displayImage(shop.logo, helper.getView<ImageView>(R.id.shop_logo))

        // The listener is set again on every bind, so a recycled row opens the shop it currently
        // shows. The id is passed as a String extra.
        helper.getView<View>(R.id.nearby_shop).setOnClickListener {
            mContext.startActivity(Intent(mContext, ShopIndexActivity::class.java).putExtra("shop_id", "${shop.shop_id}"))
        }
        val mData = ArrayList<String>()
        // With no coupons the flex layout is emptied, as a recycled row may hold tags from the shop
        // it showed before.
        if ((shop.coupon != null) && (shop.coupon.size > 0)) {
            for (coupon in shop.coupon) {
                // replace strips every ".00" occurrence, so money_max "100.00" and money "10.00"
                // give "100减10", while "10.50" is left unchanged.
                mData.add("${coupon.money_max.replace(".00", "")}减${coupon.money.replace(".00", "")}")

            }
            setFlexboxLayoutData(helper.getView<FlexboxLayout>(R.id.shopfregment_coupon_layout), mData)
        } else {
            helper.getView<FlexboxLayout>(R.id.shopfregment_coupon_layout).removeAllViews()
        }

    }
    /**
     * Clears the layout first, so rebinding a recycled row replaces its tags instead of appending
     * to them. The list is stored as the layout's tag. Each tag view is inflated without a parent
     * and takes its layout params from addView.
     */
    private fun setFlexboxLayoutData(flexLayout: FlexboxLayout, keyList: ArrayList<String>?) {
        flexLayout.removeAllViews()
        if (keyList != null && keyList.size != 0) {
            flexLayout.tag = keyList
            for (key in keyList) {
                val item = LayoutInflater.from(mContext).inflate(R.layout.item_shopfregment_shopcoupon_tag, null, false)
                val tagView = item.findViewById(R.id.tv_tag) as TextView
                tagView.text = "$key"
                flexLayout.addView(item)
            }
        }
    }
}
