/*
 * Holds one entry: an Int score and type, plus create_time and type_desc.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class MyJiFenResultData(
    val create_time: String,
    val score: Int,
    val type: Int,
    val type_desc: String
) : Serializable
