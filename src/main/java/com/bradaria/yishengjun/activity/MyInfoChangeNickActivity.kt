/*
 * Lets the user edit their nickname. The screen fills the field from the "nickname" intent extra.
 * The title-bar right button asks for confirmation through IAlertDialog, and only a confirmed
 * click posts the text to /user/edit_nick. On success it shows the server's message, updates the
 * local nickname through UserUtils and returns RESULT_OK to the caller.
 */
package com.bradaria.yishengjun.activity

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.utils.IAlertDialog
import com.ralrarel.UserUtils
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.utils.ToastUtils
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_myinfo_changenick.*

class MyInfoChangeNickActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return  R.layout.activity_myinfo_changenick
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("修改昵称")
        if(intent!=null){
            // The field is filled only when an intent is present; a missing extra gives null from
            // getStringExtra.
            nickname.setText(intent.getStringExtra("nickname"))
        }
        right_text.text = "保存"
        right_text.visibility = View.VISIBLE
        right_text.setTextColor(ContextCompat.getColor(this, R.color.color_6998D5))



        right_bar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val dialog =  IAlertDialog(this@MyInfoChangeNickActivity,
                        "确定保存？",
                        DialogInterface.OnClickListener { dialog, which -> submitNickName() })

                dialog.show()
            }
        })

    }


     fun  submitNickName(){
         val params = HashMap<String, String>()


         // The text is sent as typed, with no empty check or trimming, so an empty nickname still
         // reaches the server.
         params["nick"] = nickname.text.toString()

         postData("/user/edit_nick",params,object :DialogCallback<ResponseBean<AResultBean>>(this){
             override fun onSuccess(response: Response<ResponseBean<AResultBean>>) {
                 ToastUtils.showToastCenter(response.body().msg)
                 // The local copy changes only inside onSuccess, after the request went through,
                 // and it is re-read from the field rather than from params.
                 UserUtils.loginChangeNick("" + nickname.text.toString())
                 // Short delay so the toast is visible before the screen closes
                 nickname.postDelayed({
                     // RESULT_OK tells a caller that used startActivityForResult that the nickname
                     // was saved.
                     setResult(Activity.RESULT_OK)
                     finish()
                 }, 300)
             }
         })
     }



}
