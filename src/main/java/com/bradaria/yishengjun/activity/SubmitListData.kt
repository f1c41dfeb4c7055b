package com.bradaria.yishengjun.activity

import java.io.Serializable

/**
 *描述：购买从购物车选购的商品信息
 **/
 data class SubmitListData (
        var shop_id :String,//商家标识
        var express_type :String?,//配送方式
        var user_coupon_id :String?,//优惠券标识
        var remark :String?//备注
 ):Serializable
