/*
 * Checks the report screen opened for a uid: an empty reason gives a toast and no send, while a
 * filled one is sent and the screen finishes with 举报成功. It also calls every static method of
 * mmMisc and expects a main process, the files dir as the path, and empty answers.
 */
package com.valtaria.majiabao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alipay.alipaysecuritysdk.jnitools.mmMisc;
import com.valtaria.majiabao.common.activity.VestComplainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The report screen and mmMisc's native library. */
public class ScreensTest extends AppTest {

    @Test
    public void reportRefusesEmptyReasonThenSends() {
        login(newPhone());
        // The second sign-in stays stored, so the report is sent as that user about its own uid.
        String reported = login(newPhone());
        Activity report = Robolectric.buildActivity(VestComplainActivity.class, new Intent().putExtra("toUid", reported)).setup().get();
        report.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((TextView) report.findViewById(R.id.edt_input)).setText("spam");
        report.findViewById(R.id.tv_send).performClick();
        waitFor(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mmMiscAnswersFromItsNativeLibrary() {
        Context app = RuntimeEnvironment.getApplication();
        mmMisc.recordError("file", "msg", 1);
        mmMisc.burnedPoint("tag");
        assertTrue(mmMisc.isMainProcess(app));
        assertEquals(app.getFilesDir().getAbsolutePath(), mmMisc.getPath(app));
        // The six answers joined together must be empty.
        assertEquals("", mmMisc.uploadCustomData("bid", "type", 1, 0) + mmMisc.sendSerializedData(app, "data")
                + mmMisc.uploadCustomFile("/f") + mmMisc.mmDoubleCheck("target", 1) + mmMisc.getFatalSwitch(app, 1) + mmMisc.processFeature());
    }
}
