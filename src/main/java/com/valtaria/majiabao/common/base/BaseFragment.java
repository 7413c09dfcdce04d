/*
 * Subclasses build the view themselves and ignore the inflater and container. initData runs from
 * onViewCreated, so getView() already returns that view when it starts.
 */
package com.valtaria.majiabao.common.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tab base: the view comes from initView(), then initData() runs.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract View initView();

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }
}
