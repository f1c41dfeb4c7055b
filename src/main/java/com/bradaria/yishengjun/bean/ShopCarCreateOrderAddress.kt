/*
 * Holds one delivery address as seven mutable, non-null strings, and is Serializable.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class ShopCarCreateOrderAddress(
        var addr:String,
        var address_id:String,
        var city:String,
        var district:String,
        var person:String,
        var phone:String,
        var province:String

) : Serializable
