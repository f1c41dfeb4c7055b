package com.bradaria.yishengjun.bean

import java.io.Serializable

/**
 * Only address, desc, shop_id and reason may be null; coordinates are kept as strings.
 */
data class UserDataMyFragmentShop(
    val address: String?,//	地址
    val desc: String?,//	简介
    val jyxkz: String,// 经营许可证
    val lat: String,//	纬度
    val lng: String,//	经度
    val logo: String,// logo
    val name: String,// 商店名称
    val shop_id: String?,//  商店id
    val status: Int,// 商店状态
    val tel: String,// 商店电话
    val yyzz: String,// 营业执照
    val reason: String?,// 失败原因
) : Serializable{
}
