/*
 * Holds one coupon's values; amounts and times stay strings, while status and type are plain ints.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class ShopCouponListBean(
    val coupon_id: String,
    val end_time: String,
    val money: String,
    val money_max: String,
    val start_time: String,
    val status: Int,
    val type: Int,
    val user_coupon_id: String
) : Serializable
