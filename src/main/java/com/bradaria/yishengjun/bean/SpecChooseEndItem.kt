package com.bradaria.yishengjun.bean

import java.io.Serializable

/**
 * 规格选择完成之后的总对象
 */
data class SpecChooseEndItem(
    val price:String,
    val image:String,
    val image_thumb:String,
    val kucun:Int
):Serializable
