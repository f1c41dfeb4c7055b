/*
 * Carries a version check's APK size, download URL, change text, version code and version name.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class CheckVersionResultBean(
    val ApkSize: Int,
    val DownloadUrl: String,
    val ModifyContent: String,
    val VersionCode: Int,
    val VersionName: String
) : Serializable
