/*
 * Runs the shop application screen: it shows the form, can fill it from an earlier application
 * passed in the intent, lets the user pick three pictures, and posts everything as one multipart
 * request. Each of the three picture buttons opens a single-image picker. The flag it passes comes
 * back as the request code, which tells onActivityResult which picture field and preview to
 * update. The three LocalMedia fields hold the picks between choosing and submitting. Submitting
 * asks for confirmation, checks the agreement box and the fields in order with a toast on the
 * first failure, then uploads the text, the current position and the pictures that were picked.
 */
package com.bradaria.yishengjun.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.yishengjun.App
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.UserDataMyFragmentShop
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

import java.io.File
import java.util.ArrayList
import java.util.HashMap

class BusinessRequestActivity:BaseActivity() {
    /**
     * Request codes given to the picker through forResult. onActivityResult compares requestCode
     * with them to find the picture slot, so the three values must stay distinct.
     */
    var FLAG_HEAD = 100;
    var FLAG_YYZZ = 101;
    var FLAG_JYXK = 102;
    /**
     * One picked picture per slot. Each stays null until the user picks one, and every later
     * result for that slot replaces it, or clears it if the result is empty.
     */
    var fileHead:LocalMedia? = null
    var fileYYZZ:LocalMedia? = null
    var fileJYXK:LocalMedia? = null
    /**
     * Earlier application passed in by the caller. When it is set, the picture checks in
     * submitAddShop are skipped.
     */
    var requestInfoBean:UserDataMyFragmentShop? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_business_request
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("商家加盟")
        requestPhotoPermissions()
        // The form is filled only when the passed application has a non-empty name. Otherwise
        // requestInfoBean can still be set while the fields stay empty.
        if (intent != null&&intent.hasExtra("requestInfoBean")){
            requestInfoBean = intent.getSerializableExtra("requestInfoBean") as UserDataMyFragmentShop?
            if (requestInfoBean!=null&&!requestInfoBean!!.name.isNullOrEmpty()){
                initRequestData()
            }
        }
        addOnClickListeners(R.id.add_head_image,R.id.add_yyzz_image,R.id.add_jyxk_image,R.id.submit_addshop,R.id.business_request_argeement)
    }

    private fun initRequestData() {
        findViewById<EditText>(R.id.name).setText(requestInfoBean!!.name+"")
        findViewById<EditText>(R.id.tel).setText(requestInfoBean!!.tel+"")
        findViewById<EditText>(R.id.address).setText(requestInfoBean!!.address+"")
        findViewById<EditText>(R.id.desc).setText(requestInfoBean!!.desc+"")
        // Existing pictures are shown from the application's stored values, but the file fields
        // stay null, so a resubmission uploads only pictures picked again.
        displayImage(requestInfoBean!!.logo,findViewById<ImageView>(R.id.shop_head_image))
        displayImage(requestInfoBean!!.yyzz,findViewById<ImageView>(R.id.shop_head_yyzz))
        displayImage(requestInfoBean!!.jyxkz,findViewById<ImageView>(R.id.shop_head_jyxk))
        // A non-empty reason marks a rejected application: the reason is shown and the submit
        // button is relabelled for resubmitting.
        if (!requestInfoBean!!.reason.isNullOrEmpty()){
            findViewById<TextView>(R.id.faile_reason).visibility = View.VISIBLE
            findViewById<TextView>(R.id.faile_reason).setText("审核失败："+requestInfoBean!!.reason+"")
            findViewById<TextView>(R.id.submit_addshop).setText("重新提交")
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when(v!!.id){
            R.id.add_head_image ->{
                openGallery(FLAG_HEAD)
            }
            R.id.add_yyzz_image->{
                openGallery(FLAG_YYZZ)
            }
            R.id.add_jyxk_image->{
                openGallery(FLAG_JYXK)
            }
            R.id.submit_addshop ->{
                // submitAddShop runs only after the user confirms the dialog, so all its checks
                // happen after confirmation.
                IAlertDialog(this, "确定提交申请？", DialogInterface.OnClickListener { _, _ ->
                    submitAddShop()
                }).show()
            }
            R.id.business_request_argeement->{
                startActivity(Intent(this,AgreementActivity::class.java).putExtra("agreement_title","入住协议").putExtra("agreement_type",0))
            }
        }
    }

    fun openGallery(flag:Int){
        BaseApplication.initApp()
        // Single-image picker with a camera option. Compressed copies are written to the temp
        // cache directory, and the flag comes back as requestCode.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .isCamera(true)
            .compress(true)
            .minimumCompressSize(300)
            .compressSavePath(Constants.CACHE_DIR_TEMP)
            .selectionMode(PictureConfig.SINGLE)
            .forResult(flag)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick is ignored, so that slot keeps its previous picture.
        if (resultCode == Activity.RESULT_OK){
            var images:List<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
            var imageFile:LocalMedia?=null
            // maxSelectNum(1) means only the first entry is used; an empty result leaves imageFile
            // null, and its slot then shows the placeholder. A picture too small to be compressed
            // has no compressPath and is shown from its own path.
            if (!images.isNullOrEmpty()){
                imageFile = images!![0]
            }
            if (requestCode == FLAG_HEAD){
                fileHead = imageFile
                displayImage(fileHead?.compressPath ?: fileHead?.path,findViewById<ImageView>(R.id.shop_head_image))
            }else if (requestCode == FLAG_YYZZ){
                fileYYZZ = imageFile
                displayImage(fileYYZZ?.compressPath ?: fileYYZZ?.path,findViewById<ImageView>(R.id.shop_head_yyzz))
            }else if (requestCode == FLAG_JYXK){
                fileJYXK = imageFile
                displayImage(fileJYXK?.compressPath ?: fileJYXK?.path,findViewById<ImageView>(R.id.shop_head_jyxk))
            }
        }
    }

    private fun submitAddShop() {
        if (!findViewById<CheckBox>(R.id.agreement_checkbox).isChecked){
            ToastUtils.showToastCenter("请同意并勾选入驻协议")
            return
        }
        // The name must have at least 4 characters. For example, a 3-character name meets
        // length<=3 and gets the same toast as an empty one.
        if (findViewById<EditText>(R.id.name).text.toString().length==0 || findViewById<EditText>(R.id.name).text.toString().length<=3 ){
            ToastUtils.showToastCenter("请填写商家名称")
            return
        }
        // The phone must be exactly 11 characters long, so 10 or 12 fails just as empty does. Only
        // the length is checked, not whether the characters are digits.
        if (findViewById<EditText>(R.id.tel).text.toString().length==0||findViewById<EditText>(R.id.tel).text.toString().length!=11){
            ToastUtils.showToastCenter("请填写联系电话")
            return
        }
        if (findViewById<EditText>(R.id.address).text.toString().length==0){
            ToastUtils.showToastCenter("请填写详细地址")
            return
        }
        if (findViewById<EditText>(R.id.desc).text.toString().length==0){
            ToastUtils.showToastCenter("请填写商家详情")
            return
        }
        // Images are only required for a new application without existing shop data
        if (requestInfoBean == null && requestInfoBean?.logo.isNullOrEmpty()){
            if (fileHead == null){
                ToastUtils.showToastCenter("请选择店铺头像照片")
                return
            }
        }
        if (requestInfoBean == null && requestInfoBean?.yyzz.isNullOrEmpty()){
            if (fileYYZZ == null){
                ToastUtils.showToastCenter("请上传营业执照片")
                return
            }
        }
        if (requestInfoBean == null && requestInfoBean?.jyxkz.isNullOrEmpty()){
            if (fileJYXK == null){
                ToastUtils.showToastCenter("请上传经营许可照片")
                return
            }
        }
        // Text fields are sent as typed, and the position is taken from App and sent as strings.
        val datas = HashMap<String,String>()
        datas.put("name", findViewById<EditText>(R.id.name).text.toString())
        datas.put("tel", findViewById<EditText>(R.id.tel).text.toString())
        datas.put("address", findViewById<EditText>(R.id.address).text.toString())
        datas.put("desc", findViewById<EditText>(R.id.desc).text.toString())
        datas.put("lng", App.myLongitude.toString())
        datas.put("lat", App.myLatitude.toString())
        // names and files are parallel lists: names[i] is the form field that carries files[i], so
        // each pair of adds must stay together.
        val names = ArrayList<String>()
        val files = ArrayList<File>()
        if (fileHead!=null){
            names.add("logo")
            // The upload takes the picked file's original path, while the preview in
            // onActivityResult shows compressPath when there is one.
            files.add(File(fileHead!!.path))
        }
        if (fileYYZZ!=null){
            names.add("yyzz")
            files.add(File(fileYYZZ!!.path))
        }
        if (fileJYXK!=null){
            names.add("jyxkz")
            files.add(File(fileJYXK!!.path))
        }
        // Only onSuccess is overridden here. It shows the server's message and closes the screen,
        // sending the user back to the caller.
        postDataWithFile("/shop/add_shop", datas,names, files, object : DialogCallback<ResponseBean<AResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>) {
                ToastUtils.showToastCenter(response.body().msg)
                finish()
            }
        })
    }



}
