/*
 * Holds a province's name with its cities, each carrying its areas.
 */
package com.bradaria.yishengjun.utils

data class ProvinceDBBean (
        val city: ArrayList<CityDBBean>,
        val name: String
)
