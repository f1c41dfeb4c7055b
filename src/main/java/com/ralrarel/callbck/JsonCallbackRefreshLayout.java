/*
 * OkGo callback that parses each response body through JsonConvert. When the request finishes, it
 * closes the header or footer of a SmartRefreshLayout. Errors are passed to the activity's
 * handleError. The target type comes from a constructor, or, when no type was given, from the
 * generic argument of the anonymous subclass.
 */
package com.ralrarel.callbck;

import com.ralrarel.base.BaseActivity;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class JsonCallbackRefreshLayout<T> extends AbsCallback<T> {
    private BaseActivity activity;
    private Type type;
    private Class<T> clazz;
    private SmartRefreshLayout refreshLayout;

    /**
     * Only this constructor sets activity and refreshLayout; with the other two both stay null,
     * and onFinish and onError only call the superclass.
     */
    public JsonCallbackRefreshLayout(BaseActivity activity, SmartRefreshLayout refreshLayout) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
    }

    public JsonCallbackRefreshLayout(Type type) {
        super();
        this.type = type;
    }

    public JsonCallbackRefreshLayout(Class<T> clazz) {
        super();
        this.clazz = clazz;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (refreshLayout != null) refreshLayout.closeHeaderOrFooter();
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);

    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        if (type == null) {
            if (clazz == null) {
                // Works only when the callback is created as a subclass with a concrete type, such
                // as new JsonCallbackRefreshLayout<ResponseBean<Foo>>(a, r){...}. The resolved
                // type is stored in type, so later responses skip this lookup.
                Type genType = getClass().getGenericSuperclass();
                type = ((ParameterizedType) genType).getActualTypeArguments()[0];
                JsonConvert<T> convert = new JsonConvert<>(type);
                return convert.convertResponse(response);
            } else {
                JsonConvert<T> convert = new JsonConvert<>(clazz);
                return convert.convertResponse(response);
            }
        } else {
            JsonConvert<T> convert = new JsonConvert<>(type);
            return convert.convertResponse(response);
        }
    }
    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        super.onError(response);
        if (activity != null) activity.handleError(response);
    }
}
