/*
 * Groups one shop's id, name and logos with its ShopCouponListBean coupons in a Serializable
 * value.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class CouponShopListBean(
    val coupon: List<ShopCouponListBean>,
    val logo: String,
    val logo_thumb: String,
    val name: String,
    val shop_id: String
):Serializable
