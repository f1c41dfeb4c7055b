/*
 * Describes one entry of a goods_specs list; of its fields, only kucun and on_sale can be
 * reassigned.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class BusinessGoodsManagerDetailBean(val image:String,val image_thumb:String,var kucun:Int,var on_sale:Int,val price:String,val specs:String,val specs_name:String):Serializable
{

}
