/*
 * Wraps a list of goods summaries in one serializable result object.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class BusinessGoodsManagerListResultBean(val list:List<BusinessGoodsManagerResultBean>):Serializable
