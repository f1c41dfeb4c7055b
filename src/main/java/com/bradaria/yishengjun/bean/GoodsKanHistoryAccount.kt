package com.bradaria.yishengjun.bean

import java.io.Serializable

/**
 * Serializable like the other goods beans, so it can be passed as a Serializable extra.
 */
data class GoodsKanHistoryAccount(
    val head: String,
    val head_thumb: String,
    val kanjia_id: Int,
    val nick: String,
    val now_price: String
) : Serializable
