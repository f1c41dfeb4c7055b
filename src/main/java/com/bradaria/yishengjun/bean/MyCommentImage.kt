package com.bradaria.yishengjun.bean

/**
 * The thumbnail field is images_thumb, plural, unlike image_thumb in the goods beans.
 */
data class MyCommentImage(
    val image: String,
    val images_thumb: String
)
