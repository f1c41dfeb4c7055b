/*
 * Carries payment result fields, all nullable; package is backquoted because it is a Kotlin
 * keyword.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class PayWXResultBean(
    val pay_str: String?,
    val appid: String?,
    val noncestr: String?,
    val `package`: String?,
    val partnerid: String?,
    val prepayid: String?,
    val sign: String?,
    val timestamp: String?
) : Serializable
