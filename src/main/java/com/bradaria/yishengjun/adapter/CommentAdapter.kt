/*
 * Binds one review form for each ordered goods item: a rating bar, a comment field and up to five
 * photo thumbnails. The form's current input is kept in the bean's temp fields (tempScore,
 * tempComent, tempImageList), so a rebind after scrolling or notifyItemChanged restores it. The
 * hosting context must be a CommentActivity. It loads the images, holds the text subscriptions for
 * disposal, and is the target of the gallery request, which uses the row's adapter position as its
 * request code.
 */
package com.bradaria.yishengjun.adapter

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.activity.CommentActivity
import com.bradaria.yishengjun.bean.OrderDetailGoodsBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ralrarel.Constants
import com.ralrarel.base.BaseApplication
import com.ralrarel.utils.SDRatingBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class CommentAdapter(data: MutableList<OrderDetailGoodsBean>?) : BaseQuickAdapter<OrderDetailGoodsBean, BaseViewHolder>(R.layout.item_comment_goods, data) {
    override fun convert(helper: BaseViewHolder, goodsBean: OrderDetailGoodsBean) {
        if (goodsBean.image != null) {
            (mContext as CommentActivity).displayImage(goodsBean.image, helper.getView<ImageView>(R.id.logo_thumb))
        }
        var scorebar = helper.getView<SDRatingBar>(R.id.scorebar)
        // A missing or zero score defaults to 4, so an untouched item is submitted as 4 stars; a
        // score of 0 cannot be kept and turns back into 4 on the next bind.
        if (goodsBean.tempScore == null || goodsBean.tempScore == 0f) {
            goodsBean.tempScore = 4f
        }
        scorebar.rating = goodsBean.tempScore!!
        // Each rating change is written back to tempScore, so the bean holds the score even after
        // the row is recycled.
        scorebar.setOnRatingBarChangeListener { ratingbar, ratingCount, fromUser -> scorebar.rating = ratingCount; goodsBean.tempScore = ratingCount }

        var etComment = helper.getView<EditText>(R.id.et_comment)
        // The subscription of the item this field showed before is disposed first, so neither
        // the text set below nor later typing reaches that item.
        (etComment.tag as? Disposable)?.dispose()
        etComment.setText(goodsBean.tempComent ?: "")
        var activity = mContext as CommentActivity
        var commentEtObs = RxTextView.textChanges(etComment)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
        // Because of the 500 ms debounce, only the text left after a half-second pause is stored.
        // Empty text is skipped, so clearing the field leaves the previous comment in tempComent.
        var commentEtDisposable = commentEtObs.map {
            it.toString()
        }.subscribe { text ->
            if (!text.isNullOrEmpty()) {
                goodsBean.tempComent = text
            }
        }
        // A new subscription is made on every bind, kept in the field's tag for the next bind and
        // handed to the activity, which holds it for disposal.
        etComment.tag = commentEtDisposable
        activity.addDisposable(commentEtDisposable)

        //添加图片
        var imageLayout = helper.getView<LinearLayout>(R.id.image_layout)
        // The recycled row may still hold thumbnails from another item, so the layout is cleared
        // and rebuilt from tempImageList.
        imageLayout.removeAllViews()
        var tempImageList = goodsBean.tempImageList
        if (tempImageList != null && tempImageList.isNotEmpty()) {
            for (bean in tempImageList) {
                var inflate = mLayoutInflater.inflate(R.layout.view_comment_image_layout, null, false)
                (mContext as CommentActivity).displayImage(bean.compressPath, inflate.findViewById<ImageView>(R.id.add_btn))
                inflate.findViewById<ImageView>(R.id.delete_btn).visibility = View.VISIBLE
                inflate.findViewById<ImageView>(R.id.delete_btn).setOnClickListener {
                    // Removing the captured bean and then rebinding the row rebuilds the
                    // thumbnails and brings back the add button once there are fewer than five.
                    goodsBean.tempImageList!!.remove(bean)
                    notifyItemChanged(helper.adapterPosition)
                }
                imageLayout.addView(inflate)
            }
        }
        // 最多 5 张图片，未满时显示添加按钮
        if (tempImageList == null || tempImageList.isEmpty() || tempImageList.size < 5) {
            var inflate = mLayoutInflater.inflate(R.layout.view_comment_image_layout, null, false)
            inflate.findViewById<FrameLayout>(R.id.add_btn_layout).setOnClickListener {
                // adapterPosition is read when the click happens rather than when the row is
                // bound, so the request code still names the right row after rows have shifted.
                openGallery(helper.adapterPosition)
            }
            imageLayout.addView(inflate)
        }
    }

    /**
     * Opens a single-image picker with the camera enabled and compression into the temp cache
     * directory. The position passed in becomes the request code, and CommentActivity's result
     * handling uses it to find the item.
     */
    fun openGallery(postion: Int) {
        BaseApplication.initApp()
        var activity = mContext as CommentActivity
        var mGalleyBuilder = PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .isCamera(true)
                .compress(true)
                .minimumCompressSize(300)///小于多少kb不压缩
                .compressSavePath(Constants.CACHE_DIR_TEMP)
        mGalleyBuilder.selectionMode(PictureConfig.SINGLE)
        mGalleyBuilder.forResult(postion)
    }
}
