/*
 * Serializable notice record whose fields, including creation time and ids, are all strings.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class Notice(

    val create_time: String, val image: String, val image_thumb: String, val notice_id: String, val title: String
) : Serializable
