package com.bradaria.yishengjun.bean

/**
 * Not Serializable, unlike the other goods beans, so it cannot be passed as a Serializable extra.
 */
data class GoodsKanHistoryAccount(
    val head: String,
    val head_thumb: String,
    val kanjia_id: Int,
    val nick: String,
    val now_price: String
)
