package com.bradaria.yishengjun.bean

/**
 * Coordinates are kept as strings; parse them before any numeric use.
 */
data class HomeFragmentDefaultCommunityBean(
    val community_id: String,
    val community_name: String,
    val lat: String,
    val lng: String
)
