/*
 * Wraps a list of CouponDisableBean entries in a Serializable container.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class CouponDisableResultBean(
    val list: List<CouponDisableBean>
):Serializable
