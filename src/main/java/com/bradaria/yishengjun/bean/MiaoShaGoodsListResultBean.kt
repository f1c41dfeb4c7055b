/*
 * Serializable wrapper holding a nullable list of MiaoShaGoodsBean, which callers must null-check.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable
import java.util.ArrayList

data class MiaoShaGoodsListResultBean(
    val list: ArrayList<MiaoShaGoodsBean>?
):Serializable
