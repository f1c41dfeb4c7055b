/*
 * Holds a city's name with the list of its area names.
 */
package com.bradaria.yishengjun.utils

data class CityDBBean (
        val area: ArrayList<String>,
        val name: String
)
