package com.bradaria.yishengjun.utils

import com.contrarywind.interfaces.IPickerViewData

/**
 * One province of assets/province.json; the address picker shows its name.
 */
data class JsonBean(val name: String, val cityList: ArrayList<CityDBBean>) : IPickerViewData {
    /**
     * This text is what the picker lists for the province.
     */
    override fun getPickerViewText(): String = name
}
