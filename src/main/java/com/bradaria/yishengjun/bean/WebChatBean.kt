/*
 * Groups user fields, a token and an openid into one Serializable object; every field is nullable.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class WebChatBean(
    val head: String?,
    val idcard: String?,
    val phone: String?,
    val name: String?,
    val nick: String?,
    val personnel_auth: String?,
    val personnel_status: String?,
    val token: String?,
    val openid: String?
):Serializable
