/*
 * Holds a community's id and name as strings.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class HomeFragmentCommunityBean(
    val community_id: String,
    val name: String
) : Serializable
