/*
 * Shows the logged-in user's profile from cached values (avatar, nickname, phone) and opens child
 * screens for editing them. Each child screen is started with a request code that onActivityResult
 * uses on RESULT_OK. A code of 100 carries a picked image to updateHead for upload, 101 rereads
 * the cache after a nickname edit, and 102 signs the user out. Signing out also happens from the
 * confirm dialog and always goes through exitAccountOporetion.
 */
package com.bradaria.yishengjun.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.utils.IAlertDialog
import com.ralrarel.UserUtils
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.utils.SpUtils
import com.ralrarel.utils.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_myinfo.*
import java.io.File

class MyInfoActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_myinfo
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("我的资料")

        exit_app_btn.setOnClickListener {
            IAlertDialog(
                this,
                "确定退出账号？",
                DialogInterface.OnClickListener { dialog, which ->
                    //退出账号
                    exitAccountOporetion()
                    dialog.dismiss()
                }
            ).show()
        }

        initData()

        menu_head.setOnClickListener {
            // The picked image comes back as request code 100 and is read with PictureSelector in
            // onActivityResult.
            openPhoto(100)
        }
        nickname.setOnClickListener {
            startActivityForResult(
                Intent(this, MyInfoChangeNickActivity::class.java).putExtra(
                    "nickname",
                    nickname.text.toString()
                ), 101
            )
        }
        // Both the password screen and the phone screen use code 102, so a successful change on
        // either one signs the user out.
        change_pwd.setOnClickListener {
            startActivityForResult(
                Intent(this, MyInfoChangePWDActivity::class.java),
                102
            )
        }
        phone.setOnClickListener {
            startActivityForResult(
                Intent(this, MyInfoChangePhoneActivity::class.java),
                102
            )
        }

        findViewById<LinearLayout>(R.id.yonghuxieyi).setOnClickListener {
            startActivity(
                Intent(this, AgreementActivity::class.java)
                    .putExtra("agreement_title", "用户协议")
                    .putExtra("agreement_type", 1)
            )
        }
        findViewById<LinearLayout>(R.id.yinsishengming).setOnClickListener {
            startActivity(
                Intent(this, AgreementActivity::class.java)
                    .putExtra("agreement_title", "隐私声明")
                    .putExtra("agreement_type", 2)
            )
        }
    }

    /**
     * Clears the login through UserUtils, then brings MainActivity forward with exitAppFlags "1".
     * FLAG_ACTIVITY_CLEAR_TOP removes the activities stacked above an existing MainActivity, and
     * finish closes this screen.
     */
    internal fun exitAccountOporetion() {
        UserUtils.loginOut()
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("exitAppFlags", "1")
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    private fun initData() {
        val head = SpUtils.getInstance().get("head", "") as String
        val nick = SpUtils.getInstance().get("nick", "") as String
        val phone = SpUtils.getInstance().get("phone", "") as String
        // With an empty head URL no image is loaded and the avatar view keeps its layout default.
        if (!TextUtils.isEmpty(head)) {
            displayImage(head, R.mipmap.home_ico_head, menu_head)
        }
        nickname.text = nick
        this.phone.text = phone
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                100 -> {
                    val selectList: List<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
                    // Only the first selected image is uploaded; a null or empty selection does
                    // nothing.
                    if (selectList != null && !selectList.isEmpty()) {
                        updateHead(selectList[0])
                    }
                }
                101 ->
                    initData()
                102 -> {
                    exitAccountOporetion()
                }
            }
        }
    }


    /**
     * 修改头像
     */
    fun updateHead(selectData: LocalMedia) {
        // No form fields are sent; the single file goes under the part name "head".
        val postMap: Map<String, String> = HashMap()
        val files: MutableList<File> = ArrayList()
        //已经压缩过的文件
        if (selectData.isCompressed()) {
            files.add(File(selectData.getCompressPath()))
        } else {
            files.add(File(selectData.getPath()))
        }

        postDataWithFile(
            "/user/edit_head",
            postMap,
            arrayListOf("head"),
            files,
            object : DialogCallback<ResponseBean<AResultBean>>(this) {
                override fun onSuccess(response: Response<ResponseBean<AResultBean>>) {
                    ToastUtils.showToastCenter(response.body().msg)
                    // The server message is always shown. The new avatar URL is saved and
                    // displayed only when the response includes it.
                    if (response.body().data != null && response.body().data!!.head != null) {
                        UserUtils.loginChangeHeadImageUrl(response.body().data?.head)
                        displayImage(response.body().data?.head, menu_head)
                    }
                }
            })
    }
}
