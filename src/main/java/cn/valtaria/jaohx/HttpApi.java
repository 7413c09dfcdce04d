/*
 * Sends each request on a new background thread and hands the body or the exception back on the
 * main thread. init must run before getInstance, and UserPrefs must be initialised because request
 * reads uid and token from it. send builds the query string, writes it as the body and reads the
 * whole response.
 */
package cn.valtaria.jaohx;

import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Posts form-encoded requests to the app's API server, adding the signed-in user's uid and token.
 */
public class HttpApi {

    private static HttpApi instance;
    private final String baseUrl;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpApi(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static void init(String baseUrl) {
        instance = new HttpApi(baseUrl);
    }

    public static HttpApi getInstance() {
        return instance;
    }

    public void request(ResponseCallback callback, String method, HashMap<String, Object> params, String path) {
        // Copying keeps uid and token out of the caller's map. A uid or token key the caller
        // passes is overwritten.
        HashMap<String, Object> form = new HashMap<>(params);
        form.put("uid", UserPrefs.getInstance().getString("user_uid", ""));
        form.put("token", UserPrefs.getInstance().getString("user_token", ""));
        new Thread(() -> {
            try {
                String body = send(method, form, path);
                // Both outcomes are posted through the main-looper handler, so callbacks may touch
                // views.
                mainHandler.post(() -> callback.onSuccess(body));
            } catch (Exception e) {
                mainHandler.post(() -> callback.onFail(e));
            }
        }).start();
    }

    private String send(String method, Map<String, Object> form, String path) throws Exception {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> entry : form.entrySet()) {
            // Separators go only between pairs, giving a=1&b=2 with no leading or trailing
            // ampersand.
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        connection.setRequestMethod(method.toUpperCase());
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(query.toString().getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The \\A delimiter makes next() return the whole stream, and an empty body gives an
            // empty string.
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }
}
