/*
 * Binds one shop order per row: shop name, unit count, paid amount, status text, a nested list of
 * the order's goods, and the action buttons the order's status allows. convert hides every button,
 * reveals some by status, then hides refund again when no units are left to refund, so a later
 * step can undo an earlier one. complieRefundTime gives the 15-day refund window for statuses 3
 * and 4. Clicks on the order body and buttons are only registered here, for the adapter's
 * child-click listener to handle.
 */
package com.bradaria.yishengjun.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.OrderListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.utils.OkLogger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class OrderListAdapter(data: MutableList<OrderListBean>?): BaseQuickAdapter<OrderListBean, BaseViewHolder>(R.layout.item_order_shop,data) {

    /**
     * finish_time strings must follow this pattern, since it is used to parse them and to format
     * the logged deadline.
     */
    val simpleDateFormat: SimpleDateFormat =  SimpleDateFormat( "yyyy-MM-dd HH:mm:ss")

    override fun convert(helper: BaseViewHolder, shopBean: OrderListBean) {
        helper.setText(R.id.shop_name, shopBean.shop_name)
        helper.setText(R.id.total_amount, "共${shopBean.amount}件")
        helper.setText(R.id.total_money, "${shopBean.pay_true}")
        helper.setText(R.id.status_desc, "${shopBean.status_desc}")
        helper.addOnClickListener(R.id.order_content)
        //商品列表
        initGoodsRecyclerView(helper, shopBean)
        //先隐藏所有按钮
        helper.getView<TextView>(R.id.btn_order_cancel).setVisibility(View.GONE);
        helper.getView<TextView>(R.id.btn_order_refund).setVisibility(View.GONE);
        helper.getView<TextView>(R.id.btn_order_pay).setVisibility(View.GONE);
        helper.getView<TextView>(R.id.btn_order_shouhuo).setVisibility(View.GONE);
        helper.getView<TextView>(R.id.btn_order_comment).setVisibility(View.GONE);
        helper.addOnClickListener(R.id.btn_order_cancel);
        helper.addOnClickListener(R.id.btn_order_refund);
        helper.addOnClickListener(R.id.btn_order_pay);
        helper.addOnClickListener(R.id.btn_order_shouhuo);
        helper.addOnClickListener(R.id.btn_order_comment);
        val status = shopBean.status
        // A status outside 0 to 4 leaves all five buttons hidden.
        when (status) {
            // 0待付款
            0 -> {
                helper.getView<TextView>(R.id.btn_order_cancel).setVisibility(View.VISIBLE);
                helper.getView<TextView>(R.id.btn_order_pay).setVisibility(View.VISIBLE);
            }
            // 1待发货
            1 -> {
                helper.getView<TextView>(R.id.btn_order_refund).setVisibility(View.VISIBLE);

            }
            // 2待收货
            2 -> {
                helper.getView<TextView>(R.id.btn_order_refund).setVisibility(View.VISIBLE);
                helper.getView<TextView>(R.id.btn_order_shouhuo).setVisibility(View.VISIBLE);
            }
            // 3待评价
            3 -> {
                // Refund shows only while finish_time is set, non-empty and less than 15 days old,
                // while the comment button shows either way.
                shopBean.finish_time?.let {
                    if (!it.isNullOrEmpty() && complieRefundTime(it)) {
                        helper.getView<TextView>(R.id.btn_order_refund).setVisibility(View.VISIBLE);
                    }
                }
                helper.getView<TextView>(R.id.btn_order_comment).setVisibility(View.VISIBLE);
            }
            // 4已完成
            4 -> {
                shopBean.finish_time?.let {
                    if (!it.isNullOrEmpty() && complieRefundTime(it)) {
                        helper.getView<TextView>(R.id.btn_order_refund).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        //判断是否有可以退款的商品
        shopBean.goods_list?.let { goodsList ->
            val refund_num = goodsList.sumBy {
                it.refund_num
            }
            if (shopBean.amount - refund_num <= 0) {
                helper.getView<TextView>(R.id.btn_order_refund).setVisibility(View.GONE);
            }
        }
    }




    /**
     * 完成后15天不能退款
     */
    fun complieRefundTime(finish_time:String):Boolean{
        // 得到日历
        val calendar: Calendar = Calendar.getInstance(Locale.CHINA)
        // A string not in the yyyy-MM-dd HH:mm:ss form makes parse throw, which propagates out of
        // convert.
        calendar.time = simpleDateFormat.parse(finish_time)
        // A finish 10 days ago gives a deadline 5 days ahead, so the result is true; a finish 16
        // days ago gives false.
        calendar.add(Calendar.DAY_OF_MONTH, 15)
        val futureTime = calendar.time
        OkLogger.v("----------15天之后：${simpleDateFormat.format(futureTime)}")
        return Date().before(futureTime);
    }

    private fun initGoodsRecyclerView(helper: BaseViewHolder,
                                      item: OrderListBean) {
        // A new adapter and layout manager are made on every bind, so the nested list shows this
        // row's goods_list after recycling.
        val orderListGoodsListAdapter =
            OrderListGoodsListAdapter(item.goods_list)
        val goods_recyclerView = helper.getView<RecyclerView>(R.id.goods_recyclerView);
        goods_recyclerView.layoutManager =
            LinearLayoutManager(mContext)
        goods_recyclerView.adapter = orderListGoodsListAdapter;
        orderListGoodsListAdapter.notifyDataSetChanged()
    }
}
