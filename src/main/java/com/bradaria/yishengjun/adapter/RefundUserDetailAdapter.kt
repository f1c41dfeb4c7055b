/*
 * Shows a refund detail as one list of three row kinds: a top summary, goods rows and a bottom
 * block with reason, amounts, numbers and logistics. Each item's itemMultiType picks its layout
 * through the delegate set in init, and picks initTop, initCenter or initBottom in convert. Each
 * init method casts the item's bean to the class its row kind expects, so Top and Bottom items
 * need a RefundUserDetailResultBean and Center items need a RefundUserDetailGoods. The bottom row
 * copies the express number to the clipboard and offers to dial the service phone.
 */
package com.bradaria.yishengjun.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.RefundUserDetailGoods
import com.bradaria.yishengjun.bean.RefundUserDetailResultBean
import com.bradaria.yishengjun.bean.TypeRefundDetailUser
import com.bradaria.yishengjun.utils.IAlertDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.ralrarel.base.BaseActivity
import com.ralrarel.utils.ToastUtils

class RefundUserDetailAdapter(data: MutableList<TypeRefundDetailUser>)
    : BaseQuickAdapter<TypeRefundDetailUser, BaseViewHolder>(R.layout.item_refund_user_shop, data) {
    init {
        // The delegate has to be set before registerItemType below, because that call reads
        // multiTypeDelegate. Once it is set, rows take their layout from their registered type,
        // not from the layout passed to the constructor.
        setMultiTypeDelegate(object : MultiTypeDelegate<TypeRefundDetailUser>() {
            override fun getItemType(entity: TypeRefundDetailUser): Int {
                return entity.itemMultiType
            }
        })
        //1、必须调用父类的setMultiTypeDelegate方法
        //2、在getItemType里面返回item类型
        multiTypeDelegate.registerItemType(TypeRefundDetailUser.Top, R.layout.activity_refund_orderdetail_top)
                .registerItemType(TypeRefundDetailUser.Center, R.layout.activity_refund_orderdetail_goods)
                .registerItemType(TypeRefundDetailUser.Bottom, R.layout.activity_refund_orderdetail_bottom)
    }


    override fun convert(helper: BaseViewHolder, item: TypeRefundDetailUser) {


        when (item.itemMultiType) {
            TypeRefundDetailUser.Top -> initTop(helper, item)
            TypeRefundDetailUser.Center -> initCenter(helper, item)
            TypeRefundDetailUser.Bottom -> initBottom(helper, item)
        }
    }

    private fun initTop(helper: BaseViewHolder, item: TypeRefundDetailUser) {
        val bean = item.bean as RefundUserDetailResultBean
        helper.setText(R.id.status_desc, bean.status_desc)
                .setText(R.id.order_total, mContext.getString(R.string.text_rmb_sign)+bean.refund_money)
        // refund_type 0 gets one fixed label, and every other value, including 1, gets the other.
        if (bean.refund_type==0) {
            helper.setText(R.id.refund_type, "只退款")
        } else {
            helper.setText(R.id.refund_type, "退款退货")
        }

        // Status 6 selects the order_ico_tkcg icon, and every other status shows order_ico_tk.
        if (bean.status == 6) {
            (mContext as BaseActivity).displayImage(R.mipmap.order_ico_tkcg, helper.getView(R.id.status_image));
        } else {
            (mContext as BaseActivity).displayImage(R.mipmap.order_ico_tk, helper.getView(R.id.status_image));
        }
        // Taps on refund_history_layout reach the listener set with setOnItemChildClickListener,
        // not a handler in this class.
        helper.addOnClickListener(R.id.refund_history_layout)
    }

    private fun initCenter(helper: BaseViewHolder, item: TypeRefundDetailUser) {
        val goodsBean = item.bean as RefundUserDetailGoods

        val image_thumb = goodsBean.image_thumb
        if (image_thumb != null && !image_thumb.isEmpty()) {
            (mContext as BaseActivity).displayImage(goodsBean.image_thumb, helper.getView(R.id.goods_image))
        }

        helper.setText(R.id.goods_name, goodsBean.name + "")
                .setText(R.id.specs, goodsBean.specs + "")
                .setText(R.id.goods_amount, goodsBean.refund_num.toString() + "")
                .setText(R.id.goods_price, goodsBean.pay_price.toString() + "")

        val specs_view = helper.getView<TextView>(R.id.specs)

        // The text was set above even when empty; here the view is removed from layout when specs
        // is null or empty.
        specs_view.visibility = if (goodsBean.specs.isNullOrEmpty()) View.GONE else View.VISIBLE

    }

    private fun initBottom(helper: BaseViewHolder, item: TypeRefundDetailUser) {

        val orderBean = item.bean as RefundUserDetailResultBean

        helper.setText(R.id.reason, orderBean.reason)
                .setText(R.id.refund_money, mContext.getString(R.string.text_rmb_sign)+orderBean.refund_money)
                .setText(R.id.create_time, orderBean.create_time.toString() + "")
                .setText(R.id.refundno, orderBean.refundno.toString() + "")
                .setText(R.id.col_courier, orderBean.express_company + "")
                .setText(R.id.col_nember, orderBean.expressno + "")

        val refund_type=orderBean.refund_type

        // Only refund type 1 can show the logistics block; any other type always hides it.
        if (refund_type==1){

            val expressno = orderBean.expressno

            val layout_wuliu = helper.getView<View>(R.id.layout_wuliu)

            // The block is shown once there is an express number and hidden while it is empty.
            layout_wuliu.visibility = if (expressno.isNullOrEmpty()) View.GONE else View.VISIBLE
        }else{
            val layout_wuliu = helper.getView<View>(R.id.layout_wuliu)
            layout_wuliu.visibility =  View.GONE
        }

        val lianxikefu = helper.getView<TextView>(R.id.lianxikefu)
        // The contact view is made visible on every bind, whatever the refund type.
        lianxikefu.visibility=View.VISIBLE
            // Listeners are reassigned on each bind, so a recycled holder copies or dials the
            // values of the row it now shows, not those of an earlier row.
            helper.getView<TextView>(R.id.order_wuliu_copy_btn).setOnClickListener{
            copyText(orderBean.expressno+"")
        }

        helper.getView<TextView>(R.id.lianxikefu).setOnClickListener{
            callKeFu(orderBean.kefu_phone+"")
        }

    }

    private fun copyText(copiedText: String) {
        val cm = (mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)

        // The clip has a null label and holds the text as plain text; setting it replaces whatever
        // was on the clipboard.
        val mClipData = ClipData.newPlainText(null, copiedText)
        // 将ClipData内容放到系统剪贴板里。
        cm.primaryClip = mClipData
        ToastUtils.showToastCenter("复制成功")

    }

    //拨打客服
    private fun callKeFu(phone: String) = IAlertDialog(mContext, "确定拨打客服电话？", DialogInterface.OnClickListener { dialog, which ->
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user, so no call permission is needed. It runs only when the dialog's button is
        // pressed.
        mContext.startActivity(intent)
    })
            .show()


}
