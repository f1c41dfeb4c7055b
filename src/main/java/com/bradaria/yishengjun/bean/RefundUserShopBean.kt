/*
 * Holds one refund entry grouped by shop, with its goods, refund type and status, as a
 * Serializable value.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

/**
 * Only goods_list is nullable, so it needs a null check; status is a number with its text in
 * status_desc.
 */
data class RefundUserShopBean(val goods_list: ArrayList<RefundUserGoodsBean>?,
                              val logo_thumb: String,
                              val refund_id: String,
                              val refund_type: String,
                              val refund_type_desc: String,
                              val shop_id: String,
                              val shop_logo: String,
                              val shop_name: String,
                              val status: Int,
                              val status_desc: String) : Serializable
