/*
 * Shows each spec group of a product as a title plus a wrapping row of tappable tags. Every tag
 * tap is forwarded to GoodsDetailChooseSpecsActivity.choiceSpec, so the adapter's context must be
 * that activity.
 */
package com.bradaria.yishengjun.adapter

import android.view.LayoutInflater
import android.widget.TextView
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.activity.GoodsDetailChooseSpecsActivity
import com.bradaria.yishengjun.bean.SpecsType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout

class GoodsDetailSpecAdapter(data: ArrayList<SpecsType>)
    : BaseQuickAdapter<SpecsType, BaseViewHolder>(R.layout.item_goodsspec, data) {
    override fun convert(helper: BaseViewHolder?, item: SpecsType?) {
        val specsView = helper!!.getView<TextView>(R.id.specs_name)
        specsView.text = "" + item!!.name + ""
        specsView.tag = item.type

        val flexLayout = helper.getView<FlexboxLayout>(R.id.goods_spec_tag)
        // Clears the tags left over from the group this recycled row showed before; without this,
        // tags would pile up on each bind.
        flexLayout.removeAllViews()
        item.specs.forEach {

            val specView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_spec_tag, null, false)
            val specLabel = specView.findViewById<TextView>(R.id.tv_tag)
            specLabel.text = it.name
            specLabel.tag = it
            specLabel.setOnClickListener { view ->

                var goodsDetailActivity = mContext as GoodsDetailChooseSpecsActivity
                // adapterPosition is read when the tag is tapped, not when the row is bound, so it
                // reflects the row's current place in the list.
                goodsDetailActivity.choiceSpec(item.type, it.specs, specLabel,
                        helper.adapterPosition)
            }
            flexLayout.addView(specView)
        }
    }
}
