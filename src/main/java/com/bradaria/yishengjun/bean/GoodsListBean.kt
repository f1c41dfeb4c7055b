package com.bradaria.yishengjun.bean

/**
 * Whole answer of /category/goodlist as read with Gson by CateryGoodsActivity and ShopFragmentAdapter.
 */
data class GoodsListBean(val code: Int, val data: DataBean?) {
    /**
     * Gson fills fields without Kotlin's null checks, so non-null fields here can still hold null
     * if the JSON lacks them.
     */
    data class DataBean(val list: List<ListBean>) {
        data class ListBean(
            val goods_id: String,
            val name: String,
            val image: String,
            val price: String,
            val del_price: String?
        )
    }
}
