/*
 * Both buttons start another activity whose answer arrives in onActivityResult. That method works
 * out the file path for the request code and passes it to decode, then always finishes the screen
 * with a result.
 */
package com.bradaria.yishengjun.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import com.awen.camera.view.TakePhotoActivity
import com.bradaria.yishengjun.R
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.ralrarel.base.BaseActivity
import com.ralrarel.utils.ToastUtils

/**
 * Reads a QR code from a photo (camera or album) and hands its text back as the "result" extra;
 * with no picture or no code in it the result is RESULT_CANCELED.
 */
class QRCodeActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_qrcode

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("扫一扫")
        addOnClickListeners(R.id.qrcode_camera, R.id.qrcode_album)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // 900 and 100 are the request codes onActivityResult uses to tell the two sources
            // apart; the camera screen returns its path in the "photoPath" extra.
            R.id.qrcode_camera -> startActivityForResult(Intent(this, TakePhotoActivity::class.java), 900)
            R.id.qrcode_album -> PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .forResult(100)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var path: String? = null
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 900) {
                path = data.getStringExtra("photoPath")
            } else if (requestCode == 100) {
                path = PictureSelector.obtainMultipleResult(data)?.firstOrNull()?.path
            }
        }
        // A cancelled pick, another request code or an empty path all end here as null. Only a
        // path that was found but failed to decode gets the toast.
        val text = if (path.isNullOrEmpty()) null else decode(path)
        if (text == null) {
            if (!path.isNullOrEmpty()) ToastUtils.showToast("未识别到二维码")
            setResult(Activity.RESULT_CANCELED)
        } else {
            setResult(Activity.RESULT_OK, Intent().putExtra("result", text))
        }
        finish()
    }

    private fun decode(path: String): String? {
        val bitmap = BitmapFactory.decodeFile(path) ?: return null
        // One int per pixel: a 4000 × 3000 photo needs 12 million ints, about 48 MB, in addition
        // to the bitmap itself.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return try {
            // RGBLuminanceSource turns the ARGB ints into grey levels, HybridBinarizer turns those
            // into black and white, and TRY_HARDER spends more time searching. ZXing's not-found,
            // checksum and format exceptions all become null here.
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.TRY_HARDER to true)).text
        } catch (e: Exception) {
            null
        }
    }
}
