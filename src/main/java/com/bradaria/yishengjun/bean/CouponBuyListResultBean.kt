/*
 * Wraps a list of user coupons in a mutable ArrayList.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class CouponBuyListResultBean(
    val list:ArrayList<CouponBuyListBean>
):Serializable
