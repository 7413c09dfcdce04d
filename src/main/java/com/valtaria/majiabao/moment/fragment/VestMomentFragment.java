/*
 * Shows a moments feed: a horizontal row of recommended users above a paged, pull-to-refresh list
 * of moments, both filled from HTTP posts. Paging state lives in isRefresh, _request_id and
 * refreshType. Refresh and resume fetch the first page and replace the list, while loadMore sends
 * the cursor taken from the last item of the previous page and appends. Row taps open the moment
 * detail and remember the row, so comment events that arrive later over EventBus update that row.
 * Like, unlike and delete answers with code "0" either edit a single row or reload the first page.
 */
package com.valtaria.majiabao.moment.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valtaria.jaohx.BaseQuickAdapter;
import cn.valtaria.jaohx.HttpApi;
import cn.valtaria.jaohx.JsonParser;
import cn.valtaria.jaohx.ResponseCallback;
import cn.valtaria.jaohx.TypeToken;
import cn.valtaria.jaohx.UserPrefs;

import com.valtaria.majiabao.common.activity.VestComplainActivity;
import com.valtaria.majiabao.common.base.BaseBean;
import com.valtaria.majiabao.common.base.BaseFragment;
import com.valtaria.majiabao.common.base.BaseListBean;
import com.valtaria.majiabao.common.bean.CountBean;
import com.valtaria.majiabao.common.bean.MomentsListBean;
import com.valtaria.majiabao.common.view.VestBaseDialog;
import com.valtaria.majiabao.moment.R;
import com.valtaria.majiabao.moment.activity.VestEditActivity;
import com.valtaria.majiabao.moment.activity.VestMomentsInfoActivity;
import com.valtaria.majiabao.moment.adapter.MomentUserAdapter;
import com.valtaria.majiabao.moment.adapter.MomentsAdapter;
import com.valtaria.majiabao.moment.bean.NearbyBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VestMomentFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private ImageView img_add;
    /**
     * Paging cursor: the _request_id of the last moment received, sent by loadMore; refresh resets
     * it to "0".
     */
    private String _request_id = "0";
    /**
     * Page size sent with every list request, as a string.
     */
    private String _rows = "20";
    SmartRefreshLayout refreshLayout;
    RecyclerView momentsRv;
    private MomentsAdapter momentsAdapter;
    /**
     * True when the next list answer must replace the adapter data, false when it must be
     * appended.
     */
    private boolean isRefresh;
    private List<MomentsListBean.ListBean> list;
    /**
     * Row last opened in the detail screen; setUpdateItem applies incoming comments to this row.
     */
    private int mCommentPosition;
    /**
     * Selects the indicator that finishRefresh closes: 1 pull-to-refresh, 2 load-more, 0 none yet.
     * It keeps its last value, so later answers close that same indicator again.
     */
    int refreshType = 0;
    private RelativeLayout rlMomentCateOne;
    private RelativeLayout rlMomentCateTwo;
    private ImageView iv_one;
    private ImageView iv_two;
    private TextView tv_one;
    private TextView tv_two;
    /**
     * Category filter sent with list requests; onResume sets it back to "0,1,2" and the two tabs
     * set "1" or "2".
     */
    private String cate_id = "0,1,2";
    private RecyclerView rcy_user;
    private MomentUserAdapter momentUserAdapter;
    private VestBaseDialog dialog;

    @Override
    protected View initView() {
        view = View.inflate(getActivity(), R.layout.fragment_moment_vest, null);
        img_add = view.findViewById(R.id.img_add);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        momentsRv = view.findViewById(R.id.moments_rv);
        rlMomentCateOne = view.findViewById(R.id.rl_moment_cate_one);
        rlMomentCateTwo = view.findViewById(R.id.rl_moment_cate_two);
        iv_one = view.findViewById(R.id.imgV_tab_one);
        iv_two = view.findViewById(R.id.imgV_tab_two);
        tv_one = view.findViewById(R.id.tv_tab_one);
        tv_two = view.findViewById(R.id.tv_tab_two);
        rcy_user = view.findViewById(R.id.rcy_recommend);
        return view;
    }

    @Override
    protected void initData() {
        dialog = new VestBaseDialog(getActivity());
        img_add.setOnClickListener(this);
        rlMomentCateOne.setOnClickListener(this);
        rlMomentCateTwo.setOnClickListener(this);
        // Pull-down and pull-up both end in getListMoments; they differ in isRefresh, refreshType
        // and whether the cursor is reset.
        refreshLayout.setOnRefreshListener(refreshLayout -> refresh());
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadMore());

        momentUserAdapter =new MomentUserAdapter();
        // Starts empty; getUserList fills it on each resume.
        momentUserAdapter.setNewData(null);
        momentUserAdapter.bindToRecyclerView(rcy_user);
        rcy_user.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        rcy_user.setAdapter(momentUserAdapter);

        momentUserAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Starts an explicit component named by a class string, passing the tapped user's
                // uid and nickname as toUid and to_nickname.
                NearbyBean nearbyBean = (NearbyBean) adapter.getData().get(position);
                ComponentName componentName  = new ComponentName(getActivity(), "swb.jap.ab.GZ");
                Intent intent = new Intent();
                intent.setComponent(componentName);
                intent.putExtra("toUid", nearbyBean.getUid());
                intent.putExtra("to_nickname", nearbyBean.getNickname());
                startActivity(intent);
            }
        });

        momentsAdapter = new MomentsAdapter();
        momentsAdapter.setNewData(null);
        momentsAdapter.bindToRecyclerView(momentsRv);
        momentsRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        momentsRv.setAdapter(momentsAdapter);

        momentsAdapter.setOnItemClickListener((adapter, view, position) -> {
            MomentsListBean.ListBean datas = (MomentsListBean.ListBean) adapter.getData().get(position);
            // Remembered so that a later CommentBean event updates this row through setUpdateItem.
            mCommentPosition = position;
            Intent intent = new Intent(getActivity(), VestMomentsInfoActivity.class);
            intent.putExtra("momentData", datas);
            startActivity(intent);
        });

        momentsAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            MomentsListBean.ListBean dataBean = (MomentsListBean.ListBean) adapter.getData().get(position);
            ComponentName componentName;
            int id = view.getId();
            if (id == R.id.tv_love) {
                // The current like flag picks the call: "0" sends a like, and any other value,
                // null included, sends a cancel.
                if ("0".equals(dataBean.getIs_love())) {
                    this.setLoveChange(dataBean.getId(), position);
                } else {
                    this.setUnLoveChange(dataBean.getId(), position);
                }
            } else if (id == R.id.imgV_chat) {
                componentName = new ComponentName(getActivity(), "swb.jap.ab.GZ");
                Intent intent = new Intent();
                intent.setComponent(componentName);
                intent.putExtra("toUid", dataBean.getUid());
                intent.putExtra("to_nickname", dataBean.getNickname());
                this.startActivity(intent);
            } else if (id == R.id.img_report) {
                // The author of the moment gets a delete action in the bottom dialog, and anyone
                // else gets a report action that opens the complaint screen with the author's uid.
                // The dialog is dismissed right after the action starts.
                if (TextUtils.equals(UserPrefs.getInstance().getString("user_uid", ""), dataBean.getUid())) {
                    dialog.showBottomDialog("删除", view1 -> {
                        delMomonts(dataBean.getId());
                        dialog.dismissDialog();
                    });
                } else {
                    dialog.showBottomDialog("举报", view1 -> {
                        Intent momentReport = new Intent(getActivity(), VestComplainActivity.class);
                        momentReport.putExtra("toUid", dataBean.getUid());
                        startActivity(momentReport);
                        dialog.dismissDialog();
                    });
                }
            }
        });

        // Makes the first load, which comes from onResume, replace the list rather than append to
        // it.
        isRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume, including a return from the editor or the detail screen, reloads the first
        // page across all categories and reloads the recommended users.
        isRefresh = true;
        cate_id = "0,1,2";
        getListMoments();
        getUserList();
    }

    private void loadMore() {
        // Keeps the stored cursor, so the request asks for the moments after the last one already
        // shown.
        isRefresh = false;
        refreshType = 2;
        getListMoments();
    }

    private void refresh() {
        refreshType = 1;
        _request_id = "0";
        isRefresh = true;
        getListMoments();
    }

    /**
     * finishRefresh(1000) closes the header after a 1000 ms delay, while load-more closes at once.
     * With refreshType 0, before any pull, nothing is closed.
     */
    private void finishRefresh() {
        if (1 == refreshType) {
            refreshLayout.finishRefresh(1000);
        } else if (2 == refreshType) {
            refreshLayout.finishLoadMore();
        }
    }

    private void delMomonts(String moments_id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("moments_id", moments_id);
        HttpApi.getInstance().request(new ResponseCallback() {

            @Override
            public void onSuccess(Object object) {
                BaseBean data = new JsonParser().fromJson(object.toString(), BaseBean.class);
                // Only code "0" counts as success; any other code shows the server's msg.
                if ("0".equals(data.getCode())) {
                    Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                    // The first page is fetched again, whatever page was loaded last.
                    isRefresh = true;
                    getListMoments();
                } else {
                    Toast.makeText(getContext(), data.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object object) {
                Toast.makeText(getContext(), "删除失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        },"post",map,"api/Third.Moments/delMoments");
    }

    //获取动态列表
    private void getListMoments() {

        HashMap<String, Object> map = new HashMap<>();
        // A refresh always sends "0", whatever cursor is stored. The answer is applied in the
        // mode of its own request.
        final boolean refresh = isRefresh;
        if (refresh) {
            map.put("_request_id", "0");
        } else {
            map.put("_request_id", _request_id);
        }
        map.put("_rows", _rows);
        map.put("cate_id", cate_id);

        HttpApi.getInstance().request(new ResponseCallback() {

            @Override
            public void onSuccess(Object object) {
                // The indicator is closed before parsing, so it also closes when the code is not
                // "0".
                finishRefresh();
                Type type = new TypeToken<BaseBean<MomentsListBean>>() {
                }.getType();
                BaseBean<MomentsListBean> data = new JsonParser().fromJson((String) object, type);
                if (data.getCode().equals("0")) {
                    // The page replaces the list on refresh and is appended on load-more. An empty
                    // page leaves the cursor as it was.
                    list = data.getData().getList();
                    if (refresh) {
                        momentsAdapter.setNewData(list);
                    } else {
                        momentsAdapter.addData(list);
                    }
                    if (list != null && list.size() > 0) {
                        // The loop assigns only at the last index, so the cursor becomes the last
                        // item's _request_id: for 20 items whose last has _request_id "345", the
                        // next loadMore sends "345".
                        for (int i = 0; i < list.size(); i++) {
                            if (i == list.size() - 1) {
                                _request_id = list.get(i).get_request_id();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(Object object) {
                finishRefresh();
            }
        }, "post", map, "api/Third.Moments/listMoments");
    }

    /**
     * Cancels the like on the server, then writes is_love "0" and the server's new count into the
     * row at position and rebinds it.
     */
    private void setUnLoveChange(String topic_id, int position) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("moments_id", topic_id);
        HttpApi.getInstance().request(new ResponseCallback() {

            @Override
            public void onSuccess(Object object) {
                // finishRefresh is called here too, so a like answer closes whichever indicator
                // refreshType last named.
                finishRefresh();
                Type type = new TypeToken<BaseBean<CountBean>>() {
                }.getType();
                BaseBean<CountBean> data = new JsonParser().fromJson((String) object, type);
                if (data.getCode().equals("0")) {
                    momentsAdapter.setIsLoveChange(momentsAdapter, position, "0", data.getData().getLove_count());
                }
            }

            @Override
            public void onFail(Object object) {
                finishRefresh();
            }
        }, "post", map, "api/Third.Moments/cancellove");
    }

    /**
     * Works like setUnLoveChange, but against the love endpoint, and writes is_love "1".
     */
    private void setLoveChange(String topic_id, int position) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("moments_id", topic_id);
        HttpApi.getInstance().request(new ResponseCallback() {

            @Override
            public void onSuccess(Object object) {
                finishRefresh();
                Type type = new TypeToken<BaseBean<CountBean>>() {
                }.getType();
                BaseBean<CountBean> data = new JsonParser().fromJson((String) object, type);
                if (data.getCode().equals("0")) {
                    momentsAdapter.setIsLoveChange(momentsAdapter, position, "1", data.getData().getLove_count());
                }
            }

            @Override
            public void onFail(Object object) {
                finishRefresh();
            }
        }, "post", map, "api/Third.Moments/love");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_add) {
            startActivity(new Intent(getActivity(), VestEditActivity.class));
        } else if (id == R.id.rl_moment_cate_one) {
            cate_id = "1";
            iv_one.setVisibility(View.VISIBLE);
            iv_two.setVisibility(View.INVISIBLE);
            tv_one.setTextColor(getResources().getColor(R.color.black));
            tv_two.setTextColor(getResources().getColor(R.color.color_6C676B));
            tv_one.setTextSize(20.0f);
            tv_two.setTextSize(16.0f);
        } else if (id == R.id.rl_moment_cate_two) {
            cate_id = "2";
            iv_two.setVisibility(View.VISIBLE);
            iv_one.setVisibility(View.INVISIBLE);
            tv_two.setTextColor(getResources().getColor(R.color.black));
            tv_one.setTextColor(getResources().getColor(R.color.color_6C676B));
            tv_two.setTextSize(20.0f);
            tv_one.setTextSize(16.0f);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setRequestList(String list) {
        // Only the string event "event_list_comments" reloads the first page; empty or other
        // strings are ignored.
        if (!TextUtils.isEmpty(list)) {
            if (list.equals("event_list_comments")) {
                isRefresh = true;
                getListMoments();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setUpdateItem(MomentsListBean.ListBean.CommentBean commentBean) {
        // A non-null comment is appended to the comment list of row mCommentPosition, and that
        // row's count goes up by one, for example from "4" to "5".
        if (commentBean != null) {
            momentsAdapter.setUpdateItemComment(mCommentPosition, commentBean);
            momentsAdapter.setUpdateItemCommentNum(momentsAdapter, mCommentPosition);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check keeps a second onCreate on the same instance from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
        if (momentsAdapter != null) {
            momentsAdapter.setClearMap();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Fetches up to 100 users from the first page of category "3" and replaces the recommended
     * row. A failed request changes nothing and shows no message, while a non-"0" code shows the
     * server's msg.
     */
    private void getUserList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("_request_id", "0");
        map.put("_rows", "100");
        map.put("cate", "3");
        HttpApi.getInstance().request(new ResponseCallback() {

            @Override
            public void onSuccess(Object object) {
                if (object != null) {
                    JsonParser parser = new JsonParser();
                    Type type = new TypeToken<BaseListBean<NearbyBean>>() {
                    }.getType();
                    BaseListBean<NearbyBean> baseListBean = parser.fromJson((String) object, type);
                    if ("0".equals(baseListBean.getCode())) {
                        List<NearbyBean> list = baseListBean.getData().getList();
                        momentUserAdapter.setNewData(list);
                    } else {
                        Toast.makeText(getContext(), baseListBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFail(Object object) {

            }
        }, "post", map, "api/Home.Citywide/lists");
    }
}
