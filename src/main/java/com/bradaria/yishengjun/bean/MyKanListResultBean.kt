/*
 * Wraps a MyKanListBean list so the whole list serializes as one object.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class MyKanListResultBean(
    val list: List<MyKanListBean>
) : Serializable
