/*
 * Binds the goods of one refund as read-only rows showing the thumbnail, name, specs, refund count
 * and paid price. The layout's checkbox and amount chooser are hidden on every bind, so rows
 * cannot be selected or changed here.
 */
package com.bradaria.yishengjun.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.RefundUserGoodsBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrarel.base.BaseActivity

class RefundUserGoodsListAdapter(data: List<RefundUserGoodsBean>?) : BaseQuickAdapter<RefundUserGoodsBean, BaseViewHolder>(R.layout.item_refund_order_goods, data) {

    override fun convert(helper: BaseViewHolder?, item: RefundUserGoodsBean?) {
        // Both parameters are asserted non-null, so a null item or holder throws before anything
        // is bound.
        val image_thumb = item!!.image_thumb
        if (image_thumb != null && !image_thumb.isEmpty()) {
            (mContext as BaseActivity).displayImage(item.image_thumb, helper!!.getView(R.id.goods_image))
        }

        val edit_goods_checkbox = helper!!.getView<CheckBox>(R.id.edit_goods_checkbox)
        edit_goods_checkbox.visibility = View.GONE

        helper.setText(R.id.goods_name, item.name)
        helper.setText(R.id.specs, item.specs)
        helper.setText(R.id.goods_amount, item.refund_num.toString() + "")
        helper.setText(R.id.goods_price, item.pay_price.toString() + "")

        val specs_view = helper.getView<TextView>(R.id.specs)

        // The specs text is set above, then the view is dropped from layout when specs is null or
        // empty.
        specs_view.visibility = if (item.specs.isNullOrEmpty()) View.GONE else View.VISIBLE

        val choose_amount_layout = helper.getView<LinearLayout>(R.id.choose_amount_layout)

        choose_amount_layout.visibility = View.GONE
    }
}
