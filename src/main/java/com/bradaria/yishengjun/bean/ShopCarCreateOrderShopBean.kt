package com.bradaria.yishengjun.bean

import java.io.Serializable

/**
 * Serializable, as the parent result bean needs of its list. The var fields hold per-shop choices (delivery type, voucher) edited after creation.
 */
data class ShopCarCreateOrderShopBean(
    var amount: String,
    var total: String,
    var pay_total: String,
    val express_fee: String,
    val address: String,
    val lng: String,
    val lat: String,
    val goods_list: List<ShopCarCreateOrderGoodsBean>,
    val logo: String,
    val logo_thumb: String,
    val shop_id: String,
    val shop_name: String,
    val fuwu: Int,
    val ziti: Int,
    var tempExpressType:Int,
    var user_coupon_id:String,//代金券ID
    var coupon_money:String,//代金券金额
    var couponList:ArrayList<CouponBuyListBean>
) : Serializable {
    // The remark typed in the shop's row, kept here so a redrawn or recycled row does not lose it.
    var remark: String? = null
}
