/*
 * Wraps a list of collected shop entries in one serializable object.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class CollectShopsListResultBean(val list: List<CollectShopsResultBean>):Serializable
