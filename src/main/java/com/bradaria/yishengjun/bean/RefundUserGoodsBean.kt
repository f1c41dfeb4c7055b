package com.bradaria.yishengjun.bean

import java.io.Serializable

//退换货商品
data class RefundUserGoodsBean(

    /**
     *
     * 商品id
     */
    val goods_id:String,

    /**
     *
     * 图片
     */
    val image:String,
    //缩略图
    val image_thumb:String,

    /**
     *
     * 商品name
     */
    val name:String,

    /**
     *
     * 支付价格
     */
    val pay_price:String,
    /**
     *
     * 退款数量
     */
    val refund_num:Int,
    /**
     *
     * 规格名称
     */
    val specs:String,

    val type:Int

):Serializable
