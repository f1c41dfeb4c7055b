/*
 * Pairs a full image string with its thumbnail string, Java-serializable.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class GoodsDetailCommentImage(
    val image: String,
    val images_thumb: String
) : Serializable
