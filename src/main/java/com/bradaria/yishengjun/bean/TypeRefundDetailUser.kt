/*
 * Holds an untyped payload beside a mutable integer tag; constants name tags 0 through 2.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class TypeRefundDetailUser(
    var itemMultiType: Int,
    val bean: Any?,
) : Serializable {
    companion object{
        const val Top = 0;
        const val Center = 1;
        const val Bottom = 2;
    }
}
