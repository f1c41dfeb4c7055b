/*
 * Robolectric tests that drive the account screens by typing and tapping against the local
 * AppServer held in AppStart.server. Each test then checks the latest toast, the screen the app
 * started next, the server's stored users and the token saved in SpUtils. Screens open through
 * AppStart.open and next, and every click is followed by settle, so the server's reply has been
 * delivered before an assertion reads its effects. smsCode depends on the server recording each
 * code it draws in its sms map, keyed by phone, so tests can type the expected code.
 */
package com.bradaria.yishengjun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bradaria.yishengjun.activity.AgreementActivity;
import com.bradaria.yishengjun.activity.ForgetPWDActivity;
import com.bradaria.yishengjun.activity.LoginActivity;
import com.bradaria.yishengjun.activity.LoginBindPhoneActivity;
import com.bradaria.yishengjun.activity.MainActivity;
import com.bradaria.yishengjun.activity.MyInfoActivity;
import com.bradaria.yishengjun.activity.RegisterActivity;
import com.bradaria.yishengjun.utils.IAlertDialog;
import com.google.gson.JsonObject;
import com.ralrarel.UserUtils;
import com.ralrarel.utils.SpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.bradaria.yishengjun.AppStart.next;
import static com.bradaria.yishengjun.AppStart.open;
import static com.bradaria.yishengjun.AppStart.server;
import static com.bradaria.yishengjun.AppStart.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs: register, forgot password, QQ/WeChat sign-in, phone binding, update check, logout. */
public class AccountTest extends ServerTest {
    private static Activity login() throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /**
     * Sets the text directly, so any TextWatcher on the field runs but no key events are sent.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * settle() after the click waits until OkGo has no call in flight, so the toasts and screens
     * produced by the reply are visible to the next assertion.
     */
    private static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        settle();
    }

    /** Types the phone, asks for a code and types the code the server drew for it. */
    private static void smsCode(Activity a, String phone) throws Exception {
        type(a, R.id.login_phone, phone);
        click(a, R.id.login_getsms);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // Only the button's disabled state is checked here; nothing re-enables it within the test.
        assertFalse(a.findViewById(R.id.login_getsms).isEnabled());
        type(a, R.id.login_smscode, server.sms.get(phone));
    }

    /**
     * Reads the server's live users record matched by phone; the failed-registration test expects
     * null for a phone that was never created.
     */
    private static JsonObject user(String phone) {
        return server.find("users", "phone", phone);
    }

    @Test
    public void registerShowsTheAgreementThenCreatesTheAccountAndOpensMain() throws Exception {
        Activity login = login();
        click(login, R.id.toregister);
        Activity register = next(login);
        assertEquals(RegisterActivity.class, register.getClass());

        click(register, R.id.register_agreement);
        Activity agreement = next(register);
        assertEquals(AgreementActivity.class, agreement.getClass());
        WebView web = agreement.findViewById(R.id.webview_content);
        // The agreement screen must show the server's yonghuxieyi setting, compared with the data
        // of the WebView's last loadDataWithBaseURL call.
        assertEquals(server.setting("yonghuxieyi"), shadowOf(web).getLastLoadDataWithBaseURL().data);

        smsCode(register, "13900000011");
        type(register, R.id.et_regist_password, "pass123");
        ((CheckBox) register.findViewById(R.id.edit_checkbox)).setChecked(true);
        click(register, R.id.register);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class, next(register).getClass());
        // The password is stored as typed, and the token kept in SpUtils must equal the one the
        // server issued to the new user.
        assertEquals("pass123", user("13900000011").get("password").getAsString());
        assertEquals(user("13900000011").get("token").getAsString(), SpUtils.getInstance().get("token", ""));
    }

    @Test
    public void registerNeedsTheAgreementTickedAndTheRightCode() throws Exception {
        Activity register = open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        smsCode(register, "13900000012");
        type(register, R.id.et_regist_password, "pass123");
        // The first submit has a valid code but an unticked agreement; the second has the box
        // ticked but a code with an x in front, so it can't match. Neither may open a screen,
        // create the user or log in.
        click(register, R.id.register);
        assertEquals("请勾选我已同意《用户注册协议》", ShadowToast.getTextOfLatestToast());

        ((CheckBox) register.findViewById(R.id.edit_checkbox)).setChecked(true);
        type(register, R.id.login_smscode, "x" + server.sms.get("13900000012"));
        click(register, R.id.register);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(next(register));
        assertNull(user("13900000012"));
        assertFalse(UserUtils.isLogin());
    }

    @Test
    public void forgotPasswordSetsTheNewPasswordAndReturnsToLogin() throws Exception {
        Activity login = login();
        click(login, R.id.forgetpwd);
        Activity forget = next(login);
        assertEquals(ForgetPWDActivity.class, forget.getClass());
        smsCode(forget, "13800000003");
        type(forget, R.id.forgetpwd1, "new456");
        type(forget, R.id.forgetpwd2, "new456");
        click(forget, R.id.login_signin);
        assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
        // A successful reset finishes the screen and starts a fresh LoginActivity, and signing in
        // there with the new password shows that the server stored it.
        assertTrue(forget.isFinishing());
        Activity again = next(forget);
        assertEquals(LoginActivity.class, again.getClass());
        AppStart.login(again, "13800000003", "new456");
        assertEquals(MainActivity.class, next(again).getClass());
    }

    @Test
    public void forgotPasswordForAnUnknownPhoneShowsTheServersMessage() throws Exception {
        Activity forget = open(new Intent(RuntimeEnvironment.getApplication(), ForgetPWDActivity.class));
        // For a phone the server doesn't know, the server's message comes back as a toast, the
        // code button stays enabled and no code is recorded.
        type(forget, R.id.login_phone, "13900000099");
        click(forget, R.id.login_getsms);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.findViewById(R.id.login_getsms).isEnabled());
        assertNull(server.sms.get("13900000099"));
    }

    @Test
    public void qqAndWeChatSignInReportTheAppsMissingAndStay() throws Exception {
        Activity login = login();
        // Neither sign-in app is installed in the test environment, so each button only shows a
        // toast: no screen starts and the user stays logged out.
        click(login, R.id.qq_login);
        assertEquals("您的手机尚未安装QQ", ShadowToast.getTextOfLatestToast());
        click(login, R.id.wx_login);
        assertEquals("您手机尚未安装微信，请安装后再登录", ShadowToast.getTextOfLatestToast());
        assertNull(next(login));
        assertFalse(login.isFinishing());
        assertFalse(UserUtils.isLogin());
    }

    @Test
    public void bindingAPhoneToTheQQOpenidLogsIn() throws Exception {
        // The openid passed as the QQopenid extra is linked to the existing user with that phone,
        // and that user's seeded token is then the one stored locally.
        Activity bind = open(new Intent(RuntimeEnvironment.getApplication(), LoginBindPhoneActivity.class)
                .putExtra("QQopenid", "qq-open-7"));
        smsCode(bind, "13800000002");
        click(bind, R.id.login_signin);
        assertEquals(MainActivity.class, next(bind).getClass());
        assertEquals("qq-open-7", user("13800000002").get("qq_openid").getAsString());
        assertEquals("token-user-2", SpUtils.getInstance().get("token", ""));
    }

    /**
     * Returns the first IAlertDialog still showing among all dialogs shown so far, or null;
     * getLatestDialog would miss it if some other dialog was shown after it.
     */
    private static IAlertDialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof IAlertDialog && d.isShowing()) return (IAlertDialog) d;
        }
        return null;
    }

    @Test
    public void updateCheckAsksOnlyWhenTheServerHasANewerVersion() throws Exception {
        // Logging in locally before MainActivity opens lets Main run its update check; while the
        // server's version is unchanged, no dialog may appear.
        UserUtils.login("token-user-1", "", "小明", "王小明", "13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        open(intent);
        assertNull(updateDialog());

        JsonObject update = server.db.getAsJsonObject("update");
        // Raising VersionCode in the live server data makes the next MainActivity see a newer
        // version. The finally block puts 1 back so later tests on the same server see no update.
        update.addProperty("VersionCode", 2);
        update.addProperty("ModifyContent", "修复若干问题");
        try {
            Activity main = open(intent);
            IAlertDialog dialog = updateDialog();
            assertNotNull(dialog);
            assertEquals("更新提示", dialog.getTitleView().getText().toString());
            assertEquals("修复若干问题", dialog.getMessageView().getText().toString());
            dialog.getPositiveButton().performClick();
            Intent view = shadowOf(main).getNextStartedActivity();
            while (view != null && !Intent.ACTION_VIEW.equals(view.getAction())) view = shadowOf(main).getNextStartedActivity();
            assertEquals(update.get("DownloadUrl").getAsString(), view.getDataString());
        } finally {
            update.addProperty("VersionCode", 1);
        }
    }

    @Test
    public void logoutClearsTheLoginAndReturnsToLogin() throws Exception {
        UserUtils.login("token-user-1", "", "小明", "王小明", "13800000001");
        Activity info = open(new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class));
        // Confirming the dialog clears the login, finishes the info screen and starts
        // MainActivity, which then sends the logged-out user on to LoginActivity.
        info.findViewById(R.id.exit_app_btn).performClick();
        IAlertDialog dialog = (IAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出账号？", dialog.getMessageView().getText().toString());
        dialog.getPositiveButton().performClick();
        assertFalse(UserUtils.isLogin());
        assertTrue(info.isFinishing());
        Activity main = next(info);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(LoginActivity.class, next(main).getClass());
    }
}
