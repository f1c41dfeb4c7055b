/*
 * Describes one earnings entry: its order and refund ids, the amount as text, an Int type code and
 * the goods it covers.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class WalletListShouYiBean(
    val create_time: String,//时间
    val goods_list: List<WalletListShouYiGoodsBean>,
    val money: String,//收益金额
    val order_id: String,//订单号
    val refund_id: String,
    val type: Int//收益类型
) : Serializable
