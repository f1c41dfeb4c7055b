/*
 * One address entry: contact person, phone, and province, city and district parts. is_default is
 * an integer flag.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class AddressListBean(
    val addr: String,
    val address_id: String,
    val city: String,
    val district: String,
    val is_default: Int,
    val person: String,
    val phone: String,
    val province: String
) : Serializable
