/*
 * Serializable record pairing a mutable integer type tag with any nullable payload.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class TypeGoodsManagerIndexList(
    var itemMultiType: Int,
    val bean: Any?,
) : Serializable {
    companion object{
        const val DefaultView = 0;
        const val GOODS_SPEC = 1;
    }
}
