/*
 * Holds one refunded goods line: product, images, paid price, refunded quantity, specs and type.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class RefundUserDetailGoods(
    val goods_id: Int,
    val image: String,
    val image_thumb: String,
    val name: String,
    val pay_price: String,
    val refund_num: Int,
    val specs: String,
    val type: Int
):Serializable
