package com.bradaria.yishengjun.bean

import java.io.Serializable

/**
 * Implements Serializable because it is a field of the Serializable RefundUserDetailResultBean.
 */
data class RefundUserDetailShopAddress(

    // 详细地址
    val addr:String,
    //市
    val city:String,
    //区
    val district:String,
    //联系人
    val person:String,
    //联系方式
    val phone:String,
    //省
    val province:String

):Serializable
