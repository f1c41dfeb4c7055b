package com.bradaria.yishengjun.bean

/**
 * Every field is nullable, and price and sale stay strings, so callers must handle null or
 * non-numeric values.
 */
data class SearchShopBean(
        val goods_id:String?,//货号
        val image:String?,//原图
        val image_thumb:String?,// 缩略图
        val name:String?,//货物名称
        val price:String?,//价格
        val sale:String?,//销量
        val shop_id:String?,//供应商id
        val shop_name:String?//供应商名称
)
