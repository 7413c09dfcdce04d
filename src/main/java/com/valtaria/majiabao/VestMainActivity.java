/*
 * Swaps fragments in one container. The home fragment opens first, and each tap on a tab label
 * replaces it with a fresh fragment.
 */
package com.valtaria.majiabao;

import android.view.View;

import com.valtaria.majiabao.common.base.BaseActivity;
import com.valtaria.majiabao.fragment.VestHomeFragment;
import com.valtaria.majiabao.moment.fragment.VestMomentFragment;

/**
 * Home after login (swb.jap.ab.FS, swb.jap.ab.FV, a.LT): the game tab and the moments tab.
 */
public class VestMainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int initContentView() {
        return R.layout.activity_main_vest;
    }

    @Override
    public void initView() {
        findViewById(R.id.tv_tab_game).setOnClickListener(this);
        findViewById(R.id.tv_tab_moment).setOnClickListener(this);
        // Uses the framework FragmentManager, so both fragments must be framework fragments.
        getFragmentManager().beginTransaction().replace(R.id.fl_content, new VestHomeFragment()).commit();
    }

    @Override
    public void onClick(View v) {
        // Any click other than the moment tab, including the game tab, shows a new home fragment.
        getFragmentManager().beginTransaction().replace(R.id.fl_content,
                v.getId() == R.id.tv_tab_moment ? new VestMomentFragment() : new VestHomeFragment()).commit();
    }
}
