/*
 * Carries one review's goods, spec, score and content, all as nullable strings.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class SubmiCommentBean(
        val goods_id:String?,
        val specs_id:String?,
        val score:String?,
        val content:String?
):Serializable
