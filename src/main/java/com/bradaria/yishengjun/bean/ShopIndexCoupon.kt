/*
 * Holds one shop coupon's id, money and money_max, all kept as strings.
 */
package com.bradaria.yishengjun.bean

data class ShopIndexCoupon(
      val coupon_id: String,
      val money: String,
      val money_max: String
)
