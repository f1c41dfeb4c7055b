/*
 * Collects a user's name, ID card number or phone, sex and an optional photo, and uploads them as
 * a multipart post to the profile endpoint. The submit button asks for confirmation before
 * submitRenzheng validates the fields and sends them. The head image opens TakePhotoActivity with
 * request code 900, and onActivityResult stores the returned photoPath and shows the image. After
 * a successful upload, the verification state is set through UserUtils and the screen closes with
 * RESULT_OK.
 */
package com.bradaria.yishengjun.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.awen.camera.view.TakePhotoActivity
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.utils.IAlertDialog
import com.ralrarel.UserUtils
import com.ralrarel.base.BaseActivity
import com.ralrarel.base.BaseApplication
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.utils.ToastUtils
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_setusridcardinfo.*
import java.io.File

class SetUserIDCardInfoActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_setusridcardinfo
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("完善个人资料")
        addOnClickListeners(R.id.submit_renzheng, R.id.user_sex, R.id.user_head)
        requestPhotoPermissions()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.submit_renzheng -> IAlertDialog(this, "确定提交认证?", DialogInterface.OnClickListener { dialog, which -> submitRenzheng() }).show()
            R.id.user_head -> openGallery(900)
            R.id.user_sex -> chooseSex()
        }
    }

    /**
     * The picker shows one column built from showTextList. The chosen index writes that label into
     * user_sex, which submitRenzheng later maps to a sex code.
     */
    private fun chooseSex() {
        val showTextList = arrayListOf<String>()
        showTextList.add("男")
        showTextList.add("女")
        val pvOption = OptionsPickerBuilder(this,
            OnOptionsSelectListener { options1, option2, options3, v ->
                user_sex.text = showTextList[options1]
            })
            .setOptionsSelectChangeListener { options1, options2, options3 ->
            }
            .setTitleText("选择性别")
            .build<String>()
        pvOption.setNPicker(showTextList, null, null)
        // Starts the wheel on the first entry, so it opens on 男.
        pvOption.setSelectOptions(0, 1, 1)
        pvOption.show()
    }

    private fun submitRenzheng() {
        if (user_name.text.toString().length < 2) {
            ToastUtils.showToastCenter("请填写姓名")
            return
        }
        // At least one of ID card and phone must be given. Each length check below applies only
        // when the other field is empty. For example, an empty ID card with a 10-digit phone is
        // rejected, while filling both fields skips both length checks.
        if (user_idcard.text.isNullOrEmpty() && user_phone.text.isNullOrEmpty()) {
            ToastUtils.showToast("请输入身份证号或手机号")
            return
        }
        if (user_phone.text.toString().length != 11 && user_idcard.text.isNullOrEmpty()) {
            ToastUtils.showToast("手机号码无效")
            return
        }
        if (user_idcard.text.toString().length != 18 && user_phone.text.isNullOrEmpty()) {
            ToastUtils.showToastCenter("请输入18位身份证号")
            return
        }

        val map = HashMap<String, String>()
        map["name"] = user_name.text.toString()
        map["idcard"] = user_idcard.text.toString()
        map["phone"] = user_phone.text.toString()
        // Any label other than 男, including an unpicked field, sends 2.
        if (user_sex.text.toString() == "男") {
            map["sex"] = "1"
        } else {
            map["sex"] = "2"
        }

        val fileKeys = arrayListOf<String>()
        val files = arrayListOf<File>()
        // photoPath starts empty, so without a taken photo the post carries no file part.
        if (!photoPath.isNullOrEmpty()) {
            fileKeys.add("photo")
            files.add(File(photoPath))
        }
        postDataWithFile("/community/profile_new", map, fileKeys, files, object : DialogCallback<ResponseBean<AResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>) {
                UserUtils.loginRenZheng("1")
                ToastUtils.showToast("" + response.body().msg)
                // setResult and finish run 500 ms later through the button's handler, after the
                // reply message has been shown.
                submit_renzheng.postDelayed(Runnable {
                    setResult(Activity.RESULT_OK)
                    finish()
                }, 500)
            }
        })
    }


    var fileHead: LocalMedia? = null
    var photoPath: String? = ""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 900 is the request code that openGallery is called with from the head image click.
            if (requestCode == 900) {
                if (data != null) {
                    photoPath = data.getStringExtra("photoPath")
                    displayImage(File(photoPath), user_head)
                }
            }
        }
    }

    fun openGallery(flag: Int) {
        BaseApplication.initApp()
        startActivityForResult(Intent(this, TakePhotoActivity::class.java), flag)
    }

}
