/*
 * Describes one entry of KanIndexResultBean's list, using String fields plus the Int field kanjia,
 * and is Serializable.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class KanIndexBean(
    val del_price: String,
    val goods_id: String,
    val image: String,
    val image_thumb: String,
    val kanjia: Int,
    val name: String,
    val price: String
):Serializable
