/*
 * Serializable record of a community's id, name, lat and lng, all kept as Strings.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class HomeFragmentDefaultCommunityBean(
    val community_id: String,
    val community_name: String,
    val lat: String,
    val lng: String
) : Serializable
