package com.bradaria.yishengjun.bean

import java.io.Serializable

/**
 * Description :社区公告公告详情接口
 */
data class CommunityNoticeDetailResultBean(
    val content: String?,
    val create_time: String?,
    val notice_id: Int?        ,
    val title: String?
):Serializable
