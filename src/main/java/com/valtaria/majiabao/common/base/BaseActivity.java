/*
 * Fixes the order of screen setup, so subclasses can look views up in initView and load data in
 * initData. The loading dialog is created on the first show and reused after that.
 */
package com.valtaria.majiabao.common.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Screen base: onCreate shows initContentView(), then runs initView() and initData().
 */
public abstract class BaseActivity extends Activity {

    private ProgressDialog loadingDialog;

    public abstract int initContentView();

    public void initView() {
    }

    public void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView runs, so findViewById there sees the inflated views.
        setContentView(initContentView());
        initView();
        initData();
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中…");
        }
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        // Does nothing if show has never been called.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
