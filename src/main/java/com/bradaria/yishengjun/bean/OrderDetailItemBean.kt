/*
 * Wraps an untyped order detail payload with a row type that tells which part of the order it
 * shows.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class OrderDetailItemBean(val bean: Any?, var itemMultiType: Int) : Serializable {
  /**
   * These are the values itemMultiType takes.
   */
  companion object{
      const val ORDER_TOP = 0//顶部
      const val ORDER_GOODS = 1//商品
      const val ORDER_BOTTOM=2//底部
  }

}
