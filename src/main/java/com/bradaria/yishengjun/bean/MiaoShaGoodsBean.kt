/*
 * Serializable goods record; every field is fixed at construction except isQiang, which stays
 * mutable.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class MiaoShaGoodsBean(
    val del_price: String,
    val goods_id: String,
    val image: String,
    val image_thumb: String,
    val kucun: Int,
    val name: String,
    val price: String,
    var isQiang:Boolean,
    val sale: Int
) : Serializable
