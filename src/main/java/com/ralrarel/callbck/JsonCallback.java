/*
 * OkGo callback that parses each answer into its type argument and, on failure, lets the owning
 * activity show the error toast.
 */
package com.ralrarel.callbck;

import com.lzy.okgo.callback.AbsCallback;
import com.ralrarel.base.BaseActivity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class JsonCallback<T> extends AbsCallback<T> {
    private BaseActivity activity;

    public JsonCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        // The type comes from the generic superclass of the runtime class. The callback must
        // therefore be a subclass written with concrete arguments, such as an anonymous class over
        // ResponseBean<LoginResultBean>; otherwise the cast to ParameterizedType fails.
        Type genType = getClass().getGenericSuperclass();
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        return new JsonConvert<T>(type).convertResponse(response);
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        super.onError(response);
        if (activity != null) activity.handleError(response);
    }
}
