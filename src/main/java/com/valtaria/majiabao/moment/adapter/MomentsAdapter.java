/*
 * Binds a feed row with MomentsPersonAdapter's binding and then registers imgV_chat as a child
 * click target. FeedTest taps that icon to open a chat with the row's author.
 */
package com.valtaria.majiabao.moment.adapter;

import cn.valtaria.jaohx.BaseViewHolder;

import com.valtaria.majiabao.common.bean.MomentsListBean;
import com.valtaria.majiabao.moment.R;

/**
 * The feed's row: the person row plus a chat icon.
 */
public class MomentsAdapter extends MomentsPersonAdapter {

    @Override
    protected void convert(BaseViewHolder helper, MomentsListBean.ListBean item) {
        super.convert(helper, item);
        helper.addOnClickListener(R.id.imgV_chat);
    }
}
