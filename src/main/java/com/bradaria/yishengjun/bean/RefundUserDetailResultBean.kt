package com.bradaria.yishengjun.bean

import java.io.Serializable

//退换货详情
data class RefundUserDetailResultBean(

    /**
     *
     * 创建时间
     */
    val create_time:String,

    val goods_list: List<RefundUserDetailGoods>,

    /**
     *
     * 联系客服
     */
    val kefu_phone:String,

    /**
     *
     * 订单号
     */
    val order_id:String,

    val reason:String,

    /**
     *
     * 退换货id
     */
    val refund_id:String,

    /**
     *
     * 退款金额
     */
    val refund_money:String,

    /**
     *
     * 退换货订单编号
     */
    val refundno:String,

    //商家地址
    val shop_address:RefundUserDetailShopAddress,
    //商家电话
    val shop_tel:String,

    /**
     *
     * 状态
     */
    val status:Int,

    /**
     *
     * 状态说明
     */
    val status_desc:String,

    //快递公司
    val express_company:String?,
    //物流单号
    val expressno:String?,

    /**
     *
     * 退货类型
     */
    val refund_type:Int,

    /**
     *
     * 个人电话
     */
    val person_phone:String?

   ):Serializable
