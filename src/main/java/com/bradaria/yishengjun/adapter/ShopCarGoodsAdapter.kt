/*
 * Binds the goods rows inside one shop of the shopping cart, each with a selection checkbox and
 * plus and minus buttons for the quantity. Checkbox taps are reported through the item child click
 * listener. Quantity taps go to changeGoodsCount, which hands the new count to ShopCarActivity, so
 * this adapter only works when hosted there.
 */
package com.bradaria.yishengjun.adapter

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.activity.ShopCarActivity
import com.bradaria.yishengjun.bean.ShopCarGoodsBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrarel.base.BaseActivity

class ShopCarGoodsAdapter(data: MutableList<ShopCarGoodsBean>?) : BaseQuickAdapter<ShopCarGoodsBean, BaseViewHolder>(R.layout.item_shopcar_goods, data) {
    override fun convert(helper: BaseViewHolder?, item: ShopCarGoodsBean?) {
        if (!item!!.image_thumb.isNullOrEmpty()) {
            (mContext as BaseActivity).displayImage(item.image_thumb,helper!!.getView<ImageView>(R.id.goods_image))
        }
        helper!!.setText(R.id.name, item.name)
                .setText(R.id.specs,item.specs)
                .setText(R.id.goods_amount, "${item.amount}")
                .setText(R.id.price, "${mContext.resources.getString(R.string.text_rmb_sign)}${item.price}")
        var checkBox = helper.getView<CheckBox>(R.id.edit_goods_checkbox)
        // The box mirrors allChoice on each bind, and ShopCarIndexAdapter's child click handler
        // writes a new state back to the activity's list.
        checkBox.isChecked = item.allChoice
        helper.addOnClickListener(R.id.edit_goods_checkbox)
        helper.getView<ImageView>(R.id.goods_count_reduce).setOnClickListener {
            changeGoodsCount(-1,helper,item)
        }
        helper.getView<ImageView>(R.id.goods_count_plus).setOnClickListener {
            changeGoodsCount(1,helper,item)
        }
    }

    private fun changeGoodsCount(operationSeed: Int, helper: BaseViewHolder?, item: ShopCarGoodsBean?) {
        // The current count is read back from the displayed text, not from the bean.
        var count = helper!!.getView<TextView>(R.id.goods_amount).text.toString().toInt()
        count += operationSeed
        // The count is clamped to at least 1: showing 1 and pressing minus gives 0, which becomes
        // 1. The adapter itself changes neither the text nor the bean; it passes the TextView, the
        // cart_id and the new count to the activity.
        if (count <= 0) {
            count = 1
        }
        (mContext as ShopCarActivity).changeShopCarGoodsAmount(helper.getView<TextView>(R.id.goods_amount),item!!.cart_id,count)
    }
}
