/*
 * An exception whose message is the server's error JSON; the constructor parses it with Gson into
 * the SimpleResponse that getErrorBean returns.
 */
package com.ralrarel.exception;

import com.google.gson.Gson;
import com.ralrarel.bean.SimpleResponse;

/**
 * 服务器返回的错误(code非0), message 为 {"code":..,"msg":".."}
 */
public class MyException extends Exception {
    private SimpleResponse errorBean;

    public MyException(String message) {
        super(message);
        errorBean = new Gson().fromJson(message, SimpleResponse.class);
    }

    public SimpleResponse getErrorBean() {
        return errorBean;
    }
}
