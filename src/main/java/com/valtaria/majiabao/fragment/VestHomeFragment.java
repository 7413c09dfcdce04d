package com.valtaria.majiabao.fragment;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.valtaria.jaohx.HttpApi;
import cn.valtaria.jaohx.ResponseCallback;
import cn.valtaria.jaohx.AppConfigStore;
import cn.valtaria.jaohx.UserPrefs;
import cn.valtaria.jaohx.JsonParser;
import cn.valtaria.jaohx.TypeToken;

import com.valtaria.majiabao.R;
import com.valtaria.majiabao.common.base.BaseBean;
import com.valtaria.majiabao.common.base.BaseFragment;
import com.valtaria.majiabao.common.bean.MomentsListBean;
import com.valtaria.majiabao.common.view.VestBaseDialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class VestHomeFragment extends BaseFragment implements View.OnClickListener {

    View view;
    WebView wv_game_vest;
    private VestBaseDialog dialog;
    @Override
    protected View initView() {
        view = View.inflate(getActivity(), R.layout.fragment_home_vest, null);
        wv_game_vest = view.findViewById(R.id.wv_game_vest);
        return view;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void initData() {
        String uid = UserPrefs.getInstance().getString("user_uid", "");
        String token = UserPrefs.getInstance().getString("user_token", "");
        dialog = new VestBaseDialog(getActivity());




        wv_game_vest.getSettings().setJavaScriptEnabled(true);

        wv_game_vest.getSettings().setUseWideViewPort(false);


        wv_game_vest.getSettings().setLoadsImagesAutomatically(true);
        // Pages are always fetched from the network, so changes on the server show up on the next
        // load.
        wv_game_vest.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_game_vest.getSettings().setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv_game_vest.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        wv_game_vest.getSettings().setDomStorageEnabled(true);
        // The query is appended with "?", so the configured base URL must not already hold a query
        // string. uid and token are inserted without URL encoding.
        wv_game_vest.loadUrl(AppConfigStore.getInstance().getString("home_game_url","") + "?isDebug=0&uid=" + uid + "&token=" + token + "&os=android&normal=0&bundle_id=" + getActivity().getPackageName() +"&winNumber=4");
        WebViewClient mWebViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String windowUrl) {

                Log.e("TAG","windowUrl="+windowUrl);
                // the page asks to open a moment by its id
                if(windowUrl.contains("meiliao://kouhongji/open?id=")){
                    // Adding 8 skips the eight characters of "open?id=", so ".../open?id=42" gives
                    // idNum "42". Anything after the id, such as "&x=1", stays in idNum and is
                    // sent to the server as well.
                    int index = windowUrl.indexOf("open?id=");
                    String idNum = windowUrl.substring(index+8);
                    getListMoments(idNum);
                }else{
                    // Returning true tells the WebView the app handled the navigation, so every
                    // other URL is loaded explicitly here, in this same view.
                    view.loadUrl(windowUrl);
                }

                return true;
            }
        };
        wv_game_vest.setWebViewClient(mWebViewClient);


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView when the fragment goes away. It must not be used after this.
        wv_game_vest.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Posts the id as "moments_id". Only code "0" with a non-empty list reacts, and it shows just
     * the first entry. Other codes, an empty list and failures are ignored silently.
     */
    private void getListMoments(String idNum){
        HashMap<String, Object> param = new HashMap<>();
        param.put("moments_id",idNum);
        HttpApi.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JsonParser gson = new JsonParser();
                Type type = new TypeToken<BaseBean<MomentsListBean>>() {
                }.getType();
                BaseBean<MomentsListBean> itemBaseBean = gson.fromJson((String) response, type);
                if (itemBaseBean.getCode().equals("0")) {
                    List<MomentsListBean.ListBean> list = itemBaseBean.getData().getList();
                    if(list!=null && list.size()>0){
                        dialog.showInfoDialog(list.get(0));
                        // The listener is attached after showInfoDialog, to the dialog returned by
                        // getDialog, and is replaced on each lookup.
                        dialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                wv_game_vest.evaluateJavascript("window.restart()",null);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFail(Object result) {

            }
        }, "post", param, "api/Third.Moments/listMoments");
    }
}
