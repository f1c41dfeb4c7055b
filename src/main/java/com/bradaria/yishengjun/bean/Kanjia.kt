/*
 * Holds one item's fields immutably; goods_id is an Int here, unlike the String goods_id in
 * KanProgressResultBean.
 */
package com.bradaria.yishengjun.bean

data class Kanjia(
    val del_price: String,
    val kanjia: Int,
    val goods_id: Int,
    val image: String,
    val image_thumb: String,
    val name: String,
    val price: String
)
