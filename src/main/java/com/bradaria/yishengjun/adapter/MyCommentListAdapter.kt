/*
 * Fills one item_mycomment row per comment: its text fields, star rating, avatar, a strip of
 * tappable image thumbnails, a summary of the reviewed goods, and reply and delete buttons. The
 * buttons' visibility and clickability come from state read on the hosting activity. Every bind
 * casts mContext to BaseActivity and MyCommentListActivity, so the adapter must live in that
 * activity or the cast throws. Rows are recycled, so the avatar, image strip, reply block and
 * button visibility are set on every bind in both branches.
 */
package com.bradaria.yishengjun.adapter

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.activity.MyCommentListActivity
import com.bradaria.yishengjun.activity.PhotoViewActivity
import com.bradaria.yishengjun.bean.MyCommentResultBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrarel.base.BaseActivity
import com.ralrarel.utils.SDRatingBar
import java.math.BigDecimal

class MyCommentListAdapter(data: List<MyCommentResultBean>?) :
    BaseQuickAdapter<MyCommentResultBean, BaseViewHolder>(R.layout.item_mycomment, data) {
    override fun convert(helper: BaseViewHolder, item: MyCommentResultBean) {
        helper.setText(R.id.content, "" + item.content)
        helper.setText(R.id.nick, "${item.nick}")
        helper.setText(R.id.comment_time, "" + item.create_time)
        helper.setText(R.id.comment_reply, "" + item.comment_reply)
        // The rating bar takes a float, so the score goes through BigDecimal before conversion.
        helper.getView<SDRatingBar>(R.id.scorebar).rating = BigDecimal(item.score).toFloat()

        if (item.head != null) {
            (mContext as BaseActivity).displayImage(
                item.head,
                helper.getView<ImageView>(R.id.logo_layout_logo)
            )
        } else {
            // No avatar shows the layout's default head, not the one a recycled row last loaded.
            Glide.with(mContext).clear(helper.getView<ImageView>(R.id.logo_layout_logo))
            helper.getView<ImageView>(R.id.logo_layout_logo).setImageResource(R.mipmap.home_ico_head)
        }

        val imageLayout = helper.getView<LinearLayout>(R.id.image_layout)
        // Recycled rows still hold the previous comment's thumbnails; without clearing, each bind
        // would append more images to the old ones.
        imageLayout.removeAllViews()
        if (item.images.isNotEmpty()) {
            for (imageBean in item.images) {
                val inflate =
                    mLayoutInflater.inflate(R.layout.view_comment_image_layout, null, false)
                (mContext as BaseActivity).displayImage(
                    imageBean.images_thumb,
                    inflate.findViewById<ImageView>(R.id.add_btn)
                )
                // The row shows the thumbnail, but a tap opens the full image, passed under the
                // "url" extra.
                inflate.findViewById<View>(R.id.add_btn).setOnClickListener {
                    mContext.startActivity(
                        Intent(
                            mContext,
                            PhotoViewActivity::class.java
                        ).putExtra("url", imageBean.image)
                    )
                }
                imageLayout.addView(inflate);
            }
        }

        val comment_reply_layout = helper.getView<LinearLayout>(R.id.comment_reply_layout)
        // The reply block is hidden when there is no reply text, whether null or empty.
        if (item.comment_reply.isNullOrEmpty()) {
            comment_reply_layout.visibility = View.GONE
        } else {
            comment_reply_layout.visibility = View.VISIBLE
        }

        if (!item.images_thumb.isNullOrEmpty()) {
            (mContext as BaseActivity).displayImage(
                item.images_thumb,
                helper.getView<ImageView>(R.id.goods_image)
            )
        }

        // For example, name "Tea", specs "500g" and amount 2 give "Tea 500g x2".
        helper.setText(R.id.goods_specs, "${item.name} ${item.specs} x${item.amount}")
        helper.setText(R.id.goods_price, "" + item.price)

        // The reply button shows only when the activity's shopstatus is exactly "1" and
        // commentType is 1. addOnClickListener forwards its taps to the adapter's item-child click
        // listener, so the activity handles the reply.
        if (TextUtils.equals((mContext as MyCommentListActivity).shopstatus, "1")) {
            if ((mContext as MyCommentListActivity).commentType == 1) {
                helper.addOnClickListener(R.id.btn_reply_user)
                helper.getView<View>(R.id.btn_reply_user).visibility = View.VISIBLE
            } else {
                helper.getView<View>(R.id.btn_reply_user).visibility = View.GONE
            }
        } else {
            helper.getView<View>(R.id.btn_reply_user).visibility = View.GONE
        }

        // Delete is offered only for commentType 0, and reply only for 1, so a row never shows
        // both; any other type shows neither.
        if ((mContext as MyCommentListActivity).commentType == 0) {
            helper.getView<View>(R.id.delete_btn).visibility = View.VISIBLE
            helper.addOnClickListener(R.id.delete_btn)
        } else {
            helper.getView<View>(R.id.delete_btn).visibility = View.GONE
        }
    }
}
