/*
 * Holds the list of SearchGoodsBean entries as one Serializable result.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class SearchGoodsResultBean(val list: ArrayList<SearchGoodsBean>) : Serializable
