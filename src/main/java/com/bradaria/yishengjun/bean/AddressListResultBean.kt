/*
 * Wraps an address list so it can be parsed and passed as one Serializable object.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable
import java.util.ArrayList

data class AddressListResultBean(val list: ArrayList<AddressListBean>) : Serializable
