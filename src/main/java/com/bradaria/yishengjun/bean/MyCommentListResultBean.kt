/*
 * Serializable wrapper around a non-null, read-only List of MyCommentResultBean entries.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class MyCommentListResultBean(
    val list: List<MyCommentResultBean>
):Serializable
