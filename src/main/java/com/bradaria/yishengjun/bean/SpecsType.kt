/*
 * Groups Spec options under a name and Int type; serialization includes each Spec.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class SpecsType(
        val name: String,
        val specs: List<Spec>,
        val type: Int) : Serializable
