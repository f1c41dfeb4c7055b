/*
 * Carries one result record as eleven String fields; Serializable lets the whole object pass
 * through Java serialization.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class KanCreateResultBean(
    val del_price: String,
    val goods_id: String,
    val image: String,
    val image_thumb: String,
    val indate_second: String,
    val kanjia_id: String,
    val kj_rule: String,
    val money: String,
    val name: String,
    val now_price: String,
    val price: String
):Serializable
