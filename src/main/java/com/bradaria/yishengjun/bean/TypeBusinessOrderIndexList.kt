/*
 * Tags an untyped order object with itemMultiType, either NORMAL_ORDER or REFUND_ORDER, so one
 * list can hold both kinds.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class TypeBusinessOrderIndexList(
        var itemMultiType: Int,
        val bean: Any?
) : Serializable{
    companion object{
        //正常订单的Type
        const val NORMAL_ORDER=0
        //退款订单的Type
        const val REFUND_ORDER=1
    }
}
