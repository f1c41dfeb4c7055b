/*
 * Pairs an untyped payload with a row type for a multi-type list.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class ShopCarCreateOrderListData(
        var bean:Any?,
        var itemMultiType:Int //0 地址 1 店铺 2 支付方式
):Serializable{
        /**
         * Valid itemMultiType values; nothing here enforces them.
         */
        companion object {
                const val ADDRESS = 0
                const val SHOP = 1
                const val PAYTYPE = 2
        }
}
