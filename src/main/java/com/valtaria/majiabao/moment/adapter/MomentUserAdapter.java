/*
 * Fills the recommended-users strip from NearbyBean items. The nickname goes into tv_nickname, and
 * the avatar URL is loaded into iv_avatar through ImageLoader. FeedTest reads the uid of item 0 to
 * check the chat intent that a tap on the strip opens.
 */
package com.valtaria.majiabao.moment.adapter;

import android.widget.ImageView;

import cn.valtaria.jaohx.BaseQuickAdapter;
import cn.valtaria.jaohx.BaseViewHolder;
import cn.valtaria.jaohx.ImageLoader;

import com.valtaria.majiabao.moment.R;
import com.valtaria.majiabao.moment.bean.NearbyBean;

/**
 * The recommended users strip: avatar and nickname.
 */
public class MomentUserAdapter extends BaseQuickAdapter<NearbyBean, BaseViewHolder> {

    public MomentUserAdapter() {
        super(R.layout.item_moment_user);
    }

    @Override
    protected void convert(BaseViewHolder helper, NearbyBean item) {
        helper.setText(R.id.tv_nickname, item.getNickname());
        ImageLoader.with(mContext).load(item.getAvatar()).into((ImageView) helper.getView(R.id.iv_avatar));
    }
}
