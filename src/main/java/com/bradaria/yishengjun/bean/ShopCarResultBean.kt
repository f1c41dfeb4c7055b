/*
 * Wraps a list of per-shop cart groups, each holding its own goods.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable
import java.util.ArrayList

data class ShopCarResultBean(
    val list: ArrayList<ShopCarShopBean>
) : Serializable
