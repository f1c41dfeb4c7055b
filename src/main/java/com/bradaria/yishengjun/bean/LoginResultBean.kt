/*
 * Holds user and token fields as nullable Strings, so any of them may be absent; instances are
 * Java-serializable.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class LoginResultBean(
    val head: String?,
    val nick: String?,
    val token: String?,
    val idcard: String?,
    val name: String?,
    val phone: String?,
    val real_phone: String?,
    val personnel_auth:String?,
    val personnel_status:String?,
) : Serializable
