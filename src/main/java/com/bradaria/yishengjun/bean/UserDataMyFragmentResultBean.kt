/*
 * Serializable wrapper whose only field is one non-null shop record.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class UserDataMyFragmentResultBean(
    val shop:UserDataMyFragmentShop
) : Serializable{
}
