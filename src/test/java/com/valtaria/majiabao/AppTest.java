/*
 * Base class for the app tests. Before every test it starts the stub server on the port of the
 * app's api_base_url, so HttpApi reaches it. post sends a form through HttpApi and runs the main
 * looper until the callback answers. smsCode, login and addMoment build on post to create users,
 * store their uid and token, and publish moments. State is shared: the server, and the user stored
 * in UserPrefs, stay in place from one call and one test to the next.
 */
package com.valtaria.majiabao;

import android.net.Uri;
import android.util.Base64;

import cn.valtaria.jaohx.HttpApi;
import cn.valtaria.jaohx.ResponseCallback;
import cn.valtaria.jaohx.UserPrefs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stubs/ server on the port that the app's setting names; helpers to talk to it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Shared by all tests, because ApiServer.start hands back the same running instance. Users and
     * moments from earlier tests therefore stay on the server.
     */
    static ApiServer server;
    /**
     * Starts from the clock, kept below 90,000,000 so that newPhone's eight-digit field has room.
     * For example, 12345 gives 13900012345 and the next call gives 13900012346.
     */
    private static long phones = System.nanoTime() % 90000000;

    @Before
    public void startServer() throws Exception {
        // ApiServer.start builds the server only on its first call in the JVM. Later calls ignore
        // the port and return the running one.
        server = ApiServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort());
    }

    /** Runs the main looper until done holds: that is where HttpApi answers. */
    static void waitFor(BooleanSupplier done) {
        // Runs at most 500 rounds of looper idling plus a 10 ms sleep, about five seconds, before
        // the final assert fails if done still doesn't hold.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    static String newPhone() {
        return String.format("139%08d", phones++);
    }

    static String base64(String phone) {
        // Base64.DEFAULT adds a trailing line break. The server decodes with a MIME decoder and
        // trims the result, so the phone still matches.
        return Base64.encodeToString(phone.getBytes(), Base64.DEFAULT);
    }

    /** Posts through HttpApi as the stored user and answers the server's JSON. */
    static JsonObject post(String path, String... keyValues) {
        HashMap<String, Object> params = new HashMap<>();
        // Reads keyValues in pairs as key then value. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        // A one-element array lets the anonymous callback set the answer that this method reads
        // once the loop in waitFor sees it.
        String[] body = new String[1];
        HttpApi.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                body[0] = (String) response;
            }

            @Override
            public void onFail(Object result) {
                // A failure becomes JSON with no data, so callers that read data fail with a
                // NullPointerException instead of waiting.
                body[0] = "{\"code\":\"fail\"}";
            }
        }, "post", params, path);
        waitFor(() -> body[0] != null);
        return new Gson().fromJson(body[0], JsonObject.class);
    }

    /** Asks the server for an SMS code for phone and answers it, as the server's log shows it. */
    static String smsCode(String phone) {
        post("api/User.Account/getphonecode", "phone", base64(phone));
        // Reads the code from the server object itself. The answer is null when the server refused
        // the phone.
        return server.smsCode(phone);
    }

    /** Signs phone in (a new user for a new phone) and stores its uid and token; answers the uid. */
    static String login(String phone) {
        // A refused login has no data and ends in a NullPointerException; a cancelled account, for
        // example, answers code 1028.
        JsonObject data = post("api/User.Account/loginByPhone", "phone", base64(phone), "code", smsCode(phone)).getAsJsonObject("data");
        // The test stores uid and token under these keys so that later posts run as this user;
        // ServerTest shows that a forged user_token is refused.
        UserPrefs.getInstance().putString("user_uid", data.get("uid").getAsString());
        UserPrefs.getInstance().putString("user_token", data.get("token").getAsString());
        return data.get("uid").getAsString();
    }

    /** Posts a moment as the stored user; answers its id. */
    static String addMoment(String... keyValues) {
        return post("api/Third.Moments/addMoments", keyValues).getAsJsonObject("data").get("moments_id").getAsString();
    }
}
