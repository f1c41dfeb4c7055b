/*
 * Bundles MyJiFenResultData entries with an Int score and score_rule text.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class MyJiFenListResultData(
    val list: List<MyJiFenResultData>,
    val score: Int,
    val score_rule: String
) : Serializable
