/*
 * Describes one refund order: its goods, refund content and type, and two states, each integer
 * code paired with a description string.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class BusinessRefundOrderResultBean(
    val goods: List<RefundUserGoodsBean>,
    val goods_state: Int,
    val goods_state_desc: String,
    val order_id: String,
    val orderno: String,
    val refund_cont: String,
    val refund_id: String,
    val refund_type: String,
    val refund_type_desc: String,
    val status: Int,
    val status_desc: String
) : Serializable
