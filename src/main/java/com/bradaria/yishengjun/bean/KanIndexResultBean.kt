/*
 * Wraps a list of Serializable KanIndexBean entries in one Serializable object.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class KanIndexResultBean(
    val list: List<KanIndexBean>
):Serializable
