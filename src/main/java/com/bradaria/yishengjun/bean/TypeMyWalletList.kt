/*
 * Wraps a nullable payload with an integer tag; serializing it also requires the payload be
 * Serializable.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class TypeMyWalletList(
    var itemMultiType: Int,
    val bean: Any?,
) : Serializable {
    companion object{
        const val Top = 0;
        const val Center = 1;
        //收益
        const val ShouYi = 2;
        //提现
        const val TiXian = 3;
    }
}
