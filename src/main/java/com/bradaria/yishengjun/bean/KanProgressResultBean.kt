/*
 * Holds one progress result as immutable fields; prices and indate_second stay strings, and only
 * status is numeric.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

/**
 * Serializing an instance also writes both lists' elements, so those element types must be
 * Serializable too.
 */
data class KanProgressResultBean(
     val bangkan_list: List<Bangkan>,
     val goods_account: List<GoodsKanHistoryAccount>,
     val del_price: String,
     val goods_id: String,
     val image: String,
     val image_thumb: String,
     val indate_second: String,
     val kanjia_id: String,
     val kj_rule: String,
     val name: String,
     val now_price: String,
     val price: String,
     val status: Int
):Serializable
