/*
 * Loads each image URL of a moment into the iv_image view of its grid cell through ImageLoader,
 * which uses the adapter's mContext. The URL string goes to load unchanged.
 */
package com.valtaria.majiabao.moment.adapter;

import android.widget.ImageView;

import cn.valtaria.jaohx.BaseQuickAdapter;
import cn.valtaria.jaohx.BaseViewHolder;
import cn.valtaria.jaohx.ImageLoader;

import com.valtaria.majiabao.moment.R;

/**
 * A moment's images, one per grid cell.
 */
public class MomentTAGAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public MomentTAGAdapter() {
        super(R.layout.item_moment_image);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageLoader.with(mContext).load(item).into((ImageView) helper.getView(R.id.iv_image));
    }
}
