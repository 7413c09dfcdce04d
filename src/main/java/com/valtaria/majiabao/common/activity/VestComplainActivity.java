/*
 * Reads the text box, posts the text with the subclass's extra values to the path putParams
 * returns, and checks the answer's code before calling onSent. Subclasses override only putParams
 * and onSent; the empty-input check and the error toasts stay here. edt_input is protected so
 * subclasses can read or clear it.
 */
package com.valtaria.majiabao.common.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.valtaria.jaohx.HttpApi;
import cn.valtaria.jaohx.JsonParser;
import cn.valtaria.jaohx.ResponseCallback;

import com.valtaria.majiabao.R;
import com.valtaria.majiabao.common.base.BaseActivity;
import com.valtaria.majiabao.common.base.BaseBean;

import java.util.HashMap;

/**
 * Reports the user "toUid" with a reason. Also the base of the app's other text-sending screens:
 * they change putParams (what is sent, and where) and onSent.
 */
public class VestComplainActivity extends BaseActivity implements View.OnClickListener {

    protected EditText edt_input;

    @Override
    public int initContentView() {
        return R.layout.activity_vest_input;
    }

    @Override
    public void initView() {
        edt_input = findViewById(R.id.edt_input);
        findViewById(R.id.tv_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The text is trimmed first, so input of only spaces counts as empty and nothing is sent.
        String content = edt_input.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> param = new HashMap<>();
        param.put("content", content);
        // putParams runs after content is set, so a subclass may add to it or overwrite it. It
        // also returns the path.
        String path = putParams(param);
        HttpApi.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // Only code and msg are read here; onSent gets the raw body so it can parse its
                // own data.
                BaseBean baseBean = new JsonParser().fromJson((String) response, BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    onSent((String) response);
                } else {
                    Toast.makeText(VestComplainActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object result) {
                // Called for any exception from send, such as a failed connection or an error
                // status.
                Toast.makeText(VestComplainActivity.this, "提交失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        }, "post", param, path);
    }

    /** Adds this screen's values to param and answers the path they are posted to. */
    protected String putParams(HashMap<String, Object> param) {
        // A missing toUid extra is sent as the text "null", because HttpApi converts each value
        // with String.valueOf.
        param.put("to_uid", getIntent().getStringExtra("toUid"));
        return "api/Third.Moments/complain";
    }

    /** Runs when the server took the text (code "0"). */
    protected void onSent(String response) {
        Toast.makeText(this, "举报成功", Toast.LENGTH_SHORT).show();
        finish();
    }
}
