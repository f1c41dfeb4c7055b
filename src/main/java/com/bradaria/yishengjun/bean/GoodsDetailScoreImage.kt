/*
 * Holds one image path and its thumbnail path, both as strings.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class GoodsDetailScoreImage(
    val image: String,
    val images_thumb: String
):Serializable
