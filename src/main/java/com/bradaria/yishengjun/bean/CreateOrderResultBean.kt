/*
 * Carries a single non-null pay_str string in a Serializable value.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class CreateOrderResultBean(
    val pay_str: String
):Serializable
