/*
 * Describes one cart line for order creation; amount is the only Int, while price and express_fee
 * stay strings.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class ShopCarCreateOrderGoodsBean(
        val amount: Int,
        val cart_id:String,
        val express_fee:String,
        val goods_id: String,
        val image:String,
        val image_thumb:String,
        val name:String,
        val price:String,
        val specs:String
) : Serializable
