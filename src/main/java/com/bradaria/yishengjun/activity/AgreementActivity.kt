/*
 * Loads one of three agreement texts from the server and shows it as HTML in a single WebView. The
 * choice comes from the "agreement_type" extra. initWebViewSet configures the WebView before
 * getAgreement dispatches to a fetcher. Each fetcher posts with empty parameters, then loads one
 * field of the response into the WebView. The user agreement and the privacy statement share one
 * endpoint and read different fields of its result.
 */
package com.bradaria.yishengjun.activity

import android.os.Build
import android.os.Bundle
import android.webkit.WebSettings

import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.RegisterAgreementResultBean
import com.bradaria.yishengjun.utils.MyWebViewClient
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_agreement.*

/**
 * 协议页面：0 店铺协议、1 用户协议、2 隐私声明
 */
class AgreementActivity : BaseActivity() {
    // Stays 0, the shop agreement, when the extra is absent. Any value other than 0, 1 or 2 makes
    // getAgreement load nothing.
    var agreement_type = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_agreement
    }

    override fun initView(savedInstanceState: Bundle?) {
        // This fallback title is replaced by the "agreement_title" extra whenever an intent is
        // present.
        setTitleWithBack("协议")



        // The settings are applied ahead of getAgreement so they are in place before any HTML is
        // loaded.
        initWebViewSet()
        if (intent != null) {
            setTitleWithBack(intent.getStringExtra("agreement_title"))
            agreement_type = intent.getIntExtra("agreement_type", 0)
            getAgreement()
        }

    }

    fun getAgreement() {
        when (agreement_type) {
            0 -> getShopArgeement()
            1 -> getRegistArgeement()
            2 -> getYinSiShengMingArgeement()
        }
    }




    private fun getRegistArgeement(){

        postData("/login/zhucexieyi", HashMap<String, String>(), object :DialogCallback<ResponseBean<RegisterAgreementResultBean>>(this){
            override fun onSuccess(response: Response<ResponseBean<RegisterAgreementResultBean>>) {
                // loadDataWithBaseURL takes the HTML as it is, so "%" and "#" in it are not read as
                // URL escapes; UTF-8 decides how the Chinese text is read.
                webview_content.loadDataWithBaseURL(null, response.body().data.yonghuxieyi, "text/html", "UTF-8", null)

            }
        })
    }


    private fun getYinSiShengMingArgeement(){

        // This is the same endpoint and result type as the user agreement; only the field read in
        // onSuccess differs.
        postData("/login/zhucexieyi", HashMap<String, String>(), object :DialogCallback<ResponseBean<RegisterAgreementResultBean>>(this){
            override fun onSuccess(response: Response<ResponseBean<RegisterAgreementResultBean>>) {
                webview_content.loadDataWithBaseURL(null, response.body().data.yinsishengming, "text/html", "UTF-8", null)

            }
        })
    }


    fun getShopArgeement() {

        postData("/shop/agreement", HashMap<String, String>(), object : DialogCallback<ResponseBean<AResultBean>> (this) {
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>) {
                webview_content.loadDataWithBaseURL(null, response.body().data.agreement, "text/html", "UTF-8", null)
            }
        })
    }

    private fun initWebViewSet() {
        webview_content.getSettings()
                .layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webview_content.getSettings().javaScriptEnabled = true
        webview_content.getSettings().blockNetworkImage = false
        // mixedContentMode exists only from API 21, so older devices keep their default handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview_content.getSettings()
                    .mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        webview_content.webViewClient = MyWebViewClient(webview_content)
    }
}
