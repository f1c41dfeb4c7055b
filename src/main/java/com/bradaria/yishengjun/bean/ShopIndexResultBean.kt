/*
 * Holds a shop's index data, which is its id, name, notice, logo and thumbnail, an Int collect
 * value and its coupons, in one Serializable object.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable
import java.util.ArrayList

data class ShopIndexResultBean(
    val coupon: ArrayList<ShopIndexCoupon>,
    val logo: String,
    val collect: Int,
    val logo_thumb: String,
    val name: String,
    val notice: String,
    val shop_id: String
): Serializable
