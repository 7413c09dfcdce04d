/*
 * Logs a user in with a phone number and SMS code. Tapping tv_get_code requests a code and starts
 * a 60-second countdown. Tapping tv_login posts the number and code. On success it stores token
 * and uid, fetches server configuration, then runs SaveInfoTask, which saves everything and
 * launches the next activity by class name. Server code "1028" opens a dialog whose two buttons
 * retry the login with handle "new" or "old". One text watcher on both fields decides when each
 * button is available. Phone numbers are Base64-encoded before they are sent.
 */
package com.valtaria.majiabao.login.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valtaria.jaohx.LoginExitHelper;
import cn.valtaria.jaohx.HttpApi;
import cn.valtaria.jaohx.ResponseCallback;
import cn.valtaria.jaohx.AppDataCache;
import cn.valtaria.jaohx.AppConfigStore;
import cn.valtaria.jaohx.UserPrefs;
import cn.valtaria.jaohx.JsonParser;
import cn.valtaria.jaohx.TypeToken;

import com.common.sns.bean.SystemConfigurationBean;
import com.valtaria.majiabao.common.base.BaseActivity;
import com.valtaria.majiabao.common.base.BaseBean;
import com.valtaria.majiabao.common.bean.UserInfoBean;
import com.valtaria.majiabao.common.utils.UserInfoUtils;
import com.valtaria.majiabao.common.view.MsgDialog;
import com.valtaria.majiabao.login.R;

import java.lang.reflect.Type;
import java.util.HashMap;

public class VestLoginPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText edt_phone_number, edt_phone_code;
    private TextView tv_get_code, tv_login;
    /**
     * Seconds shown on the countdown label. It is reset to 60 and decremented on each tick.
     */
    private int senconds;   //秒数
    private CountDownTimer timer;
    private JsonParser gson = new JsonParser();
    private UserInfoBean userInfoBean;
    private ImageView img_back;
    private MsgDialog messageDialog;
    /**
     * Values from the last login() call, reused by the 1028 dialog retries. phoneNumber holds the
     * raw input after tv_get_code is tapped and the Base64 form after login().
     */
    String code,phoneNumber;
    /**
     * Read from the launching intent. 1 makes back navigation exit through LoginExitHelper, and
     * any other value just finishes this screen.
     */
    private int mType;
    /**
     * Created once. An AsyncTask can execute only once, hence the PENDING check before execute.
     */
    private SaveInfoTask saveInfoTask;
    private SystemConfigurationBean systemConfigurationBean;
    /**
     * Defaults to "1" and is overwritten by the server's user_sex_status. It chooses which
     * activity SaveInfoTask starts.
     */
    private String mSexStatus = "1";

    @Override
    public int initContentView() {
        return R.layout.activity_login_phone_vest;
    }



    @Override
    public void initView() {
        super.initView();
        bindViews();
    }

    private void bindViews() {
        mType = getIntent().getIntExtra("mType", 0);
        tv_get_code = findViewById(R.id.tv_get_code);
        tv_login = findViewById(R.id.tv_login);
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mType == 1) {
                    LoginExitHelper exitHelper = new LoginExitHelper(VestLoginPhoneActivity.this);
                    exitHelper.exit();
                } else {
                    finish();
                }
            }
        });

        edt_phone_number = findViewById(R.id.edt_phone_number);
        edt_phone_code = findViewById(R.id.edt_phone_code);
    }


    @Override
    public void onBackPressed() {
        // super runs first, then the same mType choice as the back icon.
        super.onBackPressed();
        if (mType == 1) {
            LoginExitHelper exitHelper = new LoginExitHelper(VestLoginPhoneActivity.this);
            exitHelper.exit();
        } else {
            finish();
        }
    }

    @Override
    public void initData() {
        super.initData();
        tv_login.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        edt_phone_code.addTextChangedListener(textWatcher);
        edt_phone_number.addTextChangedListener(textWatcher);
        // Starts disabled until the watcher sees text in both fields.
        tv_login.setEnabled(false);
    }



    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both fields are read on every change, because the same watcher is attached to each
            // of them.
            String phone = edt_phone_number.getText().toString().trim();
            String code = edt_phone_code.getText().toString().trim();
            if (!TextUtils.isEmpty(phone)) {
                edt_phone_number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            } else {
                edt_phone_number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            if (!TextUtils.isEmpty(code)) {
                edt_phone_code.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            } else {
                edt_phone_code.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }

            // The get-code button appears only when the trimmed number is exactly 11 characters
            // long. The characters are not checked to be digits.
            if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                tv_get_code.setVisibility(View.VISIBLE);

            } else {
                tv_get_code.setVisibility(View.GONE);

            }

            // Login is enabled as soon as both fields are non-empty. The code's length is not
            // checked.
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                tv_login.setBackgroundResource(R.drawable.bg_login_btn_n);
                tv_login.setEnabled(false);
            } else {
                tv_login.setBackgroundResource(R.drawable.bg_login_btn_p);
                tv_login.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Sent with no parameters. Professions, hobbies and the reply time limit are stored only when
     * the server returns non-empty values, so earlier stored values survive otherwise.
     * systemConfigurationBean and userInfoBean must both be set before SaveInfoTask runs, and the
     * login callbacks set the latter first.
     */
    private void getSystemConfiguration() {
        HashMap<String, Object> param = new HashMap<>();
        HttpApi.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Type type = new TypeToken<BaseBean<SystemConfigurationBean>>() {
                }.getType();
                BaseBean<SystemConfigurationBean> itemBaseBean = gson.fromJson((String) response, type);
                if ("0".equals(itemBaseBean.getCode())) {
                    systemConfigurationBean = itemBaseBean.getData();
                    if (systemConfigurationBean.getProfessions() != null && systemConfigurationBean.getProfessions().size() > 0) {
                        AppConfigStore.getInstance().put("professions_data", itemBaseBean.getData().getProfessions());

                    }
                    if (itemBaseBean.getData().getHobbys() != null && itemBaseBean.getData().getHobbys().size() > 0) {
                        AppConfigStore.getInstance().put("hobby_data", itemBaseBean.getData().getHobbys());
                    }
                    if (!TextUtils.isEmpty(itemBaseBean.getData().getReply_time_limit())) {
                        AppConfigStore.getInstance().putString("reply_time_limit", itemBaseBean.getData().getReply_time_limit());
                    }
                    if (!TextUtils.isEmpty(itemBaseBean.getData().getUser_sex_status())) {
                        mSexStatus = itemBaseBean.getData().getUser_sex_status();
                    }

                    if (saveInfoTask == null) {
                        saveInfoTask = new SaveInfoTask();
                    }
                    // A second successful response after the task has started does nothing, so the
                    // next activity is launched at most once.
                    if (saveInfoTask.getStatus() == AsyncTask.Status.PENDING) {
                        saveInfoTask.execute();
                    }
                } else {
                    hideLoadingDialog();
                    Toast.makeText(getApplicationContext(), itemBaseBean.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFail(Object result) {
                hideLoadingDialog();
            }
        }, "post", param, "api/User.Info/getConfig");
    }


    private void getVerificationCode(String phone) {
        HashMap<String, Object> param = new HashMap<>();
        // Base64.DEFAULT wraps lines and ends the output with a newline, so the sent value carries
        // a trailing "\n". getBytes uses the platform default charset.
        String phoneSend = Base64.encodeToString(phone.getBytes(), Base64.DEFAULT);
        param.put("phone", phoneSend);
        showLoadingDialog();
        HttpApi.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                hideLoadingDialog();
                BaseBean itemBaseBean = gson.fromJson((String) response, BaseBean.class);
                if ("0".equals(itemBaseBean.getCode())) {
                    // The button stays disabled until the countdown's onFinish enables it again.
                    tv_get_code.setEnabled(false);
                    showKeyboard();
                    // startTimer resets the countdown itself, so calling it for a new code
                    // restarts from 60.
                    startTimer();
                    requestFocus();
                } else {
                    Toast.makeText(VestLoginPhoneActivity.this, itemBaseBean.getMsg(), Toast.LENGTH_LONG).show();
                    tv_get_code.setEnabled(true);
                    tv_get_code.setText("重新获取");
                    tv_get_code.setBackgroundResource(R.drawable.bg_login_get_code_un_vest);
                    tv_get_code.setTextColor(getResources().getColor(R.color.color_999999));
                }
            }

            @Override
            public void onFail(Object result) {
                hideLoadingDialog();
                Toast.makeText(VestLoginPhoneActivity.this.getApplicationContext(), "获取验证码失败，请重试！", Toast.LENGTH_LONG).show();
                tv_get_code.setEnabled(true);
                tv_get_code.setText("重新获取");
                tv_get_code.setBackgroundResource(R.drawable.bg_login_get_code_un_vest);
                tv_get_code.setTextColor(getResources().getColor(R.color.color_999999));
            }
        }, "post", param, "api/User.Account/getphonecode");
    }

    private void requestFocus() {
        edt_phone_code.setFocusable(true);
        edt_phone_code.setFocusableInTouchMode(true);
        edt_phone_code.requestFocus();
        edt_phone_code.findFocus();
    }

    private void showKeyboard() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(edt_phone_code, 0);
                }
            }
        };
        // The task is posted 300 ms later, so requestFocus, called just after this in the success
        // callback, has already given focus to the code field.
        edt_phone_code.postDelayed(task, 300);
    }

    private void startTimer() {
        senconds = 60;
        if (timer == null) {
            // The timer object is built once and restarted on later requests. onTick fires right
            // at start, so the label counts 59s, 58s and so on down.
            timer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    senconds--;
                    tv_get_code.setText("重新获取" + senconds + "s");
                    tv_get_code.setBackgroundResource(R.drawable.bg_login_get_code_un_vest);
                    tv_get_code.setTextColor(getResources().getColor(R.color.color_999999));
                }

                @Override
                public void onFinish() {
                    tv_get_code.setEnabled(true);
                    tv_get_code.setText("重新获取");
                    tv_get_code.setBackgroundResource(R.drawable.bg_login_get_code_un_vest);
                    tv_get_code.setTextColor(getResources().getColor(R.color.color_999999));
                }
            };
        }
        timer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown, so its callbacks stop touching views after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * 弹出账号注销弹窗
     */
    private void showCancellationPhoneDialog() {
        // The dialog is built once, but its listeners are reset on every call, so each retry picks
        // up the current code and phoneNumber fields.
        if (messageDialog == null) {
            messageDialog = new MsgDialog(this, getString(R.string.recall_title), getString(R.string.recall_message), true);
        }

        // The cancel button retries with handle "new", and the OK button retries with handle
        // "old". Both send the Base64 phoneNumber stored by login().
        messageDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
                HashMap<String, Object> param = new HashMap<>();
                param.put("phone", phoneNumber);
                param.put("code", code);
                param.put("handle", "new");
                param.put("need_select_sex", "1");
                setLogin(param);
            }
        });

        messageDialog.setOnClickOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
                HashMap<String, Object> param = new HashMap<>();
                param.put("phone", phoneNumber);
                param.put("code", code);
                param.put("handle", "old");
                param.put("need_select_sex", "1");
                setLogin(param);
            }
        });

        messageDialog.show();
    }

    /**
     * Handles the response the same way as login(), so another "1028" reopens the dialog.
     */
    private void setLogin(HashMap<String, Object> param) {
        showLoadingDialog();
        HttpApi.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                hideLoadingDialog();
                if (response != null) {
                    Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                    }.getType();
                    BaseBean<UserInfoBean> baseBean = gson.fromJson((String) response, type);
                    if ("0".equals(baseBean.getCode())) {
                        userInfoBean = baseBean.getData();
                        UserPrefs.getInstance().putString("user_token", userInfoBean.getToken());
                        UserPrefs.getInstance().putString("user_uid", userInfoBean.getUid());
                        getSystemConfiguration();
                    } else {
                        if(baseBean.getCode().equals("1028")){
                            showCancellationPhoneDialog();
                        }else{
                            Toast.makeText(VestLoginPhoneActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // The loading dialog was already hidden at the top of onSuccess. This only
                    // repeats that call for an empty response.
                    hideLoadingDialog();
                }
            }

            @Override
            public void onFail(Object result) {
                hideLoadingDialog();
                Toast.makeText(VestLoginPhoneActivity.this, "登录失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        }, "post", param, "api/User.Account/loginByPhone");
    }

    private void login() {
        // The code is sent untrimmed, although the watcher trims it when deciding whether login is
        // enabled.
        code = edt_phone_code.getText().toString();
        phoneNumber = edt_phone_number.getText().toString();
        // Overwrites the field with its encoded form, which the 1028 dialog later sends again.
        phoneNumber = Base64.encodeToString(phoneNumber.getBytes(), Base64.DEFAULT);
        showLoadingDialog();
        final HashMap<String, Object> param = new HashMap<>();
        param.put("phone", phoneNumber);
        param.put("code", code);
        // The first attempt carries no "handle". Only the retries from the dialog add one.
        param.put("need_select_sex", "1");
        HttpApi.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                hideLoadingDialog();
                if (response != null) {
                    Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                    }.getType();
                    BaseBean<UserInfoBean> baseBean = gson.fromJson((String) response, type);
                    if ("0".equals(baseBean.getCode())) {
                        userInfoBean = baseBean.getData();
                        UserPrefs.getInstance().putString("user_token", userInfoBean.getToken());
                        UserPrefs.getInstance().putString("user_uid", userInfoBean.getUid());
                        getSystemConfiguration();
                    } else {
                        if(baseBean.getCode().equals("1028")){
                            showCancellationPhoneDialog();
                        }else{
                            Toast.makeText(VestLoginPhoneActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    hideLoadingDialog();
                }
            }

            @Override
            public void onFail(Object result) {
                hideLoadingDialog();
                Toast.makeText(VestLoginPhoneActivity.this, "登录失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        }, "post", param, "api/User.Account/loginByPhone");
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_login) {
            login();
        } else if (v.getId() == R.id.tv_get_code) {
            // Stores the raw number. getVerificationCode encodes its own copy before sending.
            phoneNumber = edt_phone_number.getText().toString();
            getVerificationCode(phoneNumber);
        }
    }


    /**
     * doInBackground runs on a worker thread. It persists the upgrade info, configuration and user
     * info, sets auto_login, then starts the next activity and finishes this one. onPostExecute
     * adds nothing.
     */
    private class SaveInfoTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Upgrade data is saved only when present. Configuration and user info are always
            // saved.
            SystemConfigurationBean.UpgradeBean upgradeBean = systemConfigurationBean.getUpgrade();
            if (upgradeBean != null) {
                AppDataCache.getInstance().saveUpgrade(upgradeBean);
            }
            AppDataCache.getInstance().saveConfig(systemConfigurationBean);
            UserInfoUtils.getInstance().saveUserInfo(userInfoBean);
            UserPrefs.getInstance().putBoolean("auto_login", true);

            Intent intent = new Intent();
            // The targets are given as class-name strings, so they must exist as activities in
            // this package, or startActivity throws.
            if (AppDataCache.shouldUseAltHome()) {
                intent.setComponent(new ComponentName(VestLoginPhoneActivity.this, "a.LT"));
            } else {
                // A sex status of "1" starts FS, and any other value starts FV.
                String targetGender = "1".equals(mSexStatus) ? "swb.jap.ab.FS" : "swb.jap.ab.FV";
                intent.setComponent(new ComponentName(VestLoginPhoneActivity.this, targetGender));
            }
            startActivity(intent);
            finish();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
