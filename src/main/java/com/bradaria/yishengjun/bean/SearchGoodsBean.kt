/*
 * Describes one goods entry; every field is a nullable String, including price and sale, so
 * numeric use needs parsing.
 */
package com.bradaria.yishengjun.bean

data class SearchGoodsBean(val goods_id: String?,
                           val image: String?,
                           val image_thumb: String?,
                           val name: String?,
                           val price: String?,
                           val sale: String?,
                           val shop_id: String?,
                           val shop_name: String?)
