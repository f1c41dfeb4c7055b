/*
 * One named option with an Int value; SpecsType groups lists of these.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class Spec(
        val name: String,
        val specs: Int
) : Serializable
