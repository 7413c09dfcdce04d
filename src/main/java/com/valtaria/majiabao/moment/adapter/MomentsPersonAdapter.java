/*
 * Binds each moment of a personal moments list into a row: author name and avatar, sex icon with a
 * matching age color, content, time, like and comment counts, and a nested three-column photo grid
 * whose taps open a photo viewer activity. Taps on the like text and the report icon are only
 * registered here; the owner handles them through its child-click listener. Later changes come
 * through the set methods, which edit the row's bean and call notifyItemChanged so convert redraws
 * that row. Comment adapters are kept per row position in a map read by setUpdateItemComment.
 */
package com.valtaria.majiabao.moment.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valtaria.jaohx.BaseQuickAdapter;
import cn.valtaria.jaohx.BaseViewHolder;
import cn.valtaria.jaohx.ImageLoader;
import cn.valtaria.jaohx.UserPrefs;

import com.valtaria.majiabao.common.activity.VestPhotoSquareActivity;
import com.valtaria.majiabao.common.bean.MomentsListBean;
import com.valtaria.majiabao.common.utils.DpPxConversion;
import com.valtaria.majiabao.common.utils.GridSpacingItemDecoration;
import com.valtaria.majiabao.moment.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MomentsPersonAdapter extends BaseQuickAdapter<MomentsListBean.ListBean, BaseViewHolder> {

    /**
     * Maps a row position to the comment list adapter shown in that row; the LinkedHashMap keeps
     * insertion order.
     */
    private HashMap<Integer, CommentExmineAdapter> hashMap = new LinkedHashMap<>();

    public MomentsPersonAdapter() {
        super(R.layout.moments_person_list_item);
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    protected void convert(BaseViewHolder helper, MomentsListBean.ListBean item) {

        helper.setText(R.id.tv_content, item.getContent());
        helper.setText(R.id.tv_time, item.getCreate_at());
        helper.setText(R.id.tv_name, item.getNickname());
        // TextUtils.equals is null-safe, so a sex of null or any value other than "1" takes the
        // second branch with the woman icon and the second age color.
        if (TextUtils.equals(item.getSex(), "1")) {
            helper.setImageResource(R.id.img_sex, R.mipmap.icon_sex_man);
            helper.setTextColor(R.id.tv_age, ContextCompat.getColor(mContext, R.color.color_525AE9));
        } else {
            helper.setImageResource(R.id.img_sex, R.mipmap.icon_sex_woman);
            helper.setTextColor(R.id.tv_age, ContextCompat.getColor(mContext, R.color.color_FF217A));
        }
        helper.setText(R.id.tv_age, item.getAge() + "岁");
        // Registering these ids sends taps on the like text and the report icon to the owner's
        // child-click listener, together with this row's position.
        helper.addOnClickListener(R.id.tv_love);
        TextView tv_love = helper.getView(R.id.tv_love);
        helper.addOnClickListener(R.id.img_report);
        helper.setText(R.id.tv_comments, "评论" + item.getComment_num());
        ImageLoader.with(mContext).load(item.getAvatar()).into((ImageView) helper.getView(R.id.iv_head));
        // A moment whose uid matches the one stored under user_uid shows a delete icon, and every
        // other moment shows a report icon, so one view id serves both actions.
        if (TextUtils.equals(UserPrefs.getInstance().getString("user_uid", ""), item.getUid())) {
            helper.setImageResource(R.id.img_report, R.mipmap.icon_delete);
        } else {
            helper.setImageResource(R.id.img_report, R.mipmap.icon_moment_report_vest);
        }

        // Only the exact string "0" counts as not liked; null, "1" or any other value shows the
        // liked icon. The drawable sits left of the text with 2 px padding.
        if ("0".equals(item.getIs_love())) {
            Drawable unlove = ContextCompat.getDrawable(mContext, R.mipmap.icon_moment_un_love_vest);
            tv_love.setCompoundDrawablesWithIntrinsicBounds(unlove, null, null, null);
            tv_love.setCompoundDrawablePadding(2);
        } else {
            Drawable love = ContextCompat.getDrawable(mContext, R.mipmap.icon_moment_love_vest);
            tv_love.setCompoundDrawablesWithIntrinsicBounds(love, null, null, null);
            tv_love.setCompoundDrawablePadding(2);
        }
        tv_love.setText(String.format("%s喜欢", item.getLove_count()));

        setImageRecycerList(helper, item);
    }

    @SuppressLint("LongLogTag")
    public void setUpdateItemComment(int tagPosition, MomentsListBean.ListBean.CommentBean commentBean) {
        for (Map.Entry<Integer, CommentExmineAdapter> entry : hashMap.entrySet()) {
            if (entry.getKey() == tagPosition) {
                entry.getValue().addData(commentBean);
            }
        }
    }

    private void setImageRecycerList(BaseViewHolder helper, MomentsListBean.ListBean item) {
        RecyclerView image_rv = helper.getView(R.id.image_rv);

        // A new grid adapter and layout manager are built on every bind, because the nested
        // RecyclerView is reused across rows and must show this row's images.
        MomentTAGAdapter momentTAGAdapter = new MomentTAGAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        image_rv.setLayoutManager(gridLayoutManager);
        momentTAGAdapter.bindToRecyclerView(image_rv);
        // The old spacing decoration is removed first; without this, each rebind of a reused row
        // would add another decoration and the gaps would grow.
        if (image_rv.getItemDecorationCount() > 0) {
            image_rv.removeItemDecorationAt(0);
        }
        image_rv.addItemDecoration(new GridSpacingItemDecoration(3, DpPxConversion.getInstance().dp2px(mContext, 5), false));
        image_rv.setAdapter(momentTAGAdapter);
        momentTAGAdapter.setNewData(item.getImgs());

        // The listener captures this row's image list, so a tap at index 2 opens the viewer on the
        // third image of the same moment.
        momentTAGAdapter.setOnItemClickListener((adapter, view, position) -> {
            browserPhoto(position, item.getImgs());
        });
    }


    private void browserPhoto(int pos, List<String> imgs) {
        Intent request = new Intent(mContext, VestPhotoSquareActivity.class);
        List<String> arrImgs = new ArrayList<>();
        for (int i = 0; i < imgs.size(); i++) {
            arrImgs.add(imgs.get(i));
        }
        request.putParcelableArrayListExtra("photo_urls", ((ArrayList) arrImgs));
        request.putExtra("position", pos);
        mContext.startActivity(request);
    }

    public void setClearMap() {
        hashMap.clear();
        hashMap = null;
    }

    /**
     * Writes the new like flag and count into the bean at position in the given adapter's data,
     * then rebinds that row on this adapter so convert redraws the icon and the "喜欢" text.
     */
    public void setIsLoveChange(MomentsPersonAdapter mTopicAdapter, int position, String love, String count) {
        mTopicAdapter.getData().get(position).setIs_love(love);
        mTopicAdapter.getData().get(position).setLove_count(count);
        notifyItemChanged(position);

    }


    /**
     * The stored comment count must be a decimal integer string, or Integer.parseInt throws; "4"
     * becomes "5" and the row is rebound.
     */
    public void setUpdateItemCommentNum(MomentsPersonAdapter momentsAdapter, int position) {
        int commentCount = Integer.parseInt(momentsAdapter.getData().get(position).getComment_num()) + 1;
        momentsAdapter.getData().get(position).setComment_num(commentCount + "");
        notifyItemChanged(position);
    }

    public void setUpdateItemFollow(MomentsPersonAdapter momentsAdapter, String follow, int position) {
        momentsAdapter.getData().get(position).setIs_attention(follow);
        notifyItemChanged(position);
    }
}
