/*
 * Lets a merchant refuse a refund request, reading the refund id from the launching intent and
 * sending it with a typed reason and optional picture evidence. Tapping the add button opens a
 * single-image picker with request code 100, and each picked image becomes an inflated view,
 * tagged with its LocalMedia, inserted at the front of pingzheng_layout. The add button hides once
 * that container holds four or more children. Submitting asks for confirmation, then uploads the
 * reason plus every tagged image, and on success returns RESULT_OK to the caller and closes.
 */
package com.bradaria.yishengjun.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.RefundUserDetailAdapter
import com.bradaria.yishengjun.bean.RefundUserDetailResultBean
import com.bradaria.yishengjun.bean.TypeRefundDetailUser
import com.bradaria.yishengjun.utils.IAlertDialog
import com.ralrarel.Constants
import com.ralrarel.base.BaseActivity
import com.ralrarel.base.BaseApplication
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.utils.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_business_refund_detail_refuse.*

import java.io.File

/**
 * 退款申请拒绝
 */

class BusinessRefundDetail_RefuseActivity : BaseActivity() {


    var adapter: RefundUserDetailAdapter? = null

    var resultBean: RefundUserDetailResultBean? = null

    override fun getLayoutId() = R.layout.activity_business_refund_detail_refuse

    var refund_id: String? = ""
    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("拒绝申请退款")
        intent?.let {
            refund_id = it.getStringExtra("refund_id")
        }

        // Both clicks go to onClick; the layout must define these ids.
        addOnClickListeners(R.id.add_pingzheng, R.id.tv_submit)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            R.id.add_pingzheng -> {
                openGallery()
            }
            R.id.tv_submit -> {
                // Nothing is sent until the user confirms; only then does the dialog's positive
                // listener run submitConfrim.
                IAlertDialog(this, "确定拒绝退款申请？", DialogInterface.OnClickListener { dialog, which -> submitConfrim() }).show()
            }
        }
    }

    private fun submitConfrim() {
        // A blank reason stops here with a toast, before any files are gathered or a request is
        // made.
        if (reason_explain.text == null || reason_explain.text.isEmpty()) {
            ToastUtils.showToastCenter("请简单描述一下拒绝的理由")
            return
        }
        var param = HashMap<String, String>()
        param.put("refund_id", "" + refund_id)
        param.put("reason", reason_explain.text.toString())
        var files = ArrayList<File>()
        // Rebuilds the upload list from the views themselves, so images deleted earlier are
        // already gone; children that are not LinearLayouts or carry no LocalMedia tag are
        // skipped.
        for (i in 0 until pingzheng_layout.childCount) {
            val child = pingzheng_layout.getChildAt(i)
            if (child is LinearLayout)
                if (child.tag != null && child.tag is LocalMedia) {
                    val localMedia = child.tag as LocalMedia
                    // Uploads the original path, while the thumbnail shown uses compressPath.
                    val url = localMedia.path
                    files.add(File(url))
                }
        }

        // All files go under the single part name "images"; on success the server's msg is shown
        // and RESULT_OK lets the opening screen react before this one finishes.
        postDataWithFiles("/shoporder/refuse_refund", param, "images", files, object : DialogCallback<ResponseBean<AResultBean>>(this@BusinessRefundDetail_RefuseActivity) {
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>) {
                ToastUtils.showToastCenter(response.body().msg)
                this@BusinessRefundDetail_RefuseActivity.setResult(Activity.RESULT_OK)
                this@BusinessRefundDetail_RefuseActivity.finish()
            }
        })

    }

    fun openGallery() {
        BaseApplication.initApp()
        // Request code 100 here must match the check in onActivityResult.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1)// 最大图片选择数量 int
                .isCamera(true)// 是否显示拍照按钮 true or false
                .compress(true)// 是否压缩 true or false
                .minimumCompressSize(300)// 小于300kb的图片不压缩
                .compressSavePath(Constants.CACHE_DIR_TEMP)//压缩图片保存地址
                .selectionMode(PictureConfig.SINGLE)
                .forResult(100)//结果回调onActivityResult code
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes or a cancelled picker leave the layout unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            var selectList = PictureSelector.obtainMultipleResult(data)
            selectList?.let {
                // An empty selection adds nothing and skips the visibility update.
                if (it.isEmpty())
                    return
                // Only the first item is used, matching maxSelectNum(1).
                val result = selectList[0]
                addImageToLayout(result)
                resetImageLayoutItem()
            }

        }

    }

    /**
     * The LocalMedia stored in the view's tag is what submitConfrim later reads back to find the
     * file. Tapping the thumbnail opens PhotoViewActivity with the original path.
     */
    fun addImageToLayout(selectData: LocalMedia) {
        val oneImageLayout = layoutInflater.inflate(R.layout.view_comment_image_layout, null, false)
        (oneImageLayout.findViewById<ImageView>(R.id.add_btn)).setOnClickListener { startActivity(Intent(this@BusinessRefundDetail_RefuseActivity, PhotoViewActivity::class.java).putExtra("url", selectData.path)) }
        this@BusinessRefundDetail_RefuseActivity.displayImage(selectData.compressPath, oneImageLayout.findViewById<ImageView>(R.id.add_btn))
        oneImageLayout.findViewById<ImageView>(R.id.delete_btn).visibility = View.VISIBLE
        oneImageLayout.tag = selectData
        oneImageLayout.findViewById<ImageView>(R.id.delete_btn).setOnClickListener {
            // Removing the view also drops it from the next upload, and the add button's
            // visibility is recalculated.
            pingzheng_layout.removeView(oneImageLayout)

            resetImageLayoutItem()
        }
        // Index 0 puts the newest image first, ahead of any views already in the container.
        pingzheng_layout.addView(oneImageLayout, 0)
    }

    private fun resetImageLayoutItem() {
        // With four children the add button hides; deleting one leaves three and it shows again.
        if (pingzheng_layout.childCount >= 4)
            add_pingzheng.visibility = View.GONE
        else
            add_pingzheng.visibility =View.VISIBLE
    }

    var dataList: ArrayList<TypeRefundDetailUser> = ArrayList()
}
