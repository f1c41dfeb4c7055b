/*
 * Wraps a list of orders in one serializable result object.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class OrderListResultBean(
    val list: List<OrderListBean>
) : Serializable
