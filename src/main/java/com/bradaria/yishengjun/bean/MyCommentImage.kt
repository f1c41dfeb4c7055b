/*
 * Immutable Serializable pair of image strings; both values are non-null.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class MyCommentImage(
    val image: String,
    val images_thumb: String
) : Serializable
