/*
 * Pairs an integer tag with an untyped payload; constants define tags 0 and 1.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class TypeHomeIndexList(
    var itemMultiType: Int,
    val bean: Any?,
) : Serializable {
    companion object{
        const val DefaultView = 0;
        const val DeviceView = 1;
    }
}
