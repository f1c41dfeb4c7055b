/*
 * Holds one refund history entry with its text, time, images, user and shop details.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

/**
 * Only content, head and nick accept null.
 */
data class RefundHistoryResultBean(
    val content: String?,
    val create_time: String,
    val head: String?,
    val images: List<Image>,
    val logo_thumb: String,
    val nick: String?,
    val shop_id: String,
    val shop_logo: String,
    val shop_name: String,
    val user_id: String
):Serializable
