package com.bradaria.yishengjun.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.MiaoShaGoodsBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrarel.base.BaseActivity

import java.text.NumberFormat

/**
 * Rows for flash-sale goods; the grab button's click is delivered through the adapter's child
 * click listener, not handled here.
 */
class MiaoShaGoodsListAdapter(data:MutableList<MiaoShaGoodsBean>?) : BaseQuickAdapter<MiaoShaGoodsBean, BaseViewHolder>(R.layout.item_miaosha_goods, data) {

    override fun convert(helper: BaseViewHolder, item: MiaoShaGoodsBean) {
        if (!TextUtils.isEmpty(item.image)) {
            (mContext as BaseActivity).displayImage(item.image, helper.getView(R.id.goods_image))
        }


        helper.setText(R.id.goods_name, "" + item.name)
                .setText(R.id.goods_price, "" + item.price)
                .setText(R.id.el_price, "${mContext.resources.getString(R.string.text_rmb_sign)}${item.del_price}")
                .setText(R.id.sale_amount, "已抢${item.sale}件")
        ((helper.getView(R.id.el_price)) as TextView).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

        // A new formatter per bind, without grouping separators, so that toInt below can read
        // what it formats (2000, not 2,000).
        val format = NumberFormat.getInstance()
        format.isGroupingUsed = false
        // 设置精确到小数点后2位
        format.maximumFractionDigits = 2
        // Progress is sale as a percentage of kucun, e.g. sale 30 of kucun 120 gives 25; kucun 0
        // leaves nothing to grab, so the bar is full.
        val jindu: String = format.format(if (item.kucun == 0) 100 else item.sale * 100 / item.kucun)
        val progressBar= helper.getView<ProgressBar>(R.id.progressBar)
        progressBar.progress=jindu.toInt()


        if (item.isQiang) {
            helper.getView<TextView>(R.id.btn_qiang).visibility = View.VISIBLE
            // Registered only while the button is visible; the click reaches the listener set on
            // the adapter.
            helper.addOnClickListener(R.id.btn_qiang)

        } else {
            helper.getView<TextView>(R.id.btn_qiang).visibility = View.GONE
        }
    }


}
