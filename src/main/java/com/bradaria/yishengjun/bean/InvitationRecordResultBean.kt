/*
 * Serializable invitation record entry in which user_id is an Int and every other field is a
 * String.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class InvitationRecordResultBean(
    //创建时间
    val create_time: String,
    //头像
    val head: String,
    //头像的缩略图
    val head_thumb: String,
    //用户昵称
    val nick: String,
    //用户id
    val user_id: Int
) : Serializable
