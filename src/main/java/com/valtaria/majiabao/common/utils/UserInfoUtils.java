/*
 * Serialises the user bean to JSON and keeps it in UserPrefs under user_info; UserPrefs.init must
 * have run first.
 */
package com.valtaria.majiabao.common.utils;

import cn.valtaria.jaohx.UserPrefs;

import com.valtaria.majiabao.common.bean.UserInfoBean;

/**
 * Keeps the signed-in user's info.
 */
public class UserInfoUtils {

    private static final UserInfoUtils instance = new UserInfoUtils();

    public static UserInfoUtils getInstance() {
        return instance;
    }

    public void saveUserInfo(UserInfoBean userInfoBean) {
        UserPrefs.getInstance().put("user_info", userInfoBean);
    }
}
