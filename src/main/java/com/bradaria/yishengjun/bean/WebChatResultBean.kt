/*
 * Pairs an optional WebChatBean payload with non-null code and msg strings.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class WebChatResultBean(
    val data: WebChatBean?,
    val code: String,
    val msg: String
):Serializable
