package com.bradaria.yishengjun.bean

import java.io.Serializable

/**
 * Description :社区公告公告列表接口
 */
data class CommunityNoticeListResultBean(
    val list: List<CommunityNoticeResultBean>
):Serializable
