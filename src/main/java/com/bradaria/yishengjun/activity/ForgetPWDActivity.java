/*
 * Resets a forgotten password by phone. The user first asks for an SMS code from
 * /login/forget_yzm, and only a successful answer starts a 60-second countdown that locks the
 * phone field and the code button. submit checks the phone, code and both password fields in turn
 * and stops with a toast at the first failure, then posts phone, code and new password to
 * /login/forget. On success a signed-in user goes back to the caller with RESULT_OK, anyone else
 * is sent to the login screen, and this screen closes in both cases.
 */
package com.bradaria.yishengjun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.ralrarel.utils.ToolsUtils;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class ForgetPWDActivity extends BaseActivity {
    TextView login_phone, login_getsms;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleWithBack("忘记密码");
        login_getsms = findViewById(R.id.login_getsms);
        login_phone = findViewById(R.id.login_phone);
        addOnClickListeners(R.id.login_getsms,R.id.login_signin);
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

        // Only emptiness and a length of exactly 11 characters are checked. A 10-character number
        // is rejected before any request, and the content is not checked for digits.
        if (TextUtils.isEmpty(login_phone.getText().toString()) || login_phone.getText().toString().length() != 11) {
            ToastUtils.showToast("手机号码无效");
            return;
        }

        HashMap<String,String> params=new HashMap<>();
        params.put("phone", login_phone.getText().toString());
        postData("/login/forget_yzm", params, new DialogCallback<ResponseBean<SMSResultBean>>(this) {
            @Override
            public void onSuccess(Response<ResponseBean<SMSResultBean>> response) {

                // The countdown starts only on a successful response, so a failed request leaves
                // the button usable.
                ToastUtils.showToast("" + response.body().msg);
                //验证码倒计时

                time(60L);

            }
        });
    }


    private void submit() {
        // validate
        if (TextUtils.isEmpty(login_phone.getText().toString()) || login_phone.getText().toString().length() != 11) {
            ToastUtils.showToast("手机号码无效");
            return;
        }
        if (TextUtils.isEmpty(((EditText)findViewById(R.id.login_smscode)).getText().toString())) {
            ToastUtils.showToast("请输入验证码");
            return;
        }

        // Equality is checked before length, so two empty fields pass here and are then stopped by
        // the next check.
        if(!TextUtils.equals(((EditText)findViewById(R.id.forgetpwd1)).getText().toString(),((EditText)findViewById(R.id.forgetpwd2)).getText().toString())){
            ToastUtils.showToast("两次密码输入不一致");
            return;
        }

        // Fewer than 6 characters is rejected; exactly 6 passes on to checkPwd.
        if (TextUtils.isEmpty(((EditText)findViewById(R.id.forgetpwd1)).getText().toString())||((EditText)findViewById(R.id.forgetpwd1)).getText().toString().length()<6) {
            ToastUtils.showToast("请设置6位以上的登录密码");
            return;
        }
        String pwd=((EditText)findViewById(R.id.forgetpwd1)).getText().toString();
        ToolsUtils toolsUtils=new ToolsUtils();

        // ToolsUtils.checkPwd applies the final rule, and a false result stops submission with a
        // centered toast.
        if (!toolsUtils.checkPwd(pwd)){
            ToastUtils.showToastCenter("请设置6位及以上包含数字字母和特殊符号中至少两种组合的密码");
            return;
        }

        HashMap<String,String> params=new HashMap<>();
        params.put("phone",login_phone.getText().toString());
        params.put("code",((EditText)findViewById(R.id.login_smscode)).getText().toString());
        params.put("pwd",((EditText)findViewById(R.id.forgetpwd1)).getText().toString());

        //在这里去请求数据
        postData("/login/forget", params, new DialogCallback<ResponseBean<LoginResultBean>>(this) {
            @Override
            public void onSuccess(Response<ResponseBean<LoginResultBean>> response) {

                ToastUtils.showToast("" + response.body().msg);

                // With a session the caller receives RESULT_OK. Without one, LoginActivity is
                // started with CLEAR_TOP and SINGLE_TOP, which reuse a LoginActivity already in
                // the back stack and close the screens above it.
                if (UserUtils.isLogin()){
                    setResult(Activity.RESULT_OK);
                }else {

                    Intent intent = new Intent(ForgetPWDActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }

            // Runs in both branches, so this screen never stays open after a successful reset.
            finish();

            }
        });
    }

    /**
     * 验证码倒计时 RxJava
     */
    @SuppressLint("CheckResult")
    void time(Long timet) {
        // The phone and the button stay disabled for the whole countdown, so the number cannot
        // change and no second code can be requested meanwhile.
        login_getsms.setEnabled(false);
        login_phone.setEnabled(false);
        // interval emits 0, 1, 2 and on, one second apart; map turns each into timet minus that
        // value, and take(timet + 1) stops after the zero. For 60 the button shows 60 down to 0
        // over about 61 seconds. observeOn moves the updates to the main thread, because interval
        // emits on a background scheduler.
        addDisposable(
                Observable.interval(1, TimeUnit.SECONDS)
                        .map(it -> timet - it)
                        .take(timet + 1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete(() -> {
                            login_getsms.setEnabled(true);
                            login_phone.setEnabled(true);
                            login_getsms.setText("获取验证码");
                        })
                        .subscribe(it -> login_getsms.setText(String.valueOf(it) + "秒"))
        );
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgetpwd;
    }
}
