/*
 * Holds one goods line of an order as immutable values; prices are kept as strings and counts as
 * integers.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class OrderGoodsBean(
    val amount: Int,
    val goods_id: String,
    val image: String,
    val image_thumb: String,
    val name: String,
    val pay_price: String,
    val price: String,
    val refund_num: Int,
    val specs: String,
    val specs_id: String,
    val type: Int
) : Serializable
