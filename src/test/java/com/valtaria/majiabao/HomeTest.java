package com.valtaria.majiabao;

import android.app.Dialog;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.valtaria.jaohx.AppConfigStore;
import cn.valtaria.jaohx.UserPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home's game tab. */
public class HomeTest extends AppTest {

    @Test
    public void gameLoadsWithUserAndShowsLinkedMoment() throws Exception {
        String uid = login(newPhone());
        String id = addMoment("content", "shown in the game");
        // Set before the home is built, so its first load of the game uses this URL.
        AppConfigStore.getInstance().putString("home_game_url", "http://localhost/game.html");
        VestMainActivity home = Robolectric.buildActivity(VestMainActivity.class).setup().get();
        WebView game = home.findViewById(R.id.wv_game_vest);
        ShadowWebView web = shadowOf(game);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, game.getSettings().getMixedContentMode());
        assertTrue(web.getLastLoadedUrl().startsWith("http://localhost/game.html?isDebug=0&uid=" + uid
                + "&token=" + UserPrefs.getInstance().getString("user_token", "")));

        web.getWebViewClient().shouldOverrideUrlLoading(game, "meiliao://kouhongji/open?id=" + id);
        // The moment arrives through HttpApi, so the dialog, and then its content view, appear
        // only after the main looper runs.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> dialog.findViewById(R.id.tv_content) != null);
        assertEquals("shown in the game", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("window.restart()", web.getLastEvaluatedJavascript());

        web.getWebViewClient().shouldOverrideUrlLoading(game, "meiliao://kouhongji/open?id=999999");
        // Posting the same lookup makes the test wait one round-trip, which gives the app's
        // request for 999999 time to answer before the check that no dialog replaced the first
        // one.
        post("api/Third.Moments/listMoments", "moments_id", "999999");
        assertSame(dialog, ShadowDialog.getLatestDialog());
        web.getWebViewClient().shouldOverrideUrlLoading(game, "http://localhost/next.html");
        assertEquals("http://localhost/next.html", web.getLastLoadedUrl());
        assertFalse(dialog.isShowing());
    }
}
