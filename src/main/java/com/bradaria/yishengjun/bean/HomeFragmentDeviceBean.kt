package com.bradaria.yishengjun.bean

import java.io.Serializable

/**
 * Serializable, like the result bean that holds it in a list.
 */
data class HomeFragmentDeviceBean(
    //设备所在的区域
    val area: String,
    //设备ID
    val device_id: String,
    //设备名称
    val name: String
) : Serializable
