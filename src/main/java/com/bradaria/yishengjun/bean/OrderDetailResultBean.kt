/*
 * Holds one order's details as read-only values: address, event times, shipping, payment, shop and
 * status fields and its goods list, with times and amounts kept as strings.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

/**
 * Serializing an instance also writes goods_list, so that list and its OrderDetailGoodsBean
 * elements must be serializable too, or writing fails with NotSerializableException.
 */
data class OrderDetailResultBean(
    val addr: String,
    val cancel_time: String,
    val city: String,
    val coupon: String,
    val create_time: String,
    val district: String,
    val express_company: String,
    val express_fee: String,
    val express_type: Int,
    val expressno: String,
    val finish_time: String,
    val goods_list: List<OrderDetailGoodsBean>,
    val logo_thumb: String,
    val orderno: String,
    val pay_time: String,
    val pay_true: String,
    val pay_type: Int,
    val person: String,
    val phone: String,
    val province: String,
    val send_time: String,
    val shop_id: String,
    val shop_logo: String,
    val shop_name: String,
    val shop_tel: String,
    val status: Int,
    val status_desc: String,
    val kefu_phone: String,
    val total: String
): Serializable
