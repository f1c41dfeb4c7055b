/*
 * Holds one coupon offered by a nearby shop, with amounts kept as strings.
 */
package com.bradaria.yishengjun.bean

data class ShopFragmentIndexNearbyShopCoupon (

    val coupon_id: Int,
    val money: String,
    val money_max: String

)
