/*
 * Coupon data with a mutable get field; not Serializable.
 */
package com.bradaria.yishengjun.bean

data class Coupon(
    val coupon_id:Int,
    val shop_id:Int,
    val money:String,
    val money_max:String,
    var get:Int
)
