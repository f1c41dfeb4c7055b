/*
 * Immutable holder of three nullable strings, Serializable so it can go into a Bundle.
 */
package com.bradaria.hjcdriver.bean

import java.io.Serializable

data class  AResultBean(
    val temp: String?,
    val head: String?,
    val agreement: String?
) : Serializable
