/*
 * Renders one refund history entry: who wrote it, time, text and any attached photos. The author
 * is chosen per row: an entry with both nick and head non-empty is shown as a member with a round
 * avatar and the nick. Any other entry falls back to the shop, with a square logo and shop_name.
 * Tapping a photo opens PhotoViewActivity.
 */
package com.bradaria.yishengjun.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.activity.PhotoViewActivity
import com.bradaria.yishengjun.bean.RefundHistoryResultBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrarel.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

class RefundHistoryAdapter (data: MutableList<RefundHistoryResultBean>?) : BaseQuickAdapter<RefundHistoryResultBean,BaseViewHolder>(
    R.layout.item_refund_history, data) {
    override fun convert(helper: BaseViewHolder, item: RefundHistoryResultBean) {
        val head_image = helper.getView<QMUIRadiusImageView>(R.id.head_image)
        // Set only when nick and head are both non-empty; it decides below whether the shop branch
        // runs.
        var isUserHead = false; //是否是会员状态
        item.nick?.let {
            if (!it.isNullOrEmpty()) {
                item.head?.let {
                    if (!it.isNullOrEmpty()) {
                        head_image.setCircle(true)
                        isUserHead = true
                        helper.setText(R.id.shop_name, "${item.nick}")
                        item.head?.let {
                            if (!it.isNullOrEmpty()){
                                (mContext as BaseActivity).displayImage(
                                    item.head,
                                    helper.getView<ImageView>(R.id.head_image)
                                )
                            }
                        }
                    }
                }
            }
        }

        if (!isUserHead) {
            // setCircle is set in both branches because a recycled image view may have been made
            // round for a member row.
            head_image.setCircle(false)
            helper.setText(R.id.shop_name, "${item.shop_name}")
            item.shop_logo?.let {
                if (!it.isNullOrEmpty()){
                    (mContext as BaseActivity).displayImage(
                        item.shop_logo,
                        helper.getView<ImageView>(R.id.head_image)
                    )
                }
            }
        }
        helper.setText(R.id.time, "${item.create_time}")
        helper.setText(R.id.content, "${item.content}")
        val image_layout = helper.getView<LinearLayout>(R.id.image_layout)
        // Cleared first so a recycled row keeps no photos from another entry; one inflated view is
        // then added per image.
        image_layout.removeAllViews()
        if (item.images.isNotEmpty()) {
            item.images.forEach { imageBean ->

                val mInflate = mLayoutInflater.inflate(R.layout.view_comment_image_layout,null,false);
                (mContext as BaseActivity).displayImage(imageBean.images_thumb, mInflate.findViewById<ImageView>(R.id.add_btn))
                mInflate.findViewById<View>(R.id.add_btn).setOnClickListener {
                    // The view shows images_thumb, but a tap passes the full image under the "url"
                    // extra.
                    mContext.startActivity(Intent(mContext, PhotoViewActivity::class.java)
                        .putExtra("url",imageBean.image))
                }
                image_layout.addView(mInflate);
            }
        }
    }
}
