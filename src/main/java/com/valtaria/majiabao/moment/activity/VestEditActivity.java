/*
 * Reuses the text-sending screen with no extra values, so only the typed content is posted. It
 * then notifies listeners with a string event and closes.
 */
package com.valtaria.majiabao.moment.activity;

import com.valtaria.majiabao.common.activity.VestComplainActivity;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Publishes a new moment; the feed reloads on "event_list_comments".
 */
public class VestEditActivity extends VestComplainActivity {

    @Override
    protected String putParams(HashMap<String, Object> param) {
        return "api/Third.Moments/addMoments";
    }

    @Override
    protected void onSent(String response) {
        EventBus.getDefault().post("event_list_comments");
        finish();
    }
}
