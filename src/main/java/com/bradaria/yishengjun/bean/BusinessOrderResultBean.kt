/*
 * Carries one order's amount, express type, goods list, ids, payment field and status with its
 * description.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

/**
 * Being Serializable, every OrderGoodsBean in goods_list must also be serializable for this object
 * to serialize.
 */
data class BusinessOrderResultBean(
    val amount: Int,
    val express_type: String,
    val goods_list: List<OrderGoodsBean>,
    val order_id: String,
    val orderno: String,
    val pay_true: String,
    val status: Int,
    val status_desc: String
) : Serializable
