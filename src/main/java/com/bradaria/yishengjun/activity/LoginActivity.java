/*
 * Phone-and-password login screen. Click handlers lead to a local check and a POST, to the
 * registration and password-reset screens, or to the base class's QQ and WeChat checks. When the
 * answer is a success, the returned token and profile are written through UserUtils, MainActivity
 * is brought up and this screen closes.
 */
package com.bradaria.yishengjun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bradaria.yishengjun.R;
import com.bradaria.yishengjun.base.BaseWXQQLoginActivity;
import com.bradaria.yishengjun.bean.LoginResultBean;
import com.ralrarel.UserUtils;
import com.ralrarel.bean.ResponseBean;
import com.ralrarel.callbck.DialogCallback;
import com.ralrarel.utils.ToastUtils;
import com.lzy.okgo.model.Response;

import java.util.HashMap;

/**
 * Logs in with phone and password, or through QQ or WeChat, then opens the main screen.
 */
public class LoginActivity extends BaseWXQQLoginActivity {
    EditText login_phone, login_password;

    @Override
    protected void initView(Bundle savedInstanceState) {
        login_phone = findViewById(R.id.login_phone);
        login_password = findViewById(R.id.login_password);
        // Every id listed here has to exist in activity_login, since each one is looked up and
        // given this activity as its listener; clicks then arrive in onClick.
        addOnClickListeners(R.id.login_signin, R.id.toregister, R.id.forgetpwd, R.id.qq_login, R.id.wx_login);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login_signin:
                login();
                break;
            case R.id.toregister:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.forgetpwd:
                startActivity(new Intent(this, ForgetPWDActivity.class));
                break;
            case R.id.qq_login:
                checkQQLogin();
                break;
            case R.id.wx_login:
                checkWXLogin();
                break;
        }
    }

    private void login() {
        // Only the length is checked: any 11 characters pass, while 10 or 12 are rejected with a
        // toast.
        if (TextUtils.isEmpty(login_phone.getText().toString()) || login_phone.getText().toString().length() != 11) {
            ToastUtils.showToast("手机号码无效");
            return;
        }
        if (TextUtils.isEmpty(login_password.getText().toString())) {
            ToastUtils.showToast("请输入密码");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", login_phone.getText().toString());
        params.put("password", login_password.getText().toString());
        // Sent as <server host>/api/login/login through the base class and tagged with this
        // activity, so leaving the screen cancels it.
        postData("/login/login", params, new DialogCallback<ResponseBean<LoginResultBean>>(this) {
            @Override
            public void onSuccess(Response<ResponseBean<LoginResultBean>> response) {
                ToastUtils.showToast("" + response.body().msg);
                LoginResultBean data = response.body().data;
                // Both stores happen before MainActivity starts, so it already finds a non-empty
                // token and isLogin reads true.
                UserUtils.login(data.getToken(), data.getHead(), data.getNick(), data.getName(), data.getPhone());
                UserUtils.login(data.getPersonnel_status(), data.getPersonnel_auth());
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, a MainActivity already in the task is kept and
                // receives the intent, and screens above it are dropped; finish then removes this
                // one as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }
}
