// Stand-in for OkGo's convert.StringConvert (not served by any registry): the answer's body as text.
package com.lzy.okgo.convert;

public class StringConvert implements Converter<String> {
    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return response.body() == null ? null : response.body().string();
    }
}
