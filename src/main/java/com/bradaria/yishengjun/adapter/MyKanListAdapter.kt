/*
 * Fills one item_mykan_goods row per goods entry with its image, name and current price, plus a
 * button whose clicks go to the host.
 */
package com.bradaria.yishengjun.adapter

import android.widget.ImageView
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.MyKanListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrarel.base.BaseActivity

class MyKanListAdapter(data: List<MyKanListBean>?) :
    BaseQuickAdapter<MyKanListBean, BaseViewHolder>(R.layout.item_mykan_goods, data) {
    override fun convert(helper: BaseViewHolder, item: MyKanListBean) {
        // With no image URL, the load is skipped and the view keeps whatever it held.
        if (!item.image.isNullOrEmpty()) {
            (mContext as BaseActivity).displayImage(
                item.image,
                helper.getView<ImageView>(R.id.goods_image)
            )
        }
        helper.setText(R.id.goods_name, "" + item.name)
            .setText(R.id.goods_price, "" + item.now_price)
        // Taps on btn_kan go to the adapter's item-child click listener, so whoever sets that
        // listener handles the action.
        helper.addOnClickListener(R.id.btn_kan)
    }
}
