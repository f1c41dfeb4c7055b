/*
 * Wraps a list of refund order results in one serializable object.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class BusinessRefundOrderListResultBean(
    val list: List<BusinessRefundOrderResultBean>
) : Serializable
