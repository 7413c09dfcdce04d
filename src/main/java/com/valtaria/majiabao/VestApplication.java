/*
 * Runs before any activity, so UserPrefs, AppConfigStore and HttpApi are ready when screens start.
 * The base URL comes from a string resource.
 */
package com.valtaria.majiabao;

import android.app.Application;

import cn.valtaria.jaohx.HttpApi;
import cn.valtaria.jaohx.UserPrefs;

/**
 * Hands the app's context and server address to the singletons.
 */
public class VestApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        UserPrefs.init(this);
        HttpApi.init(getString(R.string.api_base_url));
    }
}
