/*
 * Carries one goods item's id, name, two price fields and image paths, all kept as strings.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class GoodsDetailTuiJianBean(
    val goods_id: String,
    val name: String,
    val image: String,
    val price: String,
    val del_price: String,
    val image_thumb: String
):Serializable
