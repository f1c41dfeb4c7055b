/*
 * Changes the login password. A confirmed click on submit checks the old password, the new one and
 * its repeat in this order. If all pass, it posts the three values to /user/edit_pwd and finishes
 * with RESULT_OK on success. The forgot-password link opens ForgetPWDActivity under request code
 * 100. When that screen returns RESULT_OK, this one also finishes with RESULT_OK, so the caller
 * sees either path as a completed change.
 */
package com.bradaria.yishengjun.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.utils.IAlertDialog
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.utils.ToastUtils
import com.ralrarel.utils.ToolsUtils
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_myinfo_changepwd.*

class MyInfoChangePWDActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return  R.layout.activity_myinfo_changepwd
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("修改密码")
        submit.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val dialog =  IAlertDialog(this@MyInfoChangePWDActivity,
                        "确定保存？",
                        DialogInterface.OnClickListener { dialog, which -> submitNewPwd() })

                dialog.show()
            }
        })

        forgetpwd.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Request code 100 must match the check in onActivityResult, or the reset flow's
                // result is ignored.
                startActivityForResult(Intent(this@MyInfoChangePWDActivity,ForgetPWDActivity::class.java),100)
            }

        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or any other request code leaves this screen open.
        if (Activity.RESULT_OK == resultCode && requestCode == 100) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }


    fun submitNewPwd(){
        // Each check stops at the first failure with its own toast: empty old, empty new, empty
        // repeat, mismatch, then strength.
        if(pwd.text.toString().isEmpty()){
            ToastUtils.showToastCenter("请输入旧密码")
            return
        }
        if(npwd.text.toString().isEmpty()){
            ToastUtils.showToastCenter("请输入新密码")
            return
        }

        if(z_npwd.text.toString().isEmpty()){
            ToastUtils.showToastCenter("再次输入新密码")
            return
        }

        // TextUtils.equals compares content, so "abc123" against "abc124" stops here, before the
        // strength check runs.
        if (!TextUtils.equals(npwd.text.toString(),z_npwd.text.toString())){
            ToastUtils.showToastCenter("两次输入新密码不一致")
            return
        }


        // ToolsUtils.checkPwd is applied only to the new password; because the repeat already
        // matched, it covers both.
        if(!ToolsUtils().checkPwd((findViewById<View>(R.id.npwd) as EditText).text.toString())){
            ToastUtils.showToastCenter("请设置6位及以上包含数字字母和特殊符号中至少两种组合的密码")
            return
        }



        val params = HashMap<String, String>()
        // All three values go to the server exactly as typed, without trimming.
        params["pwd"] = pwd.text.toString()
        params["npwd"] = npwd.text.toString()
        params["z_npwd"] = z_npwd.text.toString()

        postData("/user/edit_pwd",params,object :DialogCallback<ResponseBean<AResultBean>>(this){
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>) {
                ToastUtils.showToastCenter(response.body().msg)
                setResult(Activity.RESULT_OK)
                finish()
            }
        })


    }
}
