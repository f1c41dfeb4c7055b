/*
 * Shows each goods item of a refund being created, read-only: a thumbnail when the thumb string is
 * non-empty, plus name, specs, amount and price, loading images through mContext as a
 * BaseActivity.
 */
package com.bradaria.yishengjun.adapter

import android.widget.ImageView
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.OrderDetailGoodsBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrarel.base.BaseActivity

class RefundCreateGoodsListAdapter(data: MutableList<OrderDetailGoodsBean>?): BaseQuickAdapter<OrderDetailGoodsBean,BaseViewHolder>(R.layout.item_create_refundorder_goods,data) {


    override fun convert(helper: BaseViewHolder, item: OrderDetailGoodsBean) {
        item.image_thumb?.let {
            if (it.isNotEmpty()){
                (mContext as BaseActivity).displayImage(
                    item.image_thumb,
                    helper.getView<ImageView>(R.id.goods_image)
                )
            }
        }
        // Unlike the choosing list, specs is set but not hidden when empty, and goods_amount shows
        // the item's full amount.
        helper.setText(R.id.goods_name, item.name)
            .setText(R.id.specs, item.specs)
            .setText(R.id.goods_amount, "${item.amount}")
            .setText(R.id.goods_price, "${item.price}");
    }
}
