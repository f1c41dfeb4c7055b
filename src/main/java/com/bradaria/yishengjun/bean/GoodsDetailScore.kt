package com.bradaria.yishengjun.bean

import java.io.Serializable

/**
 * One review entry; Serializable so it can be passed inside GoodsDetailResultBean.
 */
data class GoodsDetailScore(
    val create_time: String,//评论日期
    val content: String,//评论内容
    val head: String,//头像
    val images: List<GoodsDetailScoreImage>,//评论图片列表
    val nick: String,//姓名
    val score: String//评分
):Serializable{
}
