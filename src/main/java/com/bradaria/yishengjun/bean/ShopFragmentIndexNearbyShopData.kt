/*
 * Describes one nearby shop and nests its coupons; distance, score, sale and fees stay strings.
 */
package com.bradaria.yishengjun.bean

data class ShopFragmentIndexNearbyShopData  (

    val create_time: String,
    val distance: String,
    val logo: String,
    val logo_thumb: String,
    val name: String,
    val sale: String,
    val score: String,
    val shop_id: String,
    val ziti: Int,
    val express_fee: String,
    val coupon: List<ShopFragmentIndexNearbyShopCoupon>

)
