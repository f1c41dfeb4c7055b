/*
 * Runs QQ and WeChat sign-in for the activities that extend this class. For QQ, checkQQLogin
 * reuses a valid session or opens the SDK login. The SDK result comes back through
 * onActivityResult into QQLoginCallback, then initOpenidAndToken, then qq_login. qq_login posts
 * openid and token to the server and picks the next screen from the reply code. For WeChat,
 * checkWXLogin only sends an authorization request and does not read any reply.
 */
package com.bradaria.yishengjun.base

import android.content.Intent
import android.text.TextUtils
import com.bradaria.yishengjun.activity.LoginBindPhoneActivity
import com.bradaria.yishengjun.activity.MainActivity
import com.bradaria.yishengjun.bean.WebChatBean
import com.bradaria.yishengjun.bean.WebChatResultBean
import com.google.gson.Gson
import com.ralrarel.UserUtils
import com.ralrarel.base.BaseActivity
import com.ralrarel.callbck.StringCallback
import com.ralrarel.utils.ToastUtils
import com.lzy.okgo.model.Response
import com.lzy.okgo.utils.OkLogger
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import org.json.JSONObject

abstract class BaseWXQQLoginActivity : BaseActivity() {
    /**
     * Set only by checkQQLogin, so initOpenidAndToken and onActivityResult must not run before it.
     */
    lateinit var mTencent: Tencent
    var wxapi: IWXAPI? = null


    // 定义权限
    val SCOPE = "get_user_info, get_simple_userinfo, add_share"

    fun checkQQLogin() {
        ToastUtils.showToast("正在启动QQ，请稍后！")
        // A new client is created on every call and replaces any earlier instance.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", applicationContext)

        // If a stored session is still valid, the server login runs at once and QQ is not opened.
        if (mTencent.isSessionValid) {
            val accessToken = mTencent.accessToken
            val openId = mTencent.openId
            qq_login(accessToken, openId)
        } else {
            // The result is later passed to a QQLoginCallback through onActivityResult.
            mTencent.login(this, SCOPE, QQLoginCallback(), true)
        }

    }


    inner class QQLoginCallback : IUiListener {


        override fun onComplete(response: Any) {
            // Expects the SDK to deliver a JSONObject; an empty object is treated as a failed
            // login.
            val jsonObject = response as JSONObject
            if (jsonObject.length() == 0) {
                ToastUtils.showToast("登录失败，请重试")
                return
            }
            initOpenidAndToken(jsonObject)

        }

        override fun onCancel() {

        }

        override fun onError(uiError: UiError) {
            OkLogger.e("----------qqlogin :onError" + uiError.errorMessage)
            ToastUtils.showToast(uiError.errorMessage)
        }
    }

    fun initOpenidAndToken(jsonObject: JSONObject) {
        try {
            val token = jsonObject.getString("access_token")
            val expires = jsonObject.getString("expires_in")
            val openId = jsonObject.getString("openid")
            // The token is stored and the server is called only when all three values are
            // non-empty. A missing key makes getString throw, and the catch ends the method
            // quietly.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires)
                mTencent.openId = openId


                // Reads back the values just stored on the client instead of using the local
                // strings.
                val accessToken = mTencent.accessToken
                val openId = mTencent.openId
                qq_login(accessToken, openId)
            }
        } catch (e: Exception) {
        }

    }

    private fun qq_login(access_token: String, openId: String) {
        val  map: HashMap<String, String> = HashMap<String,String>()
        map.put("openid", openId)
        map.put("access_token", access_token)


        postData("/login/qq_login", map, object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                val  gson: Gson = Gson()
                val bean: WebChatResultBean = gson.fromJson(response!!.body(), WebChatResultBean::class.java)
                // For code "0", the user fields are saved through UserUtils, with null fields if
                // data is null. MainActivity then opens with CLEAR_TOP so activities above an
                // existing instance are removed, and this one finishes.
                if (TextUtils.equals(bean.code, "0")) {
                    val data: WebChatBean? = bean.data
                    ToastUtils.showToast("" + bean.msg)
                    UserUtils.login(data?.token, data?.head, data?.nick, data?.name, data?.phone)
                    val  intent: Intent= Intent(this@BaseWXQQLoginActivity, MainActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    finish()
                }
                // For code "1", the server message is shown and the screen closes. For any code
                // other than 0, 1 or 2, nothing happens.
                if (TextUtils.equals(bean.code, "1")) {
                    ToastUtils.showToast("" + bean.msg)
                    finish()
                }
                // For code "2", the openid goes to LoginBindPhoneActivity under the "QQopenid"
                // extra.
                if (TextUtils.equals(bean.code, "2")) {
                    val  intent: Intent= Intent(this@BaseWXQQLoginActivity, LoginBindPhoneActivity::class.java)
                    intent.putExtra("QQopenid", openId)
                    startActivity(intent)
                    finish()
                }

            }

        })
    }

     fun checkWXLogin() {
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        wxapi?.registerApp("YOUR_WECHAT_APP_ID")
        // wxapi stays assigned even when this early return is taken.
        if (!wxapi!!.isWXAppInstalled) {
            ToastUtils.showToast("您手机尚未安装微信，请安装后再登录")
            return
        }
        ToastUtils.showToast("正在启动微信，请稍后！")
        val  req: SendAuth.Req = SendAuth.Req()
        // The state string goes out with the request, and WeChat returns it in the authorization
        // response.
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_xb_live_state"

        wxapi!!.sendReq(req)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // QQ SDK request codes for login and app bar
        if (requestCode == 11101 || requestCode == 10102) {
            // The SDK parses data and calls the matching method on a new QQLoginCallback.
            Tencent.onActivityResultData(
                requestCode, resultCode, data,
                QQLoginCallback()
            )
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

}
