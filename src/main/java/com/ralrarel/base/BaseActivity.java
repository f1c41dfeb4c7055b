/*
 * Base of the screens here. onCreate wraps the subclass layout in a shared frame with a title bar,
 * sets status-bar colours and window background from two flags, calls initView and registers with
 * EventBus. Subclasses then use its helpers for click wiring, Glide image loading, permission
 * requests, photo picking and multipart POSTs to the server's /api path. Requests are tagged with
 * the activity and RxJava subscriptions are collected, so onDestroy cancels, disposes and
 * unregisters them together.
 */
package com.ralrarel.base;

import android.Manifest;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.lzy.okgo.utils.OkLogger;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.ralrarel.Constants;
import com.ralrarel.R;
import com.ralrarel.exception.MyException;
import com.ralrarel.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    public FrameLayout userContent;
    /**
     * 状态栏黑色字体, 子类在 super.onCreate 之前设置
     */
    protected boolean blackTopbarFont = true;
    /**
     * false: 弹窗式页面, 窗口背景透明, 子类在 super.onCreate 之前设置
     */
    protected boolean transBackGroud = true;
    /**
     * Collects subscriptions, such as LoginBindPhoneActivity's countdown, so onDestroy can end
     * them all at once.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!transBackGroud) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The base frame goes in first, and the subclass layout is inflated into its R.id.content.
        // Toolbar views and subclass views therefore share one hierarchy for findViewById.
        setContentView(R.layout.lb_activity_base_content);
        if (blackTopbarFont) QMUIStatusBarHelper.setStatusBarLightMode(this);
        else QMUIStatusBarHelper.setStatusBarDarkMode(this);
        userContent = findViewById(R.id.content);
        getLayoutInflater().inflate(getLayoutId(), userContent, true);
        // A fresh start gets an empty Bundle rather than null, so initView can read from it
        // without a null check.
        initView(savedInstanceState == null ? new Bundle() : savedInstanceState);
        // 设置了标题或返回的页面显示标题栏
        if (!TextUtils.isEmpty(((TextView) findViewById(R.id.center_text)).getText()) || findViewById(R.id.left_bar).hasOnClickListeners())
            findViewById(R.id.tool_bar_layout).setVisibility(View.VISIBLE);
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // 没有 @Subscribe 方法
        }
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    public void onClick(View v) {
    }

    public void setTitleWithBack(String title) {
        findViewById(R.id.tool_bar_layout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.center_text)).setText(title);
        findViewById(R.id.left_bar).setOnClickListener(v -> finish());
    }

    /**
     * Each id has to exist in the current layout, because findViewById returns null for a missing
     * one and the setOnClickListener call on it throws.
     */
    public void addOnClickListeners(@IdRes int... ids) {
        if (ids != null) {
            for (int id : ids) {
                findViewById(id).setOnClickListener(this);
            }
        }
    }

    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /**
     * clear disposes the current subscriptions but leaves the container usable for new ones,
     * unlike the dispose in onDestroy.
     */
    public void clearDisposable() {
        compositeDisposable.clear();
    }

    /**
     * The request codes 1, 2 and 3 of these three methods tell their answers apart in
     * onRequestPermissionsResult.
     */
    public void requestSDPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    public void requestPhotoPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
    }

    public void requestLocationPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 3);
    }

    /**
     * 选择一张图片(可拍照), 压缩到 CACHE_DIR_TEMP, 结果在 onActivityResult(requestCode)
     */
    public void openPhoto(int requestCode) {
        // Creates the temp folder again in case it was removed, since the picker compresses into
        // it.
        BaseApplication.initApp();
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .isCamera(true)
                .compress(true)
                .compressSavePath(Constants.CACHE_DIR_TEMP)
                .selectionMode(PictureConfig.SINGLE)
                .forResult(requestCode);
    }

    /**
     * 加载网络资源图片
     */
    public void displayImage(String url, ImageView image) {
        displayImage(url, R.drawable.icon_gray_rubbish, image);
    }

    /**
     * 加载网络资源图片,默认图片
     */
    public void displayImage(String url, @DrawableRes int defaultImg, ImageView image) {
        // The placeholder shows until the url has loaded.
        Glide.with(this).load(url).apply(new RequestOptions().placeholder(defaultImg)).into(image);
    }

    /**
     * 加载本地图片
     */
    public void displayImage(File file, ImageView image) {
        Glide.with(this).load(file).apply(new RequestOptions().placeholder(R.drawable.icon_gray_rubbish)).into(image);
    }

    /**
     * 加载资源图片
     */
    public void displayImage(@DrawableRes int resId, ImageView image) {
        Glide.with(this).load(resId).into(image);
    }

    /**
     * 请求失败提示: 服务器返回的msg或网络错误
     */
    public void handleError(Response<?> response) {
        // Only a MyException carries the server's own message; any other failure, such as a
        // timeout or a refused connection, gets the generic network toast.
        Throwable e = response.getException();
        if (e instanceof MyException) {
            ToastUtils.showToast(((MyException) e).getErrorBean().msg);
        } else {
            ToastUtils.showToast("网络连接失败,请稍后重试");
        }
    }

    private <T> PostRequest<T> post(String url, Map params) {
        // The caller's entries are added into a fresh BaseParamMap, so a key the caller passes
        // replaces any entry of the same name already in it.
        BaseParamMap baseParamMap = new BaseParamMap();
        baseParamMap.putAll(params);
        // 日志中不输出token
        HashMap<String, String> logParams = new HashMap<>(baseParamMap);
        logParams.remove("token");
        // URLs are built as server host + "/api" + url; for example, "/login/login" becomes
        // <host>/api/login/login.
        OkLogger.e("参数:" + new Gson().toJson(logParams) + "--------------" + Constants.getServerHost() + "/api" + url);
        // Tagging with this activity is what lets onDestroy cancel the request; multipart is
        // forced even when no file is attached.
        PostRequest<T> postRequest = OkGo.<T>post(Constants.getServerHost() + "/api" + url)
                .tag(this)
                .isMultipart(true);
        postRequest.getParams().put(baseParamMap);
        return postRequest;
    }

    /**
     * 普通post请求
     */
    public <T> void postData(String url, Map params, Callback<T> callback) {
        this.<T>post(url, params).execute(callback);
    }

    /**
     * 上传文件, keys.get(i) 对应 files.get(i)
     */
    public <T> void postDataWithFile(String url, Map params, List<String> keys, List<File> files, Callback<T> callback) {
        PostRequest<T> postRequest = post(url, params);
        // Keys and files are paired by index: keys must hold at least files.size() entries, and
        // any extra keys are ignored.
        for (int i = 0; i < files.size(); i++) {
            postRequest.getParams().put(keys.get(i), files.get(i));
        }
        postRequest.execute(callback);
    }

    /**
     * 同一个key上传多个文件
     */
    public <T> void postDataWithFiles(String url, Map params, String key, List<File> files, Callback<T> callback) {
        PostRequest<T> postRequest = post(url, params);
        // All files go under the one key as repeated parts.
        postRequest.getParams().putFileParams(key, files);
        postRequest.execute(callback);
    }

    /**
     * 订单评价: 参数加上 formData(各商品的图片)
     */
    public <T> void postDataWithFile_OrderScore(String url, Map params, HttpParams formData, Callback<T> callback) {
        this.<T>post(url, params).params(formData).execute(callback);
    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag comes first, so callbacks of pending requests don't run against a
        // destroyed screen; after that the subscriptions and the EventBus registration are
        // removed.
        OkGo.getInstance().cancelTag(this);
        compositeDisposable.dispose();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
