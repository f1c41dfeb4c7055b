/*
 * Pairs headimgurl with a money value, both strings; Serializable lets it travel between screens.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class Bangkan(val headimgurl: String, val money: String) : Serializable
