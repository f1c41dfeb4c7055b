/*
 * Binds one row per shop in the cart, each with a shop checkbox and a nested list of that shop's
 * goods driven by ShopCarGoodsAdapter. Shop checkbox taps go out through the item child click
 * listener. Goods checkbox taps are handled here: the choice is written into
 * ShopCarActivity.shopList, the total is recomputed and every shop row is refreshed. The host must
 * be ShopCarActivity.
 */
package com.bradaria.yishengjun.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.CheckBox
import android.widget.ImageView
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.activity.ShopCarActivity
import com.bradaria.yishengjun.bean.ShopCarShopBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrarel.base.BaseActivity

class ShopCarIndexAdapter(data: MutableList<ShopCarShopBean>?) : BaseQuickAdapter<ShopCarShopBean, BaseViewHolder>(R.layout.item_shopcar_shop, data) {
    override fun convert(helper: BaseViewHolder?, item: ShopCarShopBean?) {
        if (!item!!.logo_thumb.isNullOrEmpty()) {
            (mContext as BaseActivity).displayImage(item.logo_thumb,helper!!.getView<ImageView>(R.id.logo_thumb))
        }
        helper!!.setText(R.id.shop_name,item.shop_name)
        var checkBox = helper.getView<CheckBox>(R.id.edit_shop_checkbox)
        checkBox.isChecked = item.allChoice
        helper.addOnClickListener(R.id.edit_shop_checkbox)
        initGoodsRecyclerView(helper,item)
    }

    private fun initGoodsRecyclerView(helper: BaseViewHolder, item: ShopCarShopBean) {
        // A new nested adapter is created on every bind, built on this shop's goods_list.
        val goodsAdapter = ShopCarGoodsAdapter(item.goods_list)
        helper.getView<RecyclerView>(R.id.goods_recyclerView).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = goodsAdapter
            goodsAdapter.notifyDataSetChanged()
            goodsAdapter.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    // helper.adapterPosition picks the shop and position picks the goods inside
                    // it, so the activity's shopList must stay in the same order as this adapter's
                    // rows.
                    R.id.edit_goods_checkbox->{
                        (mContext as ShopCarActivity).shopList[helper.adapterPosition].goods_list[position].allChoice = (view as CheckBox).isChecked
                        (mContext as ShopCarActivity).complieTotalMoney()
                        // The shop counts as chosen only when every one of its goods is chosen,
                        // and a single unchecked item clears it.
                        var checkFlag = true
                       for (goodsBean in (mContext as ShopCarActivity).shopList[helper.adapterPosition].goods_list) {
                           if (!goodsBean.allChoice) {
                               checkFlag = false
                               break
                           }
                       }
                        (mContext as ShopCarActivity).shopList[helper.adapterPosition].allChoice = checkFlag
                        // This call is on the outer shop adapter, so every shop row rebinds and
                        // its checkbox picks up the new allChoice.
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
