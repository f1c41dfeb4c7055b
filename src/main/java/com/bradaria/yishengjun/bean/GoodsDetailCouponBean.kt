/*
 * Coupon record whose amounts and times are strings; only status can change in place.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class GoodsDetailCouponBean(
    val coupon_id: String,
    val end_time: String,
    val money: String,
    val money_max: String,
    val start_time: String,
    var status: Int
) : Serializable
