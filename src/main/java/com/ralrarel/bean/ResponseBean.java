/*
 * Gson target for server answers: a code, a message and a payload of type T.
 */
package com.ralrarel.bean;

public class ResponseBean<T> {
    public int code;
    public String msg;
    public T data;
}
