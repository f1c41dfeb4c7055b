/*
 * Describes one order with its shop and goods list; finish_time is the only nullable field, so
 * readers must handle null.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class OrderListBean(
    val amount: Int,
    val goods_list: List<OrderGoodsBean>,
    val logo_thumb: String,
    val order_id: String,
    val pay_true: String,
    val shop_id: String,
    val shop_logo: String,
    val shop_name: String,
    val status: Int,
    val finish_time: String?,
    val status_desc: String,
) : Serializable
