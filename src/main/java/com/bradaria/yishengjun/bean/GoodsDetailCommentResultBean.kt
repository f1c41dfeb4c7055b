/*
 * One comment: content, time and author strings, an integer score, and attached images.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class GoodsDetailCommentResultBean(
    val create_time: String,
    val content: String,
    val head: String,
    val images: List<GoodsDetailCommentImage>,
    val nick: String,
    val score: Int
) : Serializable
