/*
 * Groups a nullable list of SpecsType with a String-keyed map of SpecChooseEndItem values.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

data class GoodsSpecs(
    val specs_type: ArrayList<SpecsType>?,
    val specs_choose: HashMap<String,SpecChooseEndItem>
):Serializable
