/*
 * Renders one order's detail as a list with three kinds of row: a header row, one row per goods
 * item and a footer row, each given its own layout by the item's itemMultiType. Header and footer
 * rows carry an OrderDetailResultBean and goods rows carry an OrderDetailGoodsBean, and the casts
 * in each binder rely on that pairing. Header and footer rows are first filled with text, then
 * passed to resloveStatus, which uses the numeric order status to set the header icon or choose
 * which footer sections show. Images are loaded through the hosting BaseActivity, so the adapter's
 * context must be one.
 */
package com.bradaria.yishengjun.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.OrderDetailGoodsBean
import com.bradaria.yishengjun.bean.OrderDetailItemBean
import com.bradaria.yishengjun.bean.OrderDetailResultBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.ralrarel.base.BaseActivity
import com.ralrarel.utils.ToastUtils

class BusinessOrderDetailAdapter(data: ArrayList<OrderDetailItemBean>) : BaseQuickAdapter<OrderDetailItemBean, BaseViewHolder>(data) {

    init {
        // The row type is read straight from each item, so the adapter never inspects the bean to
        // decide the layout.
        multiTypeDelegate = object : MultiTypeDelegate<OrderDetailItemBean>() {
            override fun getItemType(entity: OrderDetailItemBean): Int {
                return entity.itemMultiType
            }
        }
        // Each of the three type constants is bound to its layout here; convert handles exactly
        // these three types.
        multiTypeDelegate.registerItemType(OrderDetailItemBean.ORDER_TOP, R.layout.activity_orderdetail_top)
                .registerItemType(OrderDetailItemBean.ORDER_GOODS, R.layout.activity_orderdetail_goods)
                .registerItemType(OrderDetailItemBean.ORDER_BOTTOM, R.layout.activity_orderdetail_bottom)
    }

    override fun convert(helper: BaseViewHolder?, item: OrderDetailItemBean?) {
        // A null item throws here; a row whose type matches none of the branches is left unbound.
        when (item!!.itemMultiType) {
            OrderDetailItemBean.ORDER_TOP -> {
                initTopData(helper, item)
                resloveStatus(helper!!, item)
            }
            OrderDetailItemBean.ORDER_GOODS -> initGoodsData(helper, item)
            OrderDetailItemBean.ORDER_BOTTOM -> {
                initBottomData(helper, item)
                resloveStatus(helper!!, item)
            }
        }
    }

    private fun initTopData(helper: BaseViewHolder?, itemBean: OrderDetailItemBean) {
        // The shop block is hidden on every bind, so the shop name and logo set below are filled
        // in but not shown.
        var  v = helper!!.getView<View>(R.id.shop_info)
        v.visibility= View.GONE


        var orderBean = itemBean.bean as OrderDetailResultBean

        helper.setText(R.id.status_desc, "" + orderBean.status_desc)
                .setText(R.id.shouhuoren, "" + orderBean.person)
                .setText(R.id.phone, "" + orderBean.phone)
                .setText(R.id.address, orderBean.province + orderBean.city + orderBean.district + " " + orderBean.addr)
                .setText(R.id.shop_name, "" + orderBean.shop_name)
        // The logo is loaded only when a thumbnail path is present.
        if (null != orderBean.logo_thumb && !orderBean.logo_thumb.isEmpty()) {
            val activity = mContext as BaseActivity
            activity.displayImage(orderBean.logo_thumb, helper.getView<View>(R.id.logo_thumb) as ImageView)
        }
    }

    private fun initGoodsData(helper: BaseViewHolder?, itemBean: OrderDetailItemBean) {
        var goodsBean = itemBean.bean as OrderDetailGoodsBean
        if (null != goodsBean.image_thumb && !goodsBean.image_thumb.isEmpty()) {
            val activity = mContext as BaseActivity
            activity.displayImage(goodsBean.image_thumb, helper!!.getView<View>(R.id.goods_thumb) as ImageView)
        }

        helper!!.setText(R.id.goods_name, "" + goodsBean.name)
                .setText(R.id.specs, "" + goodsBean.specs)
                .setText(R.id.goods_amount, "" + goodsBean.amount)
                .setText(R.id.goods_price, "" + goodsBean.price)
        // Both branches set visibility because row views are reused, and a row that had specs must
        // not hide them for the next item.
        if (goodsBean.specs.isNullOrEmpty())
            helper.getView<TextView>(R.id.specs).visibility = View.GONE
        else
            helper.getView<TextView>(R.id.specs).visibility = View.VISIBLE
    }

    private fun initBottomData(helper: BaseViewHolder?, itemBean: OrderDetailItemBean) {
        var orderBean = itemBean.bean as OrderDetailResultBean
        // Money fields are prefixed with the text_rmb_sign string; total fills both the total and
        // order_total views.
        helper!!.setText(R.id.total, mContext.getString(R.string.text_rmb_sign) + orderBean.total)
                .setText(R.id.order_total, mContext.getString(R.string.text_rmb_sign) + orderBean.total)
                .setText(R.id.express_fee, mContext.getString(R.string.text_rmb_sign) + orderBean.express_fee)
                .setText(R.id.coupon, mContext.getString(R.string.text_rmb_sign) + orderBean.coupon)
                .setText(R.id.pay_true, mContext.getString(R.string.text_rmb_sign) + orderBean.pay_true)
                .setText(R.id.orderno, "" + orderBean.orderno)
                .setText(R.id.order_wuliu, "" + orderBean.expressno)
                .setText(R.id.order_create_time, "" + orderBean.create_time)
                .setText(R.id.pay_time, "" + orderBean.pay_time)
                .setText(R.id.send_time, "" + orderBean.send_time)
        // Status 0 shows only the pay-total panel; every other status shows the detailed payment
        // panel instead.
        if (orderBean.status == 0) {
            helper.getView<LinearLayout>(R.id.pay_total_panel).visibility = View.VISIBLE
            helper.getView<LinearLayout>(R.id.pay_detail_panel).visibility = View.GONE
        } else {
            helper.getView<LinearLayout>(R.id.pay_total_panel).visibility = View.GONE
            helper.getView<LinearLayout>(R.id.pay_detail_panel).visibility = View.VISIBLE
        }
        // The listeners are replaced on each bind, so each one copies the values of the order
        // currently bound to this row.
        helper.getView<TextView>(R.id.orderno_copy_btn).setOnClickListener { copyText("" + orderBean.orderno) }
        helper.getView<TextView>(R.id.order_wuliu_copy_btn).setOnClickListener { copyText("" + orderBean.expressno) }
    }

    /**
     * Called after the row's text is set, and only for header and footer rows, since it casts the
     * bean to OrderDetailResultBean.
     */
    fun resloveStatus(helper: BaseViewHolder, item: OrderDetailItemBean) {
        val bean = item.bean as OrderDetailResultBean
        when (item.itemMultiType) {
            OrderDetailItemBean.ORDER_TOP -> {
                when (bean.status) {
                    // Statuses 0, 1, 2 and 3, 4 or 9 each pick an icon; any other status leaves
                    // the icon untouched.
                    0 -> (mContext as BaseActivity).displayImage(R.mipmap.order_ico_pay, helper.getView<ImageView>(R.id.status_image))
                    1 -> (mContext as BaseActivity).displayImage(R.mipmap.order_ico_yxd, helper.getView<ImageView>(R.id.status_image))
                    2 -> (mContext as BaseActivity).displayImage(R.mipmap.order_ico_ysz, helper.getView<ImageView>(R.id.status_image))
                    3, 4, 9 -> (mContext as BaseActivity).displayImage(R.mipmap.order_ico_finished, helper.getView<ImageView>(R.id.status_image))
                }
            }
            else -> {
                // All three sections are hidden first and then revealed per status, so a reused
                // row never keeps sections from an earlier order. For example, status 1 ends with
                // only layout_pay visible.
                helper.getView<LinearLayout>(R.id.layout_pay).visibility = View.GONE
                helper.getView<LinearLayout>(R.id.layout_fahuo).visibility = View.GONE
                helper.getView<LinearLayout>(R.id.layout_wuliu).visibility = View.GONE
                when (bean.status) {
                    0 -> {
                    }
                    1 // 已下单
                    -> helper.getView<LinearLayout>(R.id.layout_pay).visibility = View.VISIBLE
                    2 // 商家已发货
                    , 3
                    , 4
                    -> {
                        helper.getView<LinearLayout>(R.id.layout_pay).visibility = View.VISIBLE
                        helper.getView<LinearLayout>(R.id.layout_fahuo).visibility = View.VISIBLE
                        helper.getView<LinearLayout>(R.id.layout_wuliu).visibility = View.VISIBLE
                    }
                    9 // 已完成
                    -> {
                        // For status 9 the sections follow the data: a non-empty pay_time shows
                        // the payment section, and a non-empty expressno shows both shipping
                        // sections.
                        if (!bean.pay_time.isNullOrEmpty())
                            helper.getView<LinearLayout>(R.id.layout_pay).visibility = View.VISIBLE
                        if (!bean.expressno.isNullOrEmpty()) {
                            helper.getView<LinearLayout>(R.id.layout_fahuo).visibility = View.VISIBLE
                            helper.getView<LinearLayout>(R.id.layout_wuliu).visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    private fun copyText(copiedText: String) {
        // Puts the text on the clipboard as plain text with no label, then shows a centred toast
        // saying it was copied.
        val clipboard = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(null, copiedText)
        clipboard.setPrimaryClip(clip)
        ToastUtils.showToastCenter("复制成功")
    }
}
