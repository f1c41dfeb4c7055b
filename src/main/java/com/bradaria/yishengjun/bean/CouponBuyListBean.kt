/*
 * One user coupon with its start and end times; amounts kept as strings.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class CouponBuyListBean(
    val end_time:String,
    val money:String,
    val money_max:String,
    val start_time:String,
    val type:Int,
    val user_coupon_id:String
):Serializable
