/*
 * Groups the shop index sections (banners, icon categories, bargains, flash sales, coupons), each
 * held as an ArrayList.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable
import java.util.ArrayList

data class ShopFragmentIndexResultBean(
    val banner: ArrayList<ShopTopBanner>, //顶部滚动图
    val category: ArrayList<Category>, //图标分类分类
    val kanjia: ArrayList<Kanjia>, //砍价
    val miaosha: ArrayList<Miaosha>, //秒杀
    val coupon:ArrayList<Coupon>

) : Serializable {
}
