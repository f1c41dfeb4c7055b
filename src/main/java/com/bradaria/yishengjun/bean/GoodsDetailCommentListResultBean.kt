/*
 * Bundles a comment list with four integer score fields; every nested type is Serializable too.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class GoodsDetailCommentListResultBean(
    val list: List<GoodsDetailCommentResultBean>,
    val score_0: Int,
    val score_1: Int,
    val score_2: Int,
    val score_3: Int
) : Serializable
