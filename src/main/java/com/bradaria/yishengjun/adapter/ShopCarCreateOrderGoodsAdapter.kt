/*
 * Binds the read-only goods rows of an order being created from the cart: thumbnail, name, specs,
 * quantity and price. The host context must be a BaseActivity, because the thumbnail is loaded
 * through it.
 */
package com.bradaria.yishengjun.adapter

import android.widget.ImageView
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.ShopCarCreateOrderGoodsBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrarel.base.BaseActivity

class ShopCarCreateOrderGoodsAdapter(data: List<ShopCarCreateOrderGoodsBean>?) : BaseQuickAdapter<ShopCarCreateOrderGoodsBean, BaseViewHolder>(R.layout.item_shopcar_createorder_goods, data) {
    override fun convert(helper: BaseViewHolder?, item: ShopCarCreateOrderGoodsBean?) {
        // With a null or empty thumbnail the ImageView is not touched, so it keeps whatever it
        // showed before.
        if (!item!!.image_thumb.isNullOrEmpty()) {
            (mContext as BaseActivity).displayImage(item.image_thumb,helper!!.getView<ImageView>(R.id.goods_image))
        }
        // String templates turn amount and price into text, and unlike the cart goods row no
        // currency sign is added.
        helper!!.setText(R.id.name,item.name)
                .setText(R.id.specs,item.specs)
                .setText(R.id.goods_amount, "${item.amount}")
                .setText(R.id.price, "${item.price}")
    }
}
