/*
 * Wraps a single list of ShopIndexCategoryData entries as one serializable object.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable
import java.util.ArrayList

data class ShopFragmentIndexCategoryResultData(
    val list:ArrayList<ShopIndexCategoryData>

): Serializable
