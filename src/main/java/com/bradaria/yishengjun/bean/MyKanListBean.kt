/*
 * Describes one kanjia_id entry; only image and image_thumb may be null, and the rest are
 * required.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class MyKanListBean(
    val image: String?,
    val image_thumb: String?,
    val kanjia_id: String,
    val name: String,
    val now_price: String,
    val status: Int
) : Serializable
