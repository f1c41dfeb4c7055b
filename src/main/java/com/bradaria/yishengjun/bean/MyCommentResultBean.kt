/*
 * Carries one comment entry with goods fields and images; only head and nick are mutable and
 * nullable, and every other property is fixed at construction.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class MyCommentResultBean(
    var head: String?,
    var nick: String?,
    val amount: String,
    val comment_id: String,
    val comment_reply: String,
    val create_time: String,
    val content: String,
    val goods_id: String,
    val image: String,
    val images: List<MyCommentImage>,
    val images_thumb: String,
    val name: String,
    val price: String,
    val score: String,
    val specs: String,
    val type: Int
) : Serializable
