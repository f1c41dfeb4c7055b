/*
 * Lets a shop owner edit the shop's phone, address, description, notice and logo. initView wires
 * the save button and logo picker, then getShopProfile loads /shop/shop_profile; the result is
 * kept in shopProfileBean and copied into the fields by initViewData. Picking a logo goes through
 * PictureSelector with request code 100, and onActivityResult stores the chosen item in fileHead.
 * Save asks for confirmation, then saveShopProfile validates the fields and posts them, plus the
 * logo file when one was picked, as a multipart request to /shop/shop_edit, closing the screen on
 * success.
 */
package com.bradaria.yishengjun.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.yishengjun.App
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.ShopIndexShopInfoResultBean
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
import kotlinx.android.synthetic.main.activity_shopindexinfo_edit.*
import java.io.File
import java.util.HashMap

/**
 * 店铺编辑
 */

class ShopIndexInfoEditActivity : BaseActivity() {

    /**
     * Set once the profile loads; saveShopProfile reads its shop_id for the request and its logo
     * to decide whether a new logo is required.
     */
    var shopProfileBean: ShopIndexShopInfoResultBean? = null

    /**
     * The logo picked in this session, or null if none was picked or the last successful pick came
     * back empty.
     */
    var fileHead: LocalMedia? = null

    var shop_id: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        if (intent != null) {
            shop_id = intent.getStringExtra("shop_id")
        }

        requestPhotoPermissions()
        setTitleWithBack("编辑店铺资料")

        right_text.text = "保存"
        right_text.visibility = View.VISIBLE
        // Saving only runs from the dialog's confirm button, so dismissing the dialog sends
        // nothing.
        right_bar.setOnClickListener {
            IAlertDialog(
                this,
                "确定修改店铺资料？",
                DialogInterface.OnClickListener { _,_ ->
                    saveShopProfile()
                }
            ).show()
        }

        logo.setOnClickListener {
            openGallery(100)
        }

        getShopProfile()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_shopindexinfo_edit
    }


    private fun getShopProfile() {
        val params: HashMap<String, String> = HashMap()
        params["shop_id"] = shop_id
        postData("/shop/shop_profile", params, object : DialogCallback<ResponseBean<ShopIndexShopInfoResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<ShopIndexShopInfoResultBean>>) {
                shopProfileBean = response.body().data
                initViewData(shopProfileBean)
            }
        })
    }

    private fun initViewData(data: ShopIndexShopInfoResultBean?) {
        // With no payload there is nothing to edit, so the screen shows a toast and closes.
        data?:run {
            ToastUtils.showToastCenter("未找到店铺信息")
            finish()
            return
        }

        data.logo_thumb?.let {
            displayImage(data.logo_thumb, logo)
        }

        name.text = data.name
        tel.setText("${data.tel}")
        address.setText("${data.address}")
        desc.setText("${data.desc}")

        // notice is only set when non-empty, so otherwise the field keeps its layout default.
        if (!data.notice.isNullOrEmpty()) {
            notice.setText("${data.notice}")
        }
    }

    fun openGallery(flag: Int) {
        BaseApplication.initApp()
        // Single-image pick with the camera allowed; images above the 300 size threshold are
        // compressed into Constants.CACHE_DIR_TEMP, and flag comes back as requestCode in
        // onActivityResult.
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
        // Cancelled or failed picks are ignored, so fileHead keeps any earlier choice; only the
        // first selected item is used.
        if (resultCode == Activity.RESULT_OK) {
            var file: LocalMedia? = null
            val selectList: List<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
            if (selectList?.isNotEmpty() == true) {
                file = selectList[0]
            }

            when (requestCode) {
                100 -> {
                    fileHead = file
                    // The preview uses the compressed copy when there is one, but the upload
                    // sends the original path; an empty result shows the placeholder.
                    displayImage(file?.compressPath ?: file?.path, logo)
                }
            }
        }
    }

    internal fun saveShopProfile() {
        val name = name.text.toString()
        // Checks run in field order and stop at the first failure with its toast; the name needs
        // at least 3 characters and the phone exactly 11, so "1380013800" (10 characters) is
        // rejected.
        if (name.isEmpty() || name.length < 3) {
            ToastUtils.showToastCenter("请填写商家名称")
            return
        }
        val tel = tel.text.toString()
        if (tel.isEmpty() || tel.length != 11) {
            ToastUtils.showToastCenter("请填写联系电话")
            return
        }
        val address = address.text.toString()
        if (address.isEmpty()) {
            ToastUtils.showToastCenter("请填写详细地址")
            return
        }
        val desc = desc.text.toString()
        if (desc.isEmpty()) {
            ToastUtils.showToastCenter("请填写店铺简介")
            return
        }
        val notice = notice.text.toString()
        if (notice.isEmpty()) {
            ToastUtils.showToastCenter("请填写店铺公告")
            return
        }

        // A logo is required only when none was picked now and the loaded profile has no logo; an
        // existing logo lets the save go ahead without a file.
        if (fileHead == null) {
            if (shopProfileBean?.logo.isNullOrEmpty() && fileHead == null) {
                ToastUtils.showToastCenter("请选择店铺头像照片")
                return
            }
        }

        val params: HashMap<String, String?> = HashMap()
        params["shop_id"] = shopProfileBean!!.shop_id

        params["tel"] = tel
        params["address"] = address
        params["desc"] = desc

        // Coordinates come from App's current location, not from the address text.
        params["lng"] = App.myLongitude.toString()
        params["lat"] = App.myLatitude.toString()
        params["notice"] = notice

        val keys = java.util.ArrayList<String>()
        val filePaths = java.util.ArrayList<File>()

        // With no new pick, keys and filePaths stay empty and the request carries only the text
        // fields.
        fileHead?.let { m ->
            keys.add("logo")
            filePaths.add(File(m.path))
        }

        postDataWithFile("/shop/shop_edit", params, keys, filePaths, object : DialogCallback<ResponseBean<AResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>) {
                // The toast shows the server's msg before the screen closes.
                ToastUtils.showToastCenter(response.body().msg)
                finish()
            }
        })
    }
}
