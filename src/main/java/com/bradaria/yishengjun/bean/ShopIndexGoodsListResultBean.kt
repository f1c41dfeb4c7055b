/*
 * Wraps the goods rows of one result in a single Serializable object.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable
import java.util.ArrayList

data class ShopIndexGoodsListResultBean(
    val list: ArrayList<ShopIndexGoodsListBean>
): Serializable
