/*
 * Shows goods reviews as read-only rows: the text fields, a score turned into rating-bar stars, an
 * optional avatar and a row of image thumbnails. Tapping a thumbnail opens PhotoViewActivity with
 * the full image passed under the "url" extra.
 */
package com.bradaria.yishengjun.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.activity.PhotoViewActivity
import com.bradaria.yishengjun.bean.GoodsDetailCommentResultBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrarel.base.BaseActivity
import com.ralrarel.utils.SDRatingBar

import java.math.BigDecimal

class CommentListAdapter(data: MutableList<GoodsDetailCommentResultBean>?) : BaseQuickAdapter<GoodsDetailCommentResultBean, BaseViewHolder>(R.layout.item_comment, data) {

    override fun convert(helper: BaseViewHolder, item: GoodsDetailCommentResultBean) {
        // String templates turn a null field into the text "null" rather than leaving the view
        // blank.
        helper.setText(R.id.content, "${item.content}")
        helper.setText(R.id.nick, "${item.nick}")
        helper.setText(R.id.comment_time, "${item.create_time}")
        // The score is converted through BigDecimal, so a value such as "4.5" gives 4.5 stars; a
        // string that is not a number throws NumberFormatException.
        helper.getView<SDRatingBar>(R.id.scorebar).rating = BigDecimal(item.score).toFloat()

        if (item.head != null) {
            (mContext as BaseActivity).displayImage(item.head, helper.getView<ImageView>(R.id.user_portrait))
        }
        var imageLayout = helper.getView<LinearLayout>(R.id.image_layout)
        // Rows are recycled, so the image row is emptied before it is rebuilt; otherwise another
        // review's thumbnails would pile up here.
        imageLayout.removeAllViews()
        if (item.images.isNotEmpty()) {
            for (imageBean in item.images) {
                var inflate = mLayoutInflater.inflate(R.layout.view_comment_image_layout, null, false)
                (mContext as BaseActivity).displayImage(imageBean.images_thumb, inflate.findViewById<ImageView>(R.id.add_btn))
                // The thumbnail shows images_thumb, but a tap opens the full-size image field.
                inflate.findViewById<View>(R.id.add_btn).setOnClickListener{
                    mContext.startActivity(Intent(mContext,PhotoViewActivity::class.java).putExtra("url",imageBean.image))
                }

                imageLayout.addView(inflate)
            }
        }
    }
}
