/*
 * Pairs a banner image with its category's id and name, none nullable.
 */
package com.bradaria.yishengjun.bean

data class ShopTopBanner(
    val image:String,
    val category_id:String,
    val category_name:String
)
