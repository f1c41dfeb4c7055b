// Stand-in for com.tencent.tauth.Tencent (QQ sign-in, a host here): answers as with QQ absent, so login reports an error and no session is opened.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {
    private String accessToken;
    private String openId;
    private long expiresAt;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** expiresIn: seconds from now. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int login(Activity activity, String scope, IUiListener listener, boolean qrcode) {
        // Fails even where QQ is installed, which the real SDK would open.
        listener.onError(new UiError(-6, "您的手机尚未安装QQ", null));
        return -1;
    }

    /** No QQ answers come back; answers whether the result was QQ's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
