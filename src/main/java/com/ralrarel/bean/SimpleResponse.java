/*
 * Turns an answer without data into a ResponseBean<Void>, copying code and msg and leaving data
 * null.
 */
package com.ralrarel.bean;

/**
 * 无 data 字段的返回
 */
public class SimpleResponse {
    public int code;
    public String msg;

    public ResponseBean<Void> toResponseBean() {
        ResponseBean<Void> responseBean = new ResponseBean<>();
        responseBean.code = code;
        responseBean.msg = msg;
        return responseBean;
    }
}
