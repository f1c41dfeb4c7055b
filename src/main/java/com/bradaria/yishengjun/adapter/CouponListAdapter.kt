/*
 * Binds one row per shop in the coupon list by setting the shop logo and name, then filling a
 * nested RecyclerView with that shop's coupons through a new ShopCouponListAdapter. The nested
 * list is rebuilt on every bind, so a recycled row never keeps the coupons of the shop it showed
 * before.
 */
package com.bradaria.yishengjun.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.CouponShopListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrarel.base.BaseActivity

class CouponListAdapter(data: List<CouponShopListBean>?) : BaseQuickAdapter<CouponShopListBean, BaseViewHolder>(R.layout.item_coupon_shop, data) {

    override fun convert(helper: BaseViewHolder, shopBean: CouponShopListBean) {
        // When logo is empty, no image is requested, so a recycled row keeps its previous picture.
        if (!shopBean.logo.isNullOrEmpty()) {
            (mContext as BaseActivity).displayImage(shopBean.logo_thumb, helper.getView<ImageView>(R.id.logo_thumb))
        }
        helper.setText(R.id.shop_name, shopBean.name)

        initCouponListRecyclerView(helper, shopBean)
    }

    //初始化优惠卷 recyclerView
    private fun initCouponListRecyclerView(helper: BaseViewHolder, shopBean: CouponShopListBean) {
        val shopCouponListAdapter = ShopCouponListAdapter(shopBean.coupon)
        val recyclerView = helper.getView<RecyclerView>(R.id.goods_recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = shopCouponListAdapter
        shopCouponListAdapter.notifyDataSetChanged()

    }


}
