/*
 * Holds one collected goods entry with its shop link, plus two mutable flags that travel with the
 * serialized object.
 */
package com.bradaria.yishengjun.bean

import java.io.Serializable

/**
 * Only isShowCheckBox and isChecked are var, so they can change after construction; being
 * constructor properties of a data class, they count in equals and hashCode, so toggling them
 * changes equality.
 */
data class CollectGoodsResultBean(val collect_id: String,
                                  val goods_id: String,
                                  val  type: Int,
                                  val image: String,
                                  val image_thumb: String,
                                  val name: String,
                                  val price: String,
                                  val sale: String,
                                  val shop_id: String ,
                                  val shop_name: String,
                                  var isShowCheckBox:Boolean,
                                  var isChecked:Boolean):Serializable
