// Stand-in for OkGo's convert.Converter (not served by any registry): turns an OkHttp answer into T, off the main thread.
package com.lzy.okgo.convert;

public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
