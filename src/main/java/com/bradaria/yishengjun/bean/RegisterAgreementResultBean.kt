/*
 * Carries two optional text fields, either of which may be null.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class RegisterAgreementResultBean(val yonghuxieyi: String?,
                                       val yinsishengming: String?): Serializable
