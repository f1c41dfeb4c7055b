/*
 * Holds one goods entry together with the id and name of its shop, and is Serializable so it can
 * be written through Java serialization.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

data class ShopIndexCategoryData(
      val goods_id: String,
      val image: String,
      val image_thumb: String,
      val name: String,
      val price: String,
      val sale: Int,
      val shop_id: String,
      val shop_name: String
) : Serializable
