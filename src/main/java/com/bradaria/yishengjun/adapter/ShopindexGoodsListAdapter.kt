/*
 * Binds shop goods into item_shopindex_shopgoods rows showing the name, the price string as given,
 * the sales count with a buyer suffix, and a thumbnail. The thumbnail is loaded through the
 * hosting BaseActivity, so the adapter's context must be one.
 */
package com.bradaria.yishengjun.adapter

import android.widget.ImageView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.ShopIndexGoodsListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrarel.base.BaseActivity

class ShopindexGoodsListAdapter(data:List<ShopIndexGoodsListBean>?) : BaseQuickAdapter<ShopIndexGoodsListBean, BaseViewHolder>(R.layout.item_shopindex_shopgoods,data){
    override fun convert(helper: BaseViewHolder, item: ShopIndexGoodsListBean) {
        helper.setText(R.id.name, item.name)
                .setText(R.id.price, item.price)
                .setText(R.id.sale,"${item.sale}人付款")

        (mContext as BaseActivity).displayImage(item.image_thumb,helper.getView<ImageView>(R.id.image_thumb))
    }
}
