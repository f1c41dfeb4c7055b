/*
 * Holds a category's id, name and image; only category_id may be null.
 */
package com.bradaria.yishengjun.bean

data class Category(
    val category_id: String?,
    val name: String,
    val image: String
)
