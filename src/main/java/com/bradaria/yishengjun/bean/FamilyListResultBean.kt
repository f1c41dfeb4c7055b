/*
 * Wraps a list of FamilyResultBean members in a Serializable container.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class FamilyListResultBean(
    val list: List<FamilyResultBean>
):Serializable
