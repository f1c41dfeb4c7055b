/*
 * Renders a merchant's order list in which each row is either a normal order or a refund order,
 * each with its own layout. A row's itemMultiType picks its layout through the delegate set up in
 * init, and the same value picks the binding branch in convert, which casts bean to the matching
 * result type. Each branch fills the text fields and attaches a freshly built nested goods list.
 * Only normal orders with status 1 show the order_status button, and taps on it go to the
 * adapter's child-click listener.
 */
package com.bradaria.yishengjun.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.BusinessOrderResultBean
import com.bradaria.yishengjun.bean.BusinessRefundOrderResultBean
import com.bradaria.yishengjun.bean.RefundUserGoodsBean
import com.bradaria.yishengjun.bean.TypeBusinessOrderIndexList
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate

/**
 * 商家订单列表
 */
class BusinessOrderListAdapter(data: List<TypeBusinessOrderIndexList>?) :
        BaseQuickAdapter<TypeBusinessOrderIndexList, BaseViewHolder>(R.layout.item_business_order, data) {

    init {
        // The delegate returns the same field that convert tests, so a row's layout and its
        // binding code always agree; a value other than the two registered constants matches
        // neither branch in convert, and that row is left unbound.
        multiTypeDelegate = object : MultiTypeDelegate<TypeBusinessOrderIndexList>() {
            override fun getItemType(entity: TypeBusinessOrderIndexList): Int {
                return entity.itemMultiType
            }
        }
        // 0: 普通订单, 1: 退款订单
        multiTypeDelegate
                .registerItemType(TypeBusinessOrderIndexList.NORMAL_ORDER, R.layout.item_business_order)
                .registerItemType(TypeBusinessOrderIndexList.REFUND_ORDER, R.layout.item_refund_user_shop)

    }

    override fun convert(helper: BaseViewHolder, item: TypeBusinessOrderIndexList) {
        if (item.itemMultiType == TypeBusinessOrderIndexList.NORMAL_ORDER) {
            // The cast relies on bean being a BusinessOrderResultBean whenever the type is
            // NORMAL_ORDER; a mismatched bean throws ClassCastException here, and the same holds
            // for the refund branch below.
            normalOrder(helper, item.bean as BusinessOrderResultBean)
        }
        if (item.itemMultiType == TypeBusinessOrderIndexList.REFUND_ORDER) {
            refundOrder(helper, item.bean as BusinessRefundOrderResultBean)
        }
    }

    /**
     * The refund layout's shop header is reused as an order-number header: the logo and arrow are
     * hidden and the text is shrunk to 12sp to fit the order number.
     */
    private fun refundOrder(helper: BaseViewHolder, shopBean: BusinessRefundOrderResultBean) {
        helper.getView<ImageView>(R.id.logo_thumb).visibility = View.GONE
        helper.getView<ImageView>(R.id.shop_name_arrow).visibility = View.GONE
        helper.getView<TextView>(R.id.shop_name).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        helper.setText(R.id.shop_name, "订单号：${shopBean.orderno}")
        helper.setText(R.id.status_desc, "${shopBean.refund_type_desc}  ${shopBean.status_desc}")
        initRefundGoodsRecyclerView(helper, shopBean.goods)
    }

    /**
     * A new adapter and layout manager are set on every bind, so a recycled row never keeps the
     * goods of the order it showed before.
     */
    private fun initRefundGoodsRecyclerView(helper: BaseViewHolder, item: List<RefundUserGoodsBean>) {
        val adpter = RefundUserGoodsListAdapter(item)
        val rv = helper.getView<RecyclerView>(R.id.goods_recyclerView)
        rv.layoutManager = LinearLayoutManager(this.mContext)
        rv.adapter = adpter
        //数据填充完毕
        adpter.notifyDataSetChanged()
    }


    fun normalOrder(helper: BaseViewHolder, shopBean: BusinessOrderResultBean) {
        helper.setText(R.id.orderno, "订单号${shopBean.orderno}")
        helper.setText(R.id.status_desc, "${shopBean.status_desc}")
        helper.setText(R.id.total_amount, "共${shopBean.amount}件")
        helper.setText(R.id.total_money, "${shopBean.pay_true}")
        initGoodsRecyclerView(helper, shopBean)
        val orderStatus = helper.getView<TextView>(R.id.order_status)
        // Visibility is reset to GONE before the status check because rows are recycled; without
        // the reset, a button shown for a status-1 order would stay visible when the row is reused
        // for another status.
        orderStatus.visibility = View.GONE
        if (shopBean.status == 1) {
            orderStatus.visibility = View.VISIBLE
            orderStatus.text = "立即发货"
        }
        // The listener is registered on every row, but only status-1 rows show the button, so only
        // they can produce the click.
        helper.addOnClickListener(R.id.order_status)
    }

    private fun initGoodsRecyclerView(helper: BaseViewHolder, item: BusinessOrderResultBean) {
        var adpter = OrderListGoodsListAdapter(item.goods_list)
        var rv = helper.getView<RecyclerView>(R.id.goods_recyclerView)
        rv.layoutManager = LinearLayoutManager(this.mContext)
        rv.adapter = adpter

        //数据填充完毕
        adpter.notifyDataSetChanged()
    }
}
