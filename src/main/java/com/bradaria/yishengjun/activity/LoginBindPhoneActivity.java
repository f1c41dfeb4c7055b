/*
 * Second step of a QQ login. The user asks for an SMS code, which starts a 60-second countdown,
 * and then submits phone, code and the openid handed in by the caller. On success the same
 * handling as the password login follows: UserUtils stores the returned session and MainActivity
 * replaces this screen. The countdown's subscription is given to the base class, so it ends
 * together with the activity.
 */
package com.bradaria.yishengjun.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradaria.yishengjun.R;
import com.bradaria.yishengjun.bean.LoginResultBean;
import com.bradaria.yishengjun.bean.SMSResultBean;
import com.ralrarel.UserUtils;
import com.ralrarel.base.BaseActivity;
import com.ralrarel.bean.ResponseBean;
import com.ralrarel.callbck.DialogCallback;
import com.ralrarel.utils.ToastUtils;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Binds a phone, checked by SMS code, to the QQ openid the server did not know, then logs in.
 */
public class LoginBindPhoneActivity extends BaseActivity {
    /**
     * Both views only need getText, setText and setEnabled, which TextView offers.
     */
    TextView login_phone, login_getsms;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleWithBack("绑定手机号");
        login_getsms = findViewById(R.id.login_getsms);
        login_phone = findViewById(R.id.login_phone);
        addOnClickListeners(R.id.login_getsms, R.id.login_signin);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login_signin:
                submit();
                break;
            case R.id.login_getsms:
                getSMS();
                break;
        }
    }

    private void getSMS() {
        // Any 11 characters pass. Submit checks the same rule again because the number can be
        // edited before a code is requested or after the countdown ends.
        if (TextUtils.isEmpty(login_phone.getText().toString()) || login_phone.getText().toString().length() != 11) {
            ToastUtils.showToast("手机号码无效");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", login_phone.getText().toString());
        postData("/login/register_yzm", params, new DialogCallback<ResponseBean<SMSResultBean>>(this) {
            @Override
            public void onSuccess(Response<ResponseBean<SMSResultBean>> response) {
                ToastUtils.showToast("" + response.body().msg);
                // The countdown starts only after a successful answer, so a failed send leaves the
                // button usable.
                time(60L);
            }
        });
    }

    private void submit() {
        if (TextUtils.isEmpty(login_phone.getText().toString()) || login_phone.getText().toString().length() != 11) {
            ToastUtils.showToast("手机号码无效");
            return;
        }
        // The code field is looked up again here rather than kept in a field; an empty code stops
        // with a toast.
        if (TextUtils.isEmpty(((EditText) findViewById(R.id.login_smscode)).getText().toString())) {
            ToastUtils.showToast("请输入验证码");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", login_phone.getText().toString());
        params.put("code", ((EditText) findViewById(R.id.login_smscode)).getText().toString());
        // The openid comes from the "QQopenid" extra of the starting intent and goes to
        // /login/qq_login together with phone and code.
        params.put("openid", getIntent().getStringExtra("QQopenid"));
        postData("/login/qq_login", params, new DialogCallback<ResponseBean<LoginResultBean>>(this) {
            @Override
            public void onSuccess(Response<ResponseBean<LoginResultBean>> response) {
                ToastUtils.showToast("" + response.body().msg);
                LoginResultBean data = response.body().data;
                // These are the same two stores as in the password login, done before MainActivity
                // starts so that it finds the token.
                UserUtils.login(data.getToken(), data.getHead(), data.getNick(), data.getName(), data.getPhone());
                UserUtils.login(data.getPersonnel_status(), data.getPersonnel_auth());
                Intent intent = new Intent(LoginBindPhoneActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 验证码倒计时 RxJava
     */
    @SuppressLint("CheckResult")
    void time(Long timet) {
        // Phone and send button stay disabled for the whole countdown, so the number can't change
        // while a code is pending and no second code can be requested.
        login_phone.setEnabled(false);
        login_getsms.setEnabled(false);
        // interval emits 0, 1, 2 … one second apart, map turns each into timet − it, and take
        // keeps timet + 1 of them. With 60 the label reads 60秒 after one second and 0秒 after 61
        // seconds, then completion restores both views and the label. Registered through
        // addDisposable, so onDestroy stops it.
        addDisposable(
                Observable.interval(1, TimeUnit.SECONDS)
                        .map(it -> timet - it)
                        .take(timet + 1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete(() -> {
                            login_phone.setEnabled(true);
                            login_getsms.setEnabled(true);
                            login_getsms.setText("获取验证码");
                        })
                        .subscribe(it -> login_getsms.setText(String.valueOf(it) + "秒"))
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_bind_phone;
    }
}
