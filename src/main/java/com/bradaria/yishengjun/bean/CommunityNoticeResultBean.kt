/*
 * Holds one entry of the community notice list, all fields non-null.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class CommunityNoticeResultBean(
    val create_time: String,
    val image: String,
    val image_thumb: String,
    val notice_id: String,
    val title: String
):Serializable
