/*
 * Wraps a list of RefundUserShopBean entries in one Serializable result object.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class RefundUserListResultBean(val list: ArrayList<RefundUserShopBean>) : Serializable
