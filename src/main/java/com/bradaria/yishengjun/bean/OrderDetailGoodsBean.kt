/*
 * Serializable order line item that pairs fixed goods and refund data with mutable temp fields for
 * refund count, rating, comment, picked images and selection.
 */
package com.bradaria.yishengjun.bean

import com.luck.picture.lib.entity.LocalMedia
import java.io.Serializable

/**
 * Only the temp fields are var, so screens can edit choices in place while the goods data stays
 * fixed.
 */
data class OrderDetailGoodsBean(
    val amount: Int,
    val goods_id: String,
    val image: String,
    val image_thumb: String,
    val name: String,
    val pay_price: String,
    val price: String,
    val refund_num: Int,
    val specs: String,
    val specs_id: String,
    val type: Int,
    val refund: List<Refund>?,
    var tempRefund_num: Int,//临时变量
    var tempScore: Float?,//临时变量
    var tempComent: String?,//临时变量
    var tempImageList: ArrayList<LocalMedia>?,//临时变量
    var isChooiced: Boolean,//临时变量
) : Serializable {


}
