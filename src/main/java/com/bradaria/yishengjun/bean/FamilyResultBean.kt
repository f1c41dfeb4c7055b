/*
 * Holds one person's name, personnel_id, photos, idcard and sex in a Serializable value, where
 * every field may be null.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class FamilyResultBean(
    val name: String?,
    val personnel_id: String?,
    val photo: String?,
    val photo_thumb: String?,
    val idcard: String?,
    val sex: String?
):Serializable
