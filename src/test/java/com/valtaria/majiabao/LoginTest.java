/*
 * Exercises VestLoginPhoneActivity, the launcher, which reads mType from its starting intent.
 * Typing a phone reveals the get-code button, and the server's code enables login. A good login
 * stores the user and the config and starts the home. A cancelled account brings up a prompt to
 * restore it or start anew. submit runs the whole typing flow, openedHome reports which activity
 * started, recallDialog waits for the app's message dialog, and print dumps the visible texts.
 */
package com.valtaria.majiabao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valtaria.jaohx.AppConfigStore;
import cn.valtaria.jaohx.AppDataCache;
import cn.valtaria.jaohx.UserPrefs;

import com.common.sns.bean.SystemConfigurationBean;
import com.google.gson.Gson;
import com.valtaria.majiabao.login.activity.VestLoginPhoneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone login screen, the launcher. */
public class LoginTest extends AppTest {

    private static Activity launch(int mType) {
        return Robolectric.buildActivity(VestLoginPhoneActivity.class, new Intent().putExtra("mType", mType)).setup().get();
    }

    private static TextView view(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    /** Types phone, gets a code from the server, types it with suffix and taps login. */
    private static void submit(Activity activity, String phone, String suffix) {
        view(activity, R.id.edt_phone_number).setText(phone);
        view(activity, R.id.tv_get_code).performClick();
        // The button turns disabled once the server has accepted the phone and the countdown has
        // begun, so the code is already stored on the server.
        waitFor(() -> !view(activity, R.id.tv_get_code).isEnabled());
        // suffix lets a test spoil the code: adding "9" gives five digits, which can't match the
        // server's four.
        view(activity, R.id.edt_phone_code).setText(server.smsCode(phone) + suffix);
        view(activity, R.id.tv_login).performClick();
    }

    private static String openedHome(Activity activity) {
        // peek waits without using up the intent, and get then takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The MsgDialog that the login shows, once it is up (not the loading dialog, not previous). */
    private static AlertDialog recallDialog(AlertDialog previous) {
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Skips the previous prompt and the ProgressDialog shown while the login waits, so the
            // dialog returned is the new prompt.
            return dialog != previous && dialog.isShowing() && !(dialog instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void print(View view) {
        // Prints the text of each visible TextView, or its hint in brackets when the text is
        // empty. It recurses into every ViewGroup child, whether visible or not.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void appStartsOnLoginScreen() {
        Intent start = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.valtaria.majiabao");
        assertEquals(VestLoginPhoneActivity.class.getName(), start.getComponent().getClassName());
        Activity activity = launch(0);
        print(activity.getWindow().getDecorView());
        assertEquals("请输入手机号", view(activity, R.id.edt_phone_number).getHint().toString());
        assertEquals("请输入验证码", view(activity, R.id.edt_phone_code).getHint().toString());
    }

    @Test
    public void typingShowsGetCodeWhichCountsDownOrFails() {
        Activity activity = launch(0);
        TextView getCode = view(activity, R.id.tv_get_code);
        // Seven characters leave the button hidden, while the eleven characters of 1390000abcd
        // show it. The server then refuses that phone as not eleven digits, and the button stays
        // enabled.
        view(activity, R.id.edt_phone_number).setText("1390000");
        assertEquals(View.GONE, getCode.getVisibility());
        view(activity, R.id.edt_phone_number).setText("1390000abcd");
        assertEquals(View.VISIBLE, getCode.getVisibility());
        getCode.performClick();
        waitFor(() -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(getCode.isEnabled());
        String phone = newPhone();
        view(activity, R.id.edt_phone_number).setText(phone);
        getCode.performClick();
        // A fresh phone starts the countdown at 59 seconds, and login stays disabled until a code
        // is typed.
        waitFor(() -> getCode.getText().toString().equals("重新获取59s"));
        assertFalse(view(activity, R.id.tv_login).isEnabled());
        view(activity, R.id.edt_phone_code).setText(server.smsCode(phone));
        assertTrue(view(activity, R.id.tv_login).isEnabled());
    }

    @Test
    public void loginStoresUserAndConfigThenOpensHome() {
        Activity activity = launch(0);
        String phone = newPhone();
        submit(activity, phone, "9");
        // The server keeps the code after a wrong guess, so retyping the real one then succeeds.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        view(activity, R.id.edt_phone_code).setText(server.smsCode(phone));
        view(activity, R.id.tv_login).performClick();
        assertEquals("swb.jap.ab.FS", openedHome(activity));
        waitFor(activity::isFinishing);
        assertTrue(UserPrefs.getInstance().getBoolean("auto_login", false));
        assertTrue(UserPrefs.getInstance().getString("user_info", "").contains(UserPrefs.getInstance().getString("user_token", "-")));
        assertTrue(AppConfigStore.getInstance().getString("home_game_url", "").endsWith("game.html"));
        // These values come from getConfig, which answers the server's config.json once the user
        // is signed in.
        assertEquals("24", AppConfigStore.getInstance().getString("reply_time_limit", ""));
        assertFalse(AppDataCache.shouldUseAltHome());
        // Saving a config with alt_home set to 1 turns shouldUseAltHome on, where the server's
        // config had left it off.
        AppDataCache.getInstance().saveConfig(new Gson().fromJson("{\"alt_home\":\"1\"}", SystemConfigurationBean.class));
        assertTrue(AppDataCache.shouldUseAltHome());
    }

    @Test
    public void cancelledAccountRestoresOrStartsAnew() {
        String phone = newPhone();
        String uid = login(phone);
        // Cancelling marks the account on the server. A plain login for that phone is then refused
        // with 1028, and the screen shows its prompt.
        post("api/User.Account/cancelAccount");
        Activity first = launch(0);
        submit(first, phone, "");
        AlertDialog recall = recallDialog(null);
        assertEquals(first.getString(R.string.recall_message), ((TextView) recall.findViewById(android.R.id.message)).getText().toString());
        // The positive button restores the cancelled account, so the stored uid stays the same.
        recall.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("swb.jap.ab.FS", openedHome(first));
        assertEquals(uid, UserPrefs.getInstance().getString("user_uid", ""));

        post("api/User.Account/cancelAccount");
        Activity second = launch(0);
        submit(second, phone, "");
        // The second prompt must be a new dialog. Its negative button starts a fresh account, so
        // the stored uid changes.
        recallDialog(recall).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("swb.jap.ab.FS", openedHome(second));
        assertNotEquals(uid, UserPrefs.getInstance().getString("user_uid", ""));
    }

    @Test
    public void backExitsWithTypeOneElseCloses() {
        // With mType 1 the back icon finishes the screen; with mType 0 the system back does.
        Activity exiting = launch(1);
        exiting.findViewById(R.id.img_back).performClick();
        assertTrue(exiting.isFinishing());
        Activity closing = launch(0);
        closing.onBackPressed();
        assertTrue(closing.isFinishing());
    }
}
