/*
 * Gson target holding only token and uid, saved whole as JSON under user_info by UserInfoUtils.
 */
package com.valtaria.majiabao.common.bean;

/**
 * The signed-in user, answered by loginByPhone.
 */
public class UserInfoBean {

    private String token;
    private String uid;

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
