/*
 * Pairs an untyped payload with an item type from the companion constants, so one list can mix
 * item kinds.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

/**
 * Readers must cast bean according to itemMultiType.
 */
data class GoodsDetailItemBean(
    val bean: Any?,
    var itemMultiType: Int
) : Serializable {
    companion object {
        const val TEMP = 0
        const val SCORLL_BANNER = 1 //轮播
        const val SCORLL_EVALUATE = 3 //评价
        const val GOODS_HTML_TITLE = 4 //商品名称部分
        const val GOODS_HTML_INFO = 5 //商品图文详情
        const val SCORLL_TUIJIAN = 6 //推荐
        const val SCORLL_XIHUAN = 7 //喜欢
    }
}
