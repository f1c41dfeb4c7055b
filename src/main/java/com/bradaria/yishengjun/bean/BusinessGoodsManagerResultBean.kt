/*
 * Holds one read-only goods summary carrying its goods_id, with on_sale as an Int.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class BusinessGoodsManagerResultBean(val goods_id:String,val image:String,val image_thumb:String,val kucun:String,val name:String,val on_sale:Int,val price:String):Serializable
