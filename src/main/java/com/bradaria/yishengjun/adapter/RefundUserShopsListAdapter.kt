/*
 * Lists refunds grouped by shop, each row showing the shop logo, name, refund type and status, and
 * a nested list of its goods. Each bind builds a fresh RefundUserGoodsListAdapter for the shop's
 * goods_list and attaches it to the row's inner RecyclerView.
 */
package com.bradaria.yishengjun.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.RefundUserShopBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrarel.base.BaseActivity

class RefundUserShopsListAdapter(data: List<RefundUserShopBean>?) : BaseQuickAdapter<RefundUserShopBean, BaseViewHolder>(R.layout.item_refund_user_shop, data)  {
    override fun convert(helper: BaseViewHolder?, item: RefundUserShopBean?) {

        val logo_thumb = item!!.logo_thumb
        if (logo_thumb != null && !logo_thumb.isEmpty()) {
            (mContext as BaseActivity).displayImage(item.logo_thumb, helper!!.getView(R.id.logo_thumb))
        }
        helper!!.setText(R.id.shop_name, item.shop_name)
        // The refund type and status descriptions share one view, joined by two spaces.
        helper.setText(R.id.status_desc, item.refund_type_desc+"  "+item.status_desc)
        // Checkbox taps go to the adapter's item child click listener rather than being handled
        // here.
        helper.addOnClickListener(R.id.edit_shop_checkbox)
        initGoodsRecyclerView(helper, item)

    }

    private fun initGoodsRecyclerView(helper: BaseViewHolder, item: RefundUserShopBean) {
        val adapter = RefundUserGoodsListAdapter(item.goods_list)
        val recyclerView = helper.getView<RecyclerView>(R.id.goods_recyclerView)
        // A new layout manager and adapter replace the previous ones on every bind, so a recycled
        // row shows only this shop's goods.
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()


    }
}
