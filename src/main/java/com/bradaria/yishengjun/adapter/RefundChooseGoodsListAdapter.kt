/*
 * Lists an order's goods for choosing what to refund, each row with a checkbox and a minus/plus
 * counter. Row state lives outside the adapter: the checkbox and counter write isChooiced and
 * tempRefund_num into the host RefundOrderChooseGoodsListActivity's dataList at the row's
 * adapterPosition. That list must line up with the adapter's items, and mContext must be that
 * activity. The counter is bounded by the item's refundable units, amount minus refund_num.
 */
package com.bradaria.yishengjun.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.activity.RefundOrderChooseGoodsListActivity
import com.bradaria.yishengjun.bean.OrderDetailGoodsBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrarel.base.BaseActivity

class RefundChooseGoodsListAdapter(data: MutableList<OrderDetailGoodsBean>?):
    BaseQuickAdapter<OrderDetailGoodsBean, BaseViewHolder>(R.layout.item_refund_order_goods,data) {


    override fun convert(helper: BaseViewHolder, item: OrderDetailGoodsBean) {
        helper.setText(R.id.goods_name, item.name)
            .setText(R.id.specs, item.specs)
            .setText(R.id.amount, "${item.amount}")
            .setText(R.id.goods_price, "${item.price}");
        item.image_thumb?.let {
            if (!it.isNullOrEmpty()) {
                (mContext as BaseActivity).displayImage(
                    item.image_thumb,
                    helper.getView<ImageView>(R.id.goods_image)
                )
            }
        }
        // Units still refundable. Zero or less means everything is already refunded, so the count
        // is fixed at 0 and the controls are made inert (a recycled row may hold a refundable
        // item's listeners and a disabled box may come from a refunded one).
        val trueCount = item.amount - item.refund_num
        if (trueCount <= 0) {
            helper.getView<TextView>(R.id.goods_amount).setText("0");
            helper.getView<ImageView>(R.id.goods_count_reduce).setOnClickListener(null)
            helper.getView<ImageView>(R.id.goods_count_plus).setOnClickListener(null)
        } else {
            helper.getView<ImageView>(R.id.goods_count_reduce).setOnClickListener(View.OnClickListener {
                changeGoodsCount(-1,helper,item)
            });
            helper.getView<ImageView>(R.id.goods_count_plus).setOnClickListener(View.OnClickListener {
                changeGoodsCount(1,helper,item)
            });
        }
        if (trueCount > 0){
            val edit_goods_checkbox = helper.getView<CheckBox>(R.id.edit_goods_checkbox);
            edit_goods_checkbox.isEnabled = true
            // The box shows the item's flag; a click sets the dataList entry at this position to
            // the opposite of item.isChooiced.
            edit_goods_checkbox.isChecked = item.isChooiced
            helper.getView<CheckBox>(R.id.edit_goods_checkbox).setOnClickListener(View.OnClickListener {
                (mContext as RefundOrderChooseGoodsListActivity).dataList[helper.adapterPosition].isChooiced = !item.isChooiced
                })

            // A count below 1 is raised to 1 in the shared model, so a refundable row starts at
            // one unit and keeps its chosen number when rebound.
            val bean = (mContext as RefundOrderChooseGoodsListActivity).dataList[helper.adapterPosition]
            if (bean.tempRefund_num < 1) bean.tempRefund_num = 1 //设置默认值
            helper.setText(R.id.goods_amount, "${bean.tempRefund_num}")
        } else {
            // Fully refunded goods cannot be chosen.
            helper.getView<CheckBox>(R.id.edit_goods_checkbox).isEnabled = false;
        }
        if (item.specs.isNullOrEmpty()){
            helper.getView<TextView>(R.id.specs).setVisibility(View.GONE);
        }else{
            helper.getView<TextView>(R.id.specs).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Reads the count from the on-screen text, steps it by operationSeed (+1 or -1), clamps it and
     * writes it to both the view and the model. E.g. amount 5 and refund_num 2 give a limit of 3:
     * plus from 3 gives 4, clamped to 3, and minus from 1 gives 0, raised to 1.
     */
    private fun changeGoodsCount(operationSeed: Int,helper: BaseViewHolder,item: OrderDetailGoodsBean) {
        // 得到当前商品数量
        val value = helper.getView<TextView>(R.id.goods_amount).text.toString()
        var currentCount = Integer.parseInt(value)
        // 更改数量
        currentCount += operationSeed
        // 计算当前的可操作数量(包括正在退款商品  用户商品还有多少件可以退款)
        val trueCount: Int = item.amount - item.refund_num
        // 设置最终的商品数量, kept within 1..trueCount
        currentCount = Math.max(1, Math.min(currentCount, trueCount))
        helper.getView<TextView>(R.id.goods_amount).setText(currentCount.toString())
        // 更新数据模型 模型数据改变adapter刷新的时候  就是更新后的数量
        (mContext as RefundOrderChooseGoodsListActivity).dataList[helper.adapterPosition].tempRefund_num = currentCount
    }
}
