/*
 * Groups cart goods under one shop; goods_list and allChoice are var, so both can be reassigned.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

import java.util.ArrayList

data class ShopCarShopBean(
    var goods_list: ArrayList<ShopCarGoodsBean>,
    val logo: String,
    val logo_thumb: String,
    val shop_id: String,
    val shop_name: String,
    var allChoice:Boolean
) : Serializable
