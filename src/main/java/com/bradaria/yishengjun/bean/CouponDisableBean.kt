/*
 * Holds one coupon's amounts, shop, start and end times, status and type as an immutable value
 * compared by its fields.
 */
package com.bradaria.yishengjun.bean

data class CouponDisableBean(
    val end_time: String,
    val money: String,
    val money_max: String,
    val shop_name: String,
    val start_time: String,
    val status: Int,
    val type: String,
    val user_coupon_id: String
)
