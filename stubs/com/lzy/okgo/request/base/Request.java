// Stand-in for OkGo's request.base.Request (not served by any registry): runs one call on the shared OkHttpClient and hands the callback its steps.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final HttpParams params = new HttpParams();
    private Object tag;

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams httpParams) {
        params.urlParamsMap.putAll(httpParams.urlParamsMap);
        params.fileParamsMap.putAll(httpParams.fileParamsMap);
        return (R) this;
    }

    public HttpParams getParams() {
        return params;
    }

    protected abstract okhttp3.Request.Builder builder(Callback<T> callback);

    public void execute(final Callback<T> callback) {
        callback.onStart(this);
        okhttp3.Request request = builder(callback).tag(tag).build();
        // This stub makes a single attempt with no cache, unlike OkGo's own Request, which also
        // applies its retry count and cache mode.
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, callback, new Response<T>(null, e, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<T> response;
                try {
                    if (!raw.isSuccessful()) throw new IOException("HTTP " + raw.code() + " " + raw.message());
                    response = new Response<>(callback.convertResponse(raw), null, raw);
                } catch (Throwable t) {
                    response = new Response<>(null, t, raw);
                } finally {
                    raw.close();
                }
                deliver(call, callback, response);
            }
        });
    }

    private void deliver(final Call call, final Callback<T> callback, final Response<T> response) {
        OkGo.getInstance().getDelivery().post(() -> {
            if (call.isCanceled()) return;
            if (response.isSuccessful()) callback.onSuccess(response);
            else callback.onError(response);
            callback.onFinish();
        });
    }
}
