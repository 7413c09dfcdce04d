/*
 * Shows the passed moment in one list and its comments in another, and reuses the inherited send
 * flow to post a comment with the moment's id. When the server accepts it, the returned comment is
 * parsed with a generic type, appended to the list and published on EventBus, and the input is
 * cleared. Unlike the base screen, it stays open.
 */
package com.valtaria.majiabao.moment.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.valtaria.jaohx.JsonParser;
import cn.valtaria.jaohx.TypeToken;

import com.valtaria.majiabao.common.activity.VestComplainActivity;
import com.valtaria.majiabao.common.base.BaseBean;
import com.valtaria.majiabao.common.bean.MomentsListBean;
import com.valtaria.majiabao.moment.R;
import com.valtaria.majiabao.moment.adapter.CommentExmineAdapter;
import com.valtaria.majiabao.moment.adapter.MomentsPersonAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * One moment ("momentData") with its comments; a sent comment joins the list and goes on EventBus.
 */
public class VestMomentsInfoActivity extends VestComplainActivity {

    private MomentsListBean.ListBean moment;
    private CommentExmineAdapter commentAdapter;

    @Override
    public int initContentView() {
        return R.layout.activity_moments_info;
    }

    @Override
    public void initView() {
        // activity_moments_info must contain edt_input and tv_send, because the base initView
        // looks both up and wires the send button.
        super.initView();
        // The extra must be present; without it, moment is null and the lines below fail.
        moment = (MomentsListBean.ListBean) getIntent().getSerializableExtra("momentData");
        MomentsPersonAdapter momentAdapter = new MomentsPersonAdapter();
        bind(R.id.rv_moment, momentAdapter);
        momentAdapter.setNewData(new ArrayList<>(Collections.singletonList(moment)));
        commentAdapter = new CommentExmineAdapter();
        bind(R.id.rv_comments, commentAdapter);
        commentAdapter.setNewData(moment.getComments());
    }

    private void bind(int id, RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected String putParams(HashMap<String, Object> param) {
        param.put("moments_id", moment.getId());
        return "api/Third.Moments/addComment";
    }

    @Override
    protected void onSent(String response) {
        BaseBean<MomentsListBean.ListBean.CommentBean> baseBean = new JsonParser().fromJson(response,
                new TypeToken<BaseBean<MomentsListBean.ListBean.CommentBean>>() {
                }.getType());
        // The whole data object is the new comment, and it is added at the end of the list.
        commentAdapter.addData(baseBean.getData());
        EventBus.getDefault().post(baseBean.getData());
        edt_input.setText("");
    }
}
