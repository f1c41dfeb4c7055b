/*
 * Describes one goods line inside an earnings entry; only specs may be null.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class WalletListShouYiGoodsBean(
    val amount: Int,//数量
    val image: String,//图片
    val image_thumb: String,
    val name: String,//名称
    val price: String,
    val specs: String?
) : Serializable
