/*
 * Base fragment that puts each subclass layout inside a shared container layout and keeps the
 * built view for reuse, then passes it to initView. Subclasses also get helpers. Clicks are routed
 * to the fragment's own onClick. Images load through Glide using the host BaseActivity. Multipart
 * form posts go through OkGo, with BaseParamMap adding the system parameters. Every post is tagged
 * with the fragment, so onDestroy can cancel all requests still pending.
 */
package com.ralrarel.base;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.ralrarel.Constants;
import com.ralrarel.R;
import com.ralrarel.view.LoadingDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.utils.OkLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Inner FrameLayout that holds the subclass layout; addOnClickListeners searches only inside
     * it, so it is null until onCreateView has run once.
     */
    public FrameLayout userContent;
    /**
     * Root view kept for the fragment's lifetime, so a later onCreateView returns the same view
     * tree instead of inflating again.
     */
    private View contentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (contentView != null) {
            // A view can have only one parent, so the kept view is detached from the container it
            // was last attached to before it is returned again.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
            return contentView;
        } else {
            contentView = inflater.inflate(R.layout.lb_activity_base_content, container, false);
            userContent = (FrameLayout) contentView.findViewById(R.id.content);
            // A subclass returning 0 gets only the empty container.
            if (getLayoutId() == 0) {
                return contentView;
            }
            // Inflated with a null parent, so no layout params from userContent are applied while
            // the subclass layout is inflated.
            View v = inflater.inflate(getLayoutId(), null);
            userContent.addView(v);
            return contentView;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Replaces a null bundle with an empty one, so initView always receives a non-null bundle,
        // even on first creation.
        if (savedInstanceState == null) savedInstanceState = new Bundle();
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);

    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    @Override
    public void onClick(View v) {
    }

    public BaseActivity getBaseActivity(){
        return (BaseActivity) getActivity();
    }

    /**
     * Each id must name a view in the subclass layout; for example, addOnClickListeners(R.id.a,
     * R.id.b) sends taps on both views to onClick(View).
     */
    public void addOnClickListeners(@IdRes int ...ids){
        if(ids!=null){
            for (int id : ids){
                userContent.findViewById(id).setOnClickListener(this);
            }
        }
    }

    /**
     * 加载网络资源图片
     * @param url
     * @param image
     */
    public void displayImage(String url,ImageView image){
        // The placeholder shows while the URL loads.
        RequestOptions options =new RequestOptions();
        options.placeholder(R.drawable.icon_gray_rubbish);
        Glide.with(getBaseActivity()).load(url)
                .apply(options)
                .into(image);
    }

    /**
     * 加载本地图片
     * @param file
     * @param image
     */
    public void displayImage(File file,ImageView image){
        RequestOptions options =new RequestOptions();
        options.placeholder(R.drawable.icon_gray_rubbish);
        Glide.with(getBaseActivity()).load(file)
                .apply(options)
                .into(image);
    }
    /**
     * 加载网络资源图片,默认图片
     * @param url
     * @param image
     */
    public void displayImage(String url,@DrawableRes int defaultImg,ImageView image){
        RequestOptions options =new RequestOptions();
        options.placeholder(defaultImg);
        Glide.with(getBaseActivity()).load(url)
                .apply(options)
                .into(image);
    }

    /**
     * 普通post请求
     * @param url
     * @param params
     * @param callback
     * @param <T>
     */
    public <T> void postData(String url, Map params, Callback<T> callback){
        // The map starts with the timestamp and the stored token; putAll runs afterwards, so
        // caller keys with the same names replace them.
        BaseParamMap baseParamMap =new BaseParamMap();
        baseParamMap.putAll(params);
        // 日志中不输出token
        HashMap<String, String> logParams = new HashMap<>(baseParamMap);
        logParams.remove("token");
        OkLogger.e("参数:"+new Gson().toJson(logParams)+"--------------"+Constants.getServerHost()+"/api"+ url);
        // The full URL is server host + "/api" + url, so url should start with a slash;
        // "/site/get_ads" becomes host + "/api/site/get_ads", one of the paths JsonConvert treats
        // specially.
        PostRequest postRequest = OkGo.<T>post(Constants.getServerHost()+"/api"+ url)
                .tag(this)
                .isMultipart(true);
        postRequest.getParams().put(baseParamMap);
        postRequest.execute(callback);
    }


    /**
     * Dismisses the LoadingDialog instance tied to the host activity, which is the same one
     * DialogCallback shows.
     */
    public void hideProgressDialog() {
        if (LoadingDialog.getInstance(getBaseActivity()) != null)
            LoadingDialog.getInstance(getBaseActivity()).dismiss();
    }

    @Override
    public void onDestroy() {
        // Cancels every OkGo request that postData tagged with this fragment, before the fragment
        // goes away.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

}
