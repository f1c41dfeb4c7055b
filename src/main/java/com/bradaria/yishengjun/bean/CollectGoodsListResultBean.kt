/*
 * Wraps a list of collected goods entries in one serializable object.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class CollectGoodsListResultBean(val list:List<CollectGoodsResultBean>):Serializable
