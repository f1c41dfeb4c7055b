/*
 * Has the same six String fields as GoodsDetailTuiJianBean, in the same order.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class GoodsDetailXiHuanBean(
    val goods_id: String,
    val name: String,
    val image: String,
    val price: String,
    val del_price: String,
    val image_thumb: String
):Serializable
