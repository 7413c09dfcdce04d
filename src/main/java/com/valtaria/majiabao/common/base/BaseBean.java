/*
 * Gson target for answers. code is a string that callers compare with "0", and data is typed
 * through TypeToken for generic parsing.
 */
package com.valtaria.majiabao.common.base;

/**
 * A server answer: code "0" on success, else msg tells why.
 */
public class BaseBean<T> {

    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
