/*
 * Wraps the list of nearby shops in one serializable result object.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable
import java.util.ArrayList

data class ShopFragmentIndexNearbyShopResultData(
    val list: ArrayList<ShopFragmentIndexNearbyShopData>
) : Serializable {
}
