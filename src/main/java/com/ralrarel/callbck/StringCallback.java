/*
 * Turns each OkGo response body into a String through StringConvert and closes the response before
 * returning it to subclasses.
 */
package com.ralrarel.callbck;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.StringConvert;

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {
    @Override
    public String convertResponse(Response response) throws Throwable {
        String string = new StringConvert().convertResponse(response);
        response.close();
        return string;
    }
}
