/*
 * Holds a created cart order's result (address, fees, totals and per-shop lists), with pay_type
 * left editable.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class ShopCarCreateOrderResultBean(
    val address: ShopCarCreateOrderAddress,
    val express_fee: String,
    val list: List<ShopCarCreateOrderShopBean>,
    val pay_true: String,
    var pay_type: Int,
    val total: String
):Serializable
