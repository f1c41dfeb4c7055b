/*
 * Shows one purchased item inside an order row: thumbnail, name, specs, quantity and price,
 * loading images through mContext as a BaseActivity.
 */
package com.bradaria.yishengjun.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.OrderGoodsBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrarel.base.BaseActivity

class OrderListGoodsListAdapter(data: List<OrderGoodsBean>?):BaseQuickAdapter<OrderGoodsBean,BaseViewHolder>(R.layout.item_shopcar_createorder_goods,data) {


    override fun convert(helper: BaseViewHolder?, item: OrderGoodsBean?) {
        // Both arguments are unwrapped with !!, so a null holder or item throws; the image loads
        // only for a non-empty thumb.
        item!!.image_thumb?.let {
            if (it.isNotEmpty()){
                (mContext as BaseActivity).displayImage(
                    item.image_thumb,
                    helper!!.getView<ImageView>(R.id.goods_image)
                )
            }
        }
        helper!!.setText(R.id.goods_name, item.name)
            .setText(R.id.specs, item.specs)
            .setText(R.id.goods_amount, "${item.amount}")
            .setText(R.id.goods_price, "${item.price}");
        // Specs is shown again explicitly because a recycled row may have had it hidden.
        if (item.specs.isNullOrEmpty()){
            helper.getView<TextView>(R.id.specs).setVisibility(View.GONE);
        }else{
            helper.getView<TextView>(R.id.specs).setVisibility(View.VISIBLE);
        }
    }
}
