/*
 * Binds the rows of an order-detail list, which are of three kinds: a header with status,
 * recipient and shop, one row per purchased goods item, and a footer with amounts, order and
 * express numbers and timestamps. The delegate picks each row's layout from its itemMultiType, and
 * convert sends the row to the matching binder. Header and footer rows both carry an
 * OrderDetailResultBean and pass through resloveStatus after their text is set. Footer buttons
 * copy numbers to the clipboard, or open the dialer after a confirm dialog. mContext is cast to
 * BaseActivity for image loading, so any other host context throws ClassCastException.
 */
package com.bradaria.yishengjun.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.OrderDetailGoodsBean
import com.bradaria.yishengjun.bean.OrderDetailItemBean
import com.bradaria.yishengjun.bean.OrderDetailResultBean
import com.bradaria.yishengjun.utils.IAlertDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.ralrarel.base.BaseActivity
import com.ralrarel.utils.ToastUtils

/**
 * Each element's bean must match its type: OrderDetailResultBean for ORDER_TOP and ORDER_BOTTOM,
 * OrderDetailGoodsBean for ORDER_GOODS, or the casts in the binders throw.
 */
class OrderDetailAdapter(data: ArrayList<OrderDetailItemBean>) :
    BaseQuickAdapter<OrderDetailItemBean, BaseViewHolder>(data) {

    init {
        multiTypeDelegate = object : MultiTypeDelegate<OrderDetailItemBean>() {
            override fun getItemType(entity: OrderDetailItemBean): Int {
                return entity.itemMultiType
            }
        }
        // Each type constant is tied to one layout, so every view id a binder touches must exist
        // in the layout registered for that type.
        multiTypeDelegate
                .registerItemType(
                    OrderDetailItemBean.ORDER_TOP,
                    R.layout.activity_orderdetail_top
                )
                .registerItemType(OrderDetailItemBean.ORDER_GOODS, R.layout.activity_orderdetail_goods)
                .registerItemType(
                    OrderDetailItemBean.ORDER_BOTTOM,
                    R.layout.activity_orderdetail_bottom
                )
    }

    override fun convert(helper: BaseViewHolder?, item: OrderDetailItemBean?) {
        // A null item throws here, and a type other than the three registered ones binds nothing.
        when (item!!.itemMultiType) {
            OrderDetailItemBean.ORDER_TOP -> {
                initTopData(helper, item)
                // resloveStatus branches on itemMultiType itself, so the same call serves both the
                // header and the footer.
                resloveStatus(helper!!, item)
            }
            OrderDetailItemBean.ORDER_GOODS -> {
                initGoodsData(helper, item)
            }
            OrderDetailItemBean.ORDER_BOTTOM -> {
                initBottomData(helper, item)
                resloveStatus(helper!!, item)
            }
        }
    }

    private fun initTopData(helper: BaseViewHolder?, item: OrderDetailItemBean) {
        val bean = item.bean as OrderDetailResultBean
        // String templates turn a null field into the text "null", and the nullable string
        // concatenation in the address does the same for each null part.
        helper!!.setText(R.id.status_desc, "${bean.status_desc}")
            .setText(
                R.id.person,
                "${bean.person}"
            )
            .setText(
                R.id.phone,
                "${bean.phone}"
            )
            .setText(
                R.id.address,
                bean.province + bean.city + bean.district + " " + bean.addr
            )
            .setText(R.id.shop_name, "${bean.shop_name}")
        // With no thumbnail the image view is left as it was, with no load and no clearing.
        if (!bean.logo_thumb.isNullOrEmpty()) {
            (mContext as BaseActivity).displayImage(
                bean.logo_thumb,
                helper.getView(R.id.logo_thumb)
            )
        }
    }

    private fun initGoodsData(helper: BaseViewHolder?, item: OrderDetailItemBean) {
        val bean = item.bean as OrderDetailGoodsBean
        if (!bean.image_thumb.isNullOrEmpty()) {
            (mContext as BaseActivity).displayImage(
                bean.image_thumb,
                helper!!.getView(R.id.goods_image)
            )
        }
        helper!!.setText(R.id.goods_name, "${bean.name}")
            .setText(R.id.specs, "${bean.specs}")
            .setText(
                R.id.goods_amount,
                "${bean.amount}"
            )
            .setText(
                R.id.goods_price,
                "${bean.price}"
            )
        // Both branches set visibility because rows are recycled, and a reused view may still hold
        // the state of the row it showed before.
        if (bean.specs.isNullOrEmpty()) {
            helper.getView<TextView>(R.id.specs).visibility = View.GONE
        } else {
            helper.getView<TextView>(R.id.specs).visibility = View.VISIBLE
        }
        // The default empty string clears refund text left on a recycled row. Only the first
        // refund entry is read: with two refunds, the text is the prefix plus the first entry's
        // status_desc.
        var str = ""
        if (!bean.refund.isNullOrEmpty()) {
            val refundBean = bean.refund!![0]
            str = "退款商品${refundBean.status_desc}"
        }
        helper.setText(R.id.refund_info, str)
    }

    private fun initBottomData(helper: BaseViewHolder?, item: OrderDetailItemBean) {
        val bean = item.bean as OrderDetailResultBean
        // Each amount is prefixed with the currency sign resource, so a total of 12.5 shows as the
        // sign followed by "12.5".
        helper!!.setText(
            R.id.total,
            "${mContext.getString(R.string.text_rmb_sign)}${bean.total}"
        )
            .setText(
                R.id.express_fee,
                "${mContext.getString(R.string.text_rmb_sign)}${bean.express_fee}"
            )
            .setText(
                R.id.coupon,
                "${mContext.getString(R.string.text_rmb_sign)}${bean.coupon}"
            )
            .setText(
                R.id.pay_true,
                "${mContext.getString(R.string.text_rmb_sign)}${bean.pay_true}"
            )
            .setText(R.id.orderno, "${bean.orderno}")
            .setText(
                R.id.express_company,
                "${bean.express_company}"
            )
            .setText(
                R.id.expressno,
                "${bean.expressno}"
            )
            .setText(
                R.id.create_time,
                "${bean.create_time}"
            )
            .setText(R.id.pay_time, "${bean.pay_time}")
            .setText(R.id.send_time, "${bean.send_time}")
        // Listeners are set again on each bind, which replaces the previous one, and each captures
        // this bind's bean.
        helper.getView<TextView>(R.id.orderno_copy_btn)
            .setOnClickListener {
                copyText("${bean.orderno}")
            }
        helper.getView<TextView>(R.id.order_wuliu_copy_btn)
            .setOnClickListener {
                copyText("${bean.expressno}")
            }
        helper.getView<TextView>(R.id.lianxikefu)
            .setOnClickListener {
                callKeFu("${bean.kefu_phone}")
            }
    }

    private fun callKeFu(phone: String) {
        // The dialer opens only after the user confirms. ACTION_DIAL fills in the number but
        // places no call, and a null phone becomes "tel:null".
        IAlertDialog(mContext,"确定拨打客服电话？", DialogInterface.OnClickListener { dialog, which ->
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
            mContext.startActivity(intent)
        }).show()
    }


    /**
     * 设置状态状态
     */
    fun resloveStatus(helper: BaseViewHolder, item: OrderDetailItemBean) {
        val bean = item.bean as OrderDetailResultBean
        if (item.itemMultiType == OrderDetailItemBean.ORDER_TOP) {
            // A status outside 0, 1, 2, 3, 4 and 9 sets no icon, so the view keeps whatever image
            // it held.
            when (bean.status) {
                0 -> {  //待支付
                    (mContext as BaseActivity).displayImage(
                        R.mipmap.order_ico_pay,
                        helper.getView(R.id.status_image)
                    )
                }
                1 -> {  //已下单（已支付）
                    (mContext as BaseActivity).displayImage(
                        R.mipmap.order_ico_yxd,
                        helper.getView(R.id.status_image)
                    )
                }
                2 -> {  //已发货
                    (mContext as BaseActivity).displayImage(
                        R.mipmap.order_ico_ysz,
                        helper.getView(R.id.status_image)
                    )
                }
                // Cancelled, received and completed orders share one finished icon.
                3, 4, 9 -> {  //已取消,已收货,已完成
                    (mContext as BaseActivity).displayImage(
                        R.mipmap.order_ico_finished,
                        helper.getView(R.id.status_image)
                    )
                }
            }
        } else {
            // All three sections are hidden first and then shown again per status, so a recycled
            // footer drops earlier visibility, and status 0 or any unlisted status shows none of
            // them.
            helper.getView<LinearLayout>(R.id.layout_pay).visibility = View.GONE
            helper.getView<LinearLayout>(R.id.layout_fahuo).visibility = View.GONE
            helper.getView<LinearLayout>(R.id.layout_wuliu).visibility = View.GONE
            //底部状态
            when (bean.status) {
                1 -> {  //已下单（已支付）
                    helper.getView<LinearLayout>(R.id.layout_pay).visibility = View.VISIBLE
                }
                2, 3, 4 -> {  //已发货
                    helper.getView<LinearLayout>(R.id.layout_pay).visibility = View.VISIBLE
                    helper.getView<LinearLayout>(R.id.layout_fahuo).visibility = View.VISIBLE
                    helper.getView<LinearLayout>(R.id.layout_wuliu).visibility = View.VISIBLE
                }
                // For completed orders each section shows only when its data exists: a pay time
                // shows the pay section, an express number shows the shipping and logistics
                // sections.
                9 -> {//已完成
                    if (!bean.pay_time.isNullOrEmpty()) {
                        helper.getView<LinearLayout>(R.id.layout_pay).visibility = View.VISIBLE
                    }
                    if (!bean.expressno.isNullOrEmpty()) {
                        helper.getView<LinearLayout>(R.id.layout_fahuo).visibility = View.VISIBLE
                        helper.getView<LinearLayout>(R.id.layout_wuliu).visibility = View.VISIBLE
                    }
                }
            }
            // This runs last and overrides the cases above. For example, status 2 with an empty
            // expressno shows the pay and shipping sections but hides the logistics section.
            if (bean.expressno.isNullOrEmpty()) {
                helper.getView<LinearLayout>(R.id.layout_wuliu).visibility = View.GONE
            }
        }
    }

    /**
     * 复制
     */
    private fun copyText(copiedText: String) {
        // The system clipboard service is looked up on each copy, and the clip is given a null
        // label.
        var mClipboardManager: ClipboardManager =
            mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        mClipboardManager.setPrimaryClip(
            ClipData.newPlainText(
                null,
                copiedText
            )
        )//复制
        // The toast appears once setPrimaryClip has returned.
        ToastUtils.showToastCenter("复制成功")
    }
}
