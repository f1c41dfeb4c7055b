/*
 * Wraps a single non-null temp string in a Serializable result.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class SMSResultBean(val temp: String) : Serializable
