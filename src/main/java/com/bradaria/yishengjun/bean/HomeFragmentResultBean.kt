/*
 * Serializable result whose community and list fields may be null, while device, notice and url
 * are non-null.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class HomeFragmentResultBean(
    val community: HomeFragmentDefaultCommunityBean?,
    val device: ArrayList<HomeFragmentDeviceBean>,
    val list: ArrayList<HomeFragmentCommunityBean>?,
    val notice: Notice,
    val url: String
) : Serializable
