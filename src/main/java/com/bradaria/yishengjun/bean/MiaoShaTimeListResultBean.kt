/*
 * Serializable wrapper holding a nullable list of plain strings; callers must handle null.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable
import java.util.ArrayList

data class MiaoShaTimeListResultBean(
    val list: ArrayList<String>?
):Serializable
