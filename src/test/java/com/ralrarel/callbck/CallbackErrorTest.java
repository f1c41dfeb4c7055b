/*
 * Sends a POST through DialogCallback to a local port with no server behind it, running under
 * Robolectric with BaseApplication, and checks the error path end to end. The anonymous callback
 * records whether the loading dialog was showing at onStart, whether onSuccess ran, and when
 * onFinish arrived. The post helper keeps idling the main looper until onFinish sets its flag.
 * Once post returns, the dialog must be dismissed and the latest toast must be the expected
 * message.
 */
package com.ralrarel.callbck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.ralrarel.R;
import com.ralrarel.base.BaseActivity;
import com.ralrarel.base.BaseApplication;
import com.ralrarel.bean.ResponseBean;
import com.ralrarel.view.LoadingDialog;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CallbackErrorTest {
    /**
     * A minimal BaseActivity that DialogCallback can own. It supplies only a layout and does no
     * view setup.
     */
    public static class TestActivity extends BaseActivity {
        @Override
        protected int getLayoutId() {
            return R.layout.lb_activity_base_content;
        }

        @Override
        protected void initView(Bundle savedInstanceState) {
        }
    }

    private String url;
    private TestActivity activity;
    /**
     * These flags are set by the callback overrides and read by post and the test. JUnit makes a
     * new instance for each test, so each test starts with all of them false.
     */
    private boolean finished, succeeded, dialogShownAtStart;

    @Before
    public void setUp() throws Exception {
        // a port that nothing listens on
        try (ServerSocket free = new ServerSocket(0)) {
            url = "http://127.0.0.1:" + free.getLocalPort() + "/api/login/login";
        }
        // setup() runs the activity through create, start and resume, so it can show the loading
        // dialog.
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    private void post(Callback<ResponseBean<Object>> callback) throws InterruptedException {
        OkGo.<ResponseBean<Object>>post(url).execute(callback);
        // Polls up to 500 times at 10 ms each, about 5 seconds in all. Idling the main looper on
        // each pass lets callbacks queued there run. The loop ends once onFinish sets finished.
        for (int i = 0; i < 500 && !finished; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer delivered", finished);
        assertFalse(succeeded);
    }

    @Test
    public void dialogCallbackShowsLoadingThenTheNetworkError() throws Exception {
        post(new DialogCallback<ResponseBean<Object>>(activity) {
            @Override
            public void onStart(Request<ResponseBean<Object>, ? extends Request> request) {
                // Samples the dialog right after super.onStart, before the failure can dismiss it.
                super.onStart(request);
                dialogShownAtStart = LoadingDialog.getInstance(activity).isShowing();
            }

            @Override
            public void onSuccess(Response<ResponseBean<Object>> response) {
                succeeded = true;
            }

            @Override
            public void onFinish() {
                // super.onFinish runs first so the dialog is dismissed before the flag stops the
                // polling loop.
                super.onFinish();
                finished = true;
            }
        });
        assertTrue(dialogShownAtStart);
        // By now the callback's own finish handling must have dismissed the dialog shown at start.
        assertFalse(LoadingDialog.getInstance(activity).isShowing());
        assertEquals("网络连接失败,请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
