/*
 * Holds one collected shop entry, with its display fields and two mutable flags.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

/**
 * distance, lat, lng and score are Strings, so any arithmetic needs parsing first; the two var
 * flags count in equals and hashCode.
 */
data class CollectShopsResultBean(  val collect_id: String,
                                    val distance: String,
                                    val lat: String,
                                    val lng: String,
                                    val logo: String,
                                    val logo_thumb: String,
                                    val name: String,
                                    val score: String,
                                    val shop_id: String,
                                    var isShowCheckBox:Boolean,
                                    var isChecked:Boolean):Serializable
