/*
 * Wraps a list of order results in one serializable result object.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class BusinessOrderListResultBean(val list:List<BusinessOrderResultBean>):Serializable
