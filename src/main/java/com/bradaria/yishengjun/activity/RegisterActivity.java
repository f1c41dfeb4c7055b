/*
 * Registers a new account with a phone number, SMS code and password. The code is requested from
 * /login/register_yzm, and a successful answer starts a 60-second countdown that locks the phone
 * field and the code button. submit checks the agreement box, phone, code and password in that
 * order and stops with a toast at the first failure, then posts to /login/register. The response
 * is stored through two UserUtils.login calls before MainActivity opens and this screen closes.
 * The screen also toggles password visibility, opens the registration agreement and switches to
 * the login screen.
 */
package com.bradaria.yishengjun.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class RegisterActivity extends BaseActivity {
    TextView login_phone, login_getsms;
    QMUILinearLayout cardview;
    EditText et_regist_password;
    ImageView showpassword;
    /**
     * Records whether the password is currently shown in clear text; it starts false, and each tap
     * on showpassword flips it.
     */
    boolean showpwd=false;

    @Override
    protected void initView(Bundle savedInstanceState) {

        cardview = findViewById(R.id.cardview);
        // Gives the QMUI card 16 dp corners and an 8 dp shadow at 0.25 alpha, converted to pixels
        // for the screen density.
        cardview.setRadiusAndShadow(QMUIDisplayHelper.dp2px(this, 16), QMUIDisplayHelper.dp2px(this, 8), 0.25f);

        // These ids reach onClick below; the left bar is handled by its own lambda, which only
        // closes the screen.
        addOnClickListeners(R.id.login_getsms, R.id.showpassword, R.id.tologin, R.id.register, R.id.register_agreement);
        findViewById(R.id.left_bar).setOnClickListener(v -> finish());

        login_getsms = findViewById(R.id.login_getsms);
        login_phone = findViewById(R.id.login_phone);
        et_regist_password = findViewById(R.id.et_regist_password);
        showpassword=findViewById(R.id.showpassword);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.register_agreement:
                getRegisterAgreement();
                break;
            case R.id.tologin:
                Intent intent = new Intent(this, LoginActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the back stack and
                // closes the screens above it; finish then removes this screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.showpassword:
                if (showpwd) {
                    showpwd = false;
                    // The text class plus the password variation masks the characters again.
                    et_regist_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showpassword.setImageResource(R.mipmap.icon_eye_nor);
                    // The cursor is put back at the end of the typed text after the input type
                    // changes, in both branches.
                    et_regist_password.setSelection(et_regist_password.getText().length());
                } else {
                    showpwd = true;
                    et_regist_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showpassword.setImageResource(R.mipmap.icon_eye_sel);
                    et_regist_password.setSelection(et_regist_password.getText().length());
                }
                break;
            case R.id.register:
                submit();
                break;
            case R.id.login_getsms:
                getSMS();
                break;

        }
    }

    private void getRegisterAgreement() {
        // AgreementActivity gets the page title and agreement type 1 as extras.
        startActivity(new Intent(this, AgreementActivity.class).putExtra("agreement_title", "注册协议").putExtra("agreement_type", 1));
    }

    private void submit() {
        // validate
        if (!((CheckBox)findViewById(R.id.edit_checkbox)).isChecked()){
            ToastUtils.showToast("请勾选我已同意《用户注册协议》");
            return;
        }

        if (TextUtils.isEmpty(login_phone.getText().toString()) || login_phone.getText().toString().length() != 11) {
            ToastUtils.showToast("手机号码无效");
            return;
        }
        if (TextUtils.isEmpty(((EditText) findViewById(R.id.login_smscode)).getText().toString())) {
            ToastUtils.showToast("请输入验证码");
            return;
        }
        // Fewer than 6 characters is rejected; exactly 6 goes on to checkPwd.
        if (TextUtils.isEmpty(((EditText) findViewById(R.id.et_regist_password)).getText().toString()) || ((EditText) findViewById(R.id.et_regist_password)).getText().toString().length() < 6) {
            ToastUtils.showToast("请设置6位以上的登录密码");
            return;
        }

        String pwd = ((EditText) findViewById(R.id.et_regist_password)).getText().toString();
        ToolsUtils toolsUtils = new ToolsUtils();

        // ToolsUtils.checkPwd applies the final rule, and a false result stops with a centered
        // toast.
        if (!toolsUtils.checkPwd(pwd)) {
            ToastUtils.showToastCenter("请设置6位及以上包含数字字母和特殊符号中至少两种组合的密码");
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("phone", login_phone.getText().toString());
        params.put("code", ((EditText) findViewById(R.id.login_smscode)).getText().toString());
        params.put("pwd", ((EditText) findViewById(R.id.et_regist_password)).getText().toString());

        //在这里去请求数据
        postData("/login/register", params, new DialogCallback<ResponseBean<LoginResultBean>>(this) {
            @Override
            public void onSuccess(Response<ResponseBean<LoginResultBean>> response) {

                ToastUtils.showToast("" + response.body().msg);

                // Stores token, head, nick and name from the response, together with the phone as
                // typed on this screen rather than a value returned by the server.
                UserUtils.login(response.body().data.getToken(), response.body().data.getHead(), response.body().data.getNick(), response.body().data.getName(), login_phone.getText().toString());

                // A second overload stores personnel status and auth. Both calls finish before
                // MainActivity is started.
                UserUtils.login(response.body().data.getPersonnel_status(), response.body().data.getPersonnel_auth());

                Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                // An existing MainActivity in the back stack is reused, and the screens above it
                // are cleared.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                finish();

            }
        });
    }

    private void getSMS() {

        if (TextUtils.isEmpty(login_phone.getText().toString()) || login_phone.getText().toString().length() != 11) {
            ToastUtils.showToast("手机号码无效");
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("phone", login_phone.getText().toString());
        postData("/login/register_yzm", params, new DialogCallback<ResponseBean<SMSResultBean>>(this) {
            @Override
            public void onSuccess(Response<ResponseBean<SMSResultBean>> response) {

                // The countdown starts only after a successful response, so a failed request
                // leaves the button usable.
                ToastUtils.showToast("" + response.body().msg);
                //验证码倒计时

                time(60L);

            }
        });
    }

    /**
     * 验证码倒计时 RxJava
     */
    @SuppressLint("CheckResult")
    void time(Long timet) {
        // The phone and the button are locked for the whole countdown, so no second code can be
        // requested for a changed number.
        login_phone.setEnabled(false);
        login_getsms.setEnabled(false);
        // For 60, the ticks 0 to 60 map to 60 down to 0, one per second, and take(timet + 1) ends
        // after the zero. doOnComplete then unlocks both views and restores the button text.
        // Updates are moved to the main thread because interval emits on a background scheduler.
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
        return R.layout.activity_register;
    }
}
