/*
 * Changes the account's phone number in two steps. Tapping the SMS button with an 11-character
 * number posts it to /user/edit_phone_yzm. On success it starts a 60-second countdown that locks
 * the phone field and the button. A confirmed click on submit checks that the password, phone and
 * code are filled in, then posts them to /user/edit_phone and finishes with RESULT_OK on success.
 * The countdown subscription is registered through addDisposable.
 */
package com.bradaria.yishengjun.activity

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.SMSResultBean
import com.bradaria.yishengjun.utils.IAlertDialog
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.utils.ToastUtils
import com.lzy.okgo.model.Response
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_myinfo_changephone.*

class MyInfoChangePhoneActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return  R.layout.activity_myinfo_changephone
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("修改手机号")

        submit.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val dialog =  IAlertDialog(this@MyInfoChangePhoneActivity,
                        "修改手机号？",
                        DialogInterface.OnClickListener { dialog, which -> changePhone() })

                dialog.show()
            }
        })



        login_getsms.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Only the length is checked, so any 11 characters pass, while 10 or 12 show the
                // invalid-number toast.
                if (!TextUtils.isEmpty(login_phone.text.toString()) && login_phone.text.toString().length==11){
                    getSMS()
                }else{
                    ToastUtils.showToast("手机号码无效")
                }
            }

        })

    }

    private fun getSMS(){
        val params = HashMap<String, String>()
        params["phone"] = login_phone.text.toString()
        postData("/user/edit_phone_yzm",params,object :DialogCallback<ResponseBean<SMSResultBean>>(this){
            override fun onSuccess(response: Response<ResponseBean<SMSResultBean>>) {
                ToastUtils.showToast("" + response.body().msg)
                // The countdown starts only after onSuccess, so if the request fails the button
                // stays usable for another try.
                time(60)
            }

        })

    }

    // Counts down from count to 0 on the SMS button, locking the phone input meanwhile
    internal fun time(count: Long?) {
        // Both views are disabled first, so neither the number nor a second request can change
        // during the countdown.
        login_phone.isEnabled = false
        login_getsms.isEnabled = false
        // interval emits 0, 1, 2… one second apart, starting after the first second. The map turns
        // each tick into count minus tick, and take(count+1) stops after 0. For count 60 the
        // button shows 60秒 after one second, then counts down to 0秒, then completes.
        addDisposable(Observable.interval(1, TimeUnit.SECONDS)
                .map { aLong -> count!! - aLong }
                .take(count!! + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    login_phone.isEnabled = true
                    login_getsms.isEnabled = true
                    login_getsms.text = "获取验证码"
                }
                .subscribe { aLong -> login_getsms.text = aLong.toString() + "秒" })
    }



    fun changePhone(){
        // Only emptiness is checked here; the 11-character rule from the SMS button is not
        // repeated.
        if(pwd.text.toString().isEmpty()){
            ToastUtils.showToastCenter("请输入登录密码")
            return
        }
        if(login_phone.text.toString().isEmpty()){
            ToastUtils.showToastCenter("请输入新手机号")
            return
        }
        if(smscode.text.toString().isEmpty()){
            ToastUtils.showToastCenter("请输入验证码")
            return
        }

        val params = HashMap<String, String>()
        params["pwd"] = pwd.text.toString()
        params["phone"] = login_phone.text.toString()
        params["code"] = smscode.text.toString()

        postData("/user/edit_phone",params,object :DialogCallback<ResponseBean<AResultBean>>(this){
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>) {
                ToastUtils.showToastCenter(response.body().msg)
                setResult(Activity.RESULT_OK)
                finish()
            }
        })

    }

}
