/*
 * Holds one cart item's values; allChoice is its only var, so it alone can change after
 * construction.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class ShopCarGoodsBean(
    val amount: Int,
    val cart_id: String,
    val goods_id: String,
    val image: String,
    val image_thumb: String,
    val name: String,
    val on_sale: Int,
    val price: String,
    val specs: String,

    var allChoice:Boolean

) : Serializable
