/*
 * Registers the app with the WeChat SDK whenever this receiver gets a broadcast, by creating an
 * API instance and calling registerApp with the same app ID.
 */
package com.bradaria.yishengjun.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.tencent.mm.opensdk.openapi.WXAPIFactory

class AppRegister : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // 将该app注册到微信
        val api = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER")
        api.registerApp("WX_APP_ID_PLACEHOLDER")
    }
}
