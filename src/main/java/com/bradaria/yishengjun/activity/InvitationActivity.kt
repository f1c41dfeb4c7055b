/*
 * Builds an invitation poster screen and lets the user save or share it. Once the layout is ready,
 * it draws a QR code for the share address into the poster and adds a logo on a background thread.
 * The user can save the poster view as a JPEG in the DCIM folder or send it as an image to a
 * WeChat chat. Both actions render the same poster layout to a bitmap and record the written file
 * in mediaStorageDir, and the share path reuses that file while it still exists. The header's
 * right-hand text opens the invitation record list.
 */
package com.bradaria.yishengjun.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.os.Environment
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.utils.BitmapUtils
import com.bradaria.yishengjun.utils.SdcardUtils
import com.ralrarel.Constants
import com.ralrarel.base.BaseActivity
import com.ralrarel.utils.ToastUtils
import com.qmuiteam.qmui.util.QMUIDrawableHelper
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.android.synthetic.main.lb_activity_base_content.*

class InvitationActivity : BaseActivity() {

    // Created and registered in initView; shareWechat dereferences it with !!, so sharing depends
    // on initView having run first.
    var wxapi: IWXAPI? = null
    // Path part read from the "shareUrl" extra and appended to the fixed base address that the QR
    // code encodes.
    var shareUrl: String? = ""

    override fun getLayoutId() = R.layout.activity_invitation

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("邀请注册")

        val extras = intent
        if (extras != null) {
            shareUrl = extras.getStringExtra("shareUrl")
        }

        requestPhotoPermissions()

        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        wxapi?.registerApp("YOUR_WECHAT_APP_ID")

        findViewById<TextView>(R.id.right_text).text = "邀请记录"
        findViewById<TextView>(R.id.right_text).visibility = View.VISIBLE
        findViewById<TextView>(R.id.right_text).setTextColor(ContextCompat.getColor(this, R.color.color_6998D5))

        // Deferred by 500 ms so the QR code and logo are drawn into views that have already been
        // laid out, since createBitmapFromView renders a view at its current size.
        findViewById<TextView>(R.id.save_to_gallery).postDelayed({
            showECode()
        },500)
        findViewById<TextView>(R.id.save_to_gallery).setOnClickListener {
            saveToGallery()
        }
        findViewById<TextView>(R.id.share_webchat).setOnClickListener {
            saveImageToWx()
        }

        // right_bar holds the "邀请记录" text configured above, so tapping it opens
        // InvitationRecordListActivity.
        right_bar.setOnClickListener {
            startActivity(Intent(this@InvitationActivity,InvitationRecordListActivity::class.java))
        }
    }

    // Last poster file written by either save path, which saveImageToWx shares instead of
    // rendering again. The local of the same name in saveToGallery is a directory path string, not
    // this field.
    var mediaStorageDir: File? = null
    private fun saveToGallery() {
        // The poster is captured from the screen, so it contains the QR code only after showECode
        // has filled share_ecode.
        val bm = QMUIDrawableHelper.createBitmapFromView(findViewById<LinearLayout>(R.id.share_iamge))
        // A millisecond timestamp is the file name; saveBitmap2SD is given it without an
        // extension, and the recorded path adds ".jpg".
        val photoName = System.currentTimeMillis().toString()
        val mediaStorageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).absolutePath
        // Saved only when the file could be written (storage there and writable).
        if (SdcardUtils.saveBitmap2SD(bm, mediaStorageDir,"$photoName")) {
            ToastUtils.showToast("已保存到相册：$mediaStorageDir/$photoName.jpg")
            this.mediaStorageDir = File("$mediaStorageDir/$photoName.jpg")
        }else{
            Toast.makeText(this,"没有保存到相册的权限",Toast.LENGTH_SHORT).show()
        }
        // The bitmap is recycled after the save attempt whether or not the write succeeded.
        BitmapUtils.recycleBitmap(bm)
    }

    private fun showECode(){
        // The plain QR code is built first; when a logo bitmap exists, the view is later replaced
        // by a version with the logo added.
        val codeImgBmp = BitmapUtils().createQRcodeImage("http://app.example"+shareUrl, findViewById<ImageView>(R.id.share_ecode))
        val logoImgBmp = QMUIDrawableHelper.createBitmapFromView(findViewById<ImageView>(R.id.logo_image))
        if (logoImgBmp != null) {
            var qrBitmap:Bitmap? =null
            // Logo composition runs off the main thread after a 300 ms pause, and only the
            // ImageView update is posted back through runOnUiThread.
            Thread{
                Thread.sleep(300)
                if(logoImgBmp != null)
                {
                    qrBitmap = BitmapUtils().addLogo(codeImgBmp, logoImgBmp)
                }
                runOnUiThread {
                    findViewById<ImageView>(R.id.share_ecode).setImageBitmap(qrBitmap)
                }
            }.start()

        }else{
            findViewById<ImageView>(R.id.share_ecode).setImageBitmap(codeImgBmp)
        }
    }

    private fun saveImageToWx(){
        var isSdCardExist = false
        // A file kept from an earlier save or share is reused while it still exists, so repeated
        // shares send the same image even if the layout has changed since.
        if(this.mediaStorageDir?.exists() != true){
            val bm = QMUIDrawableHelper.createBitmapFromView(findViewById<LinearLayout>(R.id.share_iamge))
            val photoName = System.currentTimeMillis().toString()
            isSdCardExist = SdcardUtils.existSdcard()
            if (isSdCardExist) {
                // The write result is not checked here; the existence test below decides whether
                // anything is shared.
                SdcardUtils.saveBitmap2SD(bm,Constants.CACHE_DIR_TEMP, "$photoName")
                this.mediaStorageDir = File("${Constants.CACHE_DIR_TEMP}/$photoName.jpg")
            } else {
                //提示未安装SD卡
                Toast.makeText(this, "未检测到SD卡", Toast.LENGTH_SHORT).show()
            }
            BitmapUtils.recycleBitmap(bm)
        }
        // When no SD card was found or the write failed, there is no file, so the share is skipped.
        val imageFile = this.mediaStorageDir?.takeIf { it.exists() } ?: return
        shareWechat(imageFile.absolutePath)
    }

    private fun shareWechat(path:String) {

        // Checked before any decoding, so nothing is read from disk when WeChat is not installed.
        if (!wxapi!!.isWXAppInstalled) {
            ToastUtils.showToast("你未安装微信.分享失败.")
            return
        }

        // Decoding the file and building the thumbnail happen on a worker thread, and sendReq is
        // also called from that thread.
        Thread(Runnable {
            val  bmp = BitmapFactory.decodeFile(path)
            val imgObj = WXImageObject(bmp)

            val msg = WXMediaMessage()
            msg.mediaObject = imgObj
            // Passing true recycles bmp after the thumbnail is drawn, although imgObj was built
            // from that same bitmap.
            val thumbBmp = bmpToByteArray(bmp, true)
            msg.thumbData = thumbBmp
            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("img")
            req.message = msg
            // WXSceneSession sends the image to a single chat rather than to the moments timeline.
            req.scene = SendMessageToWX.Req.WXSceneSession
            if (null != wxapi) {
                wxapi!!.sendReq(req)
            }
        }).start()

    }

    // Returns thumbnail bytes: the top-left square of bmp, with a side equal to its shorter edge,
    // redrawn in RGB_565 and compressed as JPEG. For a 720×1280 bitmap, i starts at 1280 and j at
    // 720; since i > j, i becomes 720, giving a 720×720 crop.
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        var i = bmp.height
        var j = bmp.width

        //将图片高设置
        if (i > j) {
            i = j
        } else {
            j = i
        }

        val bitmap = Bitmap.createBitmap(i, j, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)

        // Source and destination rectangles are identical, so pixels are copied without scaling
        // and are only cropped.
        canvas.drawBitmap(bmp, Rect(0, 0, i, j), Rect(0, 0, i, j), null)
        if (needRecycle)
            bmp.recycle()

        val output = ByteArrayOutputStream()
        // Quality 30 keeps the thumbnail byte array small.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, output)
        bitmap.recycle()
        val result = output.toByteArray()
        // Closing a ByteArrayOutputStream does nothing, so any exception is ignored.
        try {
            output.close()
        } catch (e: Exception) {
        }
        return result

    }

    // The id is the type prefix followed by the current epoch milliseconds, so ids differ unless
    // two are built in the same millisecond.
    fun buildTransaction(type: String): String {
        return type + System.currentTimeMillis()
    }

}
