/*
 * Pairs one goods item with an editable list of spec entries; here on_sale and kucun are Strings,
 * not Ints.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class BusinessGoodsManagerDetailResultBean(val image:String,val image_thumb:String,val name:String,var on_sale:String,val price:String,var kucun:String,val goods_specs:MutableList<BusinessGoodsManagerDetailBean>):Serializable
