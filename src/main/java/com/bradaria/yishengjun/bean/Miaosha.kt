/*
 * Immutable goods record that keeps prices and score as strings and is not Serializable.
 */
package com.bradaria.yishengjun.bean

data class Miaosha(
    val del_price: String,
    val goods_id: String,
    val image: String,
    val image_thumb: String,
    val name: String,
    val price: String,
    val score: String
)
