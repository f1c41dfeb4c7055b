// Stand-in for OkGo's request.GetRequest (not served by any registry): a GET with the params in the query.
package com.lzy.okgo.request;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder builder(Callback<T> callback) {
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) httpUrl.addQueryParameter(e.getKey(), e.getValue());
        return new okhttp3.Request.Builder().url(httpUrl.build()).get();
    }
}
