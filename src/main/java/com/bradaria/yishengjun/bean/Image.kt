/*
 * Serializable pair of strings holding an image and its images_thumb value.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class Image(
    val image: String,
    val images_thumb: String
) : Serializable
