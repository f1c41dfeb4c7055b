/*
 * Holds a shop's profile fields as nullable strings, so any field the source omits stays null, and
 * is Serializable so the whole object can be passed along in one piece.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class ShopIndexShopInfoResultBean(
        val address: String?,
        val create_time: String?,
        val desc: String?,
        val jyxkz: String?,
        val logo: String?,
        val logo_thumb: String?,
        val name: String?,
        val score: String?,
        val shop_id: String?,
        val tel: String?,
        val yyzz: String?,
        val notice: String?
) : Serializable
