/*
 * Binds one purchased goods line inside a wallet income entry, showing the thumbnail when there is
 * one, the quantity prefixed with "x", the name, the specs and the price. The specs view is hidden
 * when the specs are empty.
 */
package com.bradaria.yishengjun.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.WalletListShouYiGoodsBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrarel.base.BaseActivity

class WalletList_ShouYi_GoodsAdapter(data:List<WalletListShouYiGoodsBean>?) : BaseQuickAdapter<WalletListShouYiGoodsBean, BaseViewHolder>(R.layout.item_wallet_shouyi_goods,data){
    override fun convert(helper: BaseViewHolder?, item: WalletListShouYiGoodsBean?) {
        // The image is requested only for a non-empty image_thumb, and the cast requires the
        // context to be a BaseActivity.
        if (!item!!.image_thumb.isNullOrEmpty()){
            (mContext as BaseActivity).displayImage(item.image_thumb,helper!!.getView<ImageView>(R.id.image_thumb))
        }
        helper!!.setText(R.id.goods_amount,"x${item.amount}")
                .setText(R.id.goods_name,"${item.name}")
                .setText(R.id.goods_specs,item.specs)
                .setText(R.id.goods_price,"${item.price}")
        // Visibility is set in both branches because a recycled row may have been hidden by an
        // earlier item without specs.
        if (item.specs.isNullOrEmpty()){
            helper.getView<TextView>(R.id.goods_specs).visibility = View.GONE
        }else{
            helper.getView<TextView>(R.id.goods_specs).visibility = View.VISIBLE
        }

    }
}
