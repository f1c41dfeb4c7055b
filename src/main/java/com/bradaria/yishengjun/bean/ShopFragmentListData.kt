/*
 * Pairs a payload with a view type code so one list can mix section kinds.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class ShopFragmentListData(
   val bean: Any?, var itemMultiType: Int) : Serializable {

    companion object {
        const val TEMP: Int = 0
        const val SCORLL_BANNER: Int = 1
        const val MIAOSHA: Int = 2
        const val KAN: Int = 3
        const val FUJIN_TITLE: Int = 4
        const val FUJIN_SHOP: Int = 5
        const val CATEGORY_GOODS: Int = 6
        /**
         * Category (7) differs from CATEGORY (9); only letter case tells the names apart.
         */
        const val Category: Int = 7
        const val COUPON: Int = 8
        const val CATEGORY: Int = 9
    }
}
