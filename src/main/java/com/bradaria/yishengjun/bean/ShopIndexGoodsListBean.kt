/*
 * Holds one goods row; unlike ShopIndexCategoryData, sale is a String here.
 */
package com.bradaria.yishengjun.bean

data class ShopIndexGoodsListBean(
    val goods_id: String,
    val image: String,
    val image_thumb: String,
    val name: String,
    val price: String,
    val sale: String
)
