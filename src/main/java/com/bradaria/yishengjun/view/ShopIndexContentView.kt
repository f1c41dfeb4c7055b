/*
 * Renders a shop header with a cover, logo, name, notice and a wrapping row of coupon tags.
 * setShopIndexInfo takes a loaded result bean, replaces the placeholder cover and rebuilds the
 * coupon tags. Tapping the summary area opens the shop info screen for the host's shop id.
 */
package com.bradaria.yishengjun.view

import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.activity.ShopIndexActivity
import com.bradaria.yishengjun.activity.ShopIndexInfoActivity
import com.bradaria.yishengjun.bean.ShopIndexCoupon
import com.bradaria.yishengjun.bean.ShopIndexResultBean
import com.bradaria.yishengjun.utils.load
import com.google.android.flexbox.FlexboxLayout
import com.ralrarel.base.BaseActivity
import kotlinx.android.synthetic.main.view_shopindex_content.view.*

class ShopIndexContentView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private var isExpanded: Boolean = false
    private var effected = 0F
    private var firstLayout = false

    init {
        // Inflates into this layout before the synthetic view references are used, and vCover
        // first shows a local placeholder.
        LayoutInflater.from(context).inflate(R.layout.view_shopindex_content, this)
        vCover.load(R.mipmap.cover)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        laySimple.setOnClickListener {
            // Casts context to ShopIndexActivity to read shop_id, so any other host throws
            // ClassCastException on click.
            context.startActivity(Intent(context, ShopIndexInfoActivity::class.java).putExtra("shop_id", (context as ShopIndexActivity).shop_id))
        }
    }

    fun effectByOffset(transY: Float) {
    }

    fun setShopIndexInfo(shopbean: ShopIndexResultBean) {
        vCover.load(shopbean.logo)
        (context as BaseActivity).displayImage(shopbean.logo, logo)
        shopname.text = shopbean.name
        notice.text = shopbean.notice
        // A null or empty coupon list leaves any earlier tags in place. Otherwise the old tags are
        // removed before rebuilding, so they are not duplicated.
        if (!shopbean.coupon.isNullOrEmpty()) {
            setHotSearchKeyLayout(couponlist_layout, shopbean.coupon)

        }
    }

    private fun setHotSearchKeyLayout(flexLayout: FlexboxLayout, keyList: ArrayList<ShopIndexCoupon>?) {
        if (keyList == null) {
            return
        }
        flexLayout.tag = keyList
        flexLayout.removeAllViews()
        for (key in keyList) {
            val itemView =
                    LayoutInflater.from(context).inflate(R.layout.item_shopindex_coupon, null, false)
            val vKey = itemView.findViewById<TextView>(R.id.tv_tag)
            // Builds labels like 满100减20 from money_max "100.00" and money "20.00" by dropping
            // ".00".
            vKey.text = "满" + key.money_max.replace(".00","") + "减" + key.money.replace(".00","")
            flexLayout.addView(itemView)
        }
    }
}
