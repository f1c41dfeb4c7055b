/*
 * Wraps a list of CouponShopListBean shops in a Serializable container.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class CouponShopListResultBean(
    val list: List<CouponShopListBean>
):Serializable
