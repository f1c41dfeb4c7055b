/*
 * Holds a nullable list of plain strings, so callers must check for null.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class SearchHotBean(val list: ArrayList<String>?): Serializable
