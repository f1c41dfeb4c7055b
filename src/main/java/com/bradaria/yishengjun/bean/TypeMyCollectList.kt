/*
 * Wraps any payload with an integer tag; constants supply two values.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class TypeMyCollectList(
    var itemMultiType: Int,
    val bean: Any?,
) : Serializable {
    companion object{
        const val Goods = 0;
        const val Shop = 1;
    }
}
