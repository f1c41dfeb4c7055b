/*
 * Wraps a list of SearchShopBean search hits as one Serializable result.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class SearchShopResultBean(
        val list:ArrayList<SearchShopBean>
):Serializable
