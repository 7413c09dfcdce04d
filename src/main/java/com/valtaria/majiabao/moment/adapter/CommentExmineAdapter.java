/*
 * Shows each comment on a moment as one text, the nickname and the content joined by a full-width
 * colon. It reuses the user-strip row layout and fills only its tv_nickname.
 */
package com.valtaria.majiabao.moment.adapter;

import cn.valtaria.jaohx.BaseQuickAdapter;
import cn.valtaria.jaohx.BaseViewHolder;

import com.valtaria.majiabao.common.bean.MomentsListBean;
import com.valtaria.majiabao.moment.R;

/**
 * A moment's comments: "nickname：content".
 */
public class CommentExmineAdapter extends BaseQuickAdapter<MomentsListBean.ListBean.CommentBean, BaseViewHolder> {

    public CommentExmineAdapter() {
        super(R.layout.item_moment_user);
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentsListBean.ListBean.CommentBean item) {
        // A null nickname or content prints as "null", because the string is built by
        // concatenation.
        helper.setText(R.id.tv_nickname, item.getNickname() + "：" + item.getContent());
    }
}
