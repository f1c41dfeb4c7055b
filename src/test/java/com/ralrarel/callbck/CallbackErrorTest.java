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
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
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
    public static class TestActivity extends BaseActivity {
        @Override
        protected int getLayoutId() {
            return R.layout.lb_activity_base_content;
        }

        @Override
        protected void initView(Bundle savedInstanceState) {
        }
    }

    private HttpServer server;
    private String url;
    private TestActivity activity;
    private boolean finished, succeeded, dialogShownAtStart;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"code\":2,\"msg\":\"验证码错误\",\"data\":null}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/login/login";
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void post(Callback<ResponseBean<Object>> callback) throws InterruptedException {
        OkGo.<ResponseBean<Object>>post(url).execute(callback);
        for (int i = 0; i < 500 && !finished; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer delivered", finished);
        assertFalse(succeeded);
    }

    @Test
    public void jsonCallbackShowsTheServersMsg() throws Exception {
        post(new JsonCallback<ResponseBean<Object>>(activity) {
            @Override
            public void onSuccess(Response<ResponseBean<Object>> response) {
                succeeded = true;
            }

            @Override
            public void onFinish() {
                finished = true;
            }
        });
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialogCallbackShowsLoadingThenTheNetworkError() throws Exception {
        server.stop(0);
        post(new DialogCallback<ResponseBean<Object>>(activity) {
            @Override
            public void onStart(Request<ResponseBean<Object>, ? extends Request> request) {
                super.onStart(request);
                dialogShownAtStart = LoadingDialog.getInstance(activity).isShowing();
            }

            @Override
            public void onSuccess(Response<ResponseBean<Object>> response) {
                succeeded = true;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                finished = true;
            }
        });
        assertTrue(dialogShownAtStart);
        assertFalse(LoadingDialog.getInstance(activity).isShowing());
        assertEquals("网络连接失败,请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
