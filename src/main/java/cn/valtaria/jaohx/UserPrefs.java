/*
 * Wraps one SharedPreferences file with typed getters and setters, and put turns any object into a
 * JSON string through JsonParser. init creates both this store and AppConfigStore, so nothing here
 * works before it runs, and getInstance returns null until then.
 */
package cn.valtaria.jaohx;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's stored values. put stores any object as JSON.
 */
public class UserPrefs {

    private static UserPrefs instance;
    private final SharedPreferences preferences;

    /**
     * Package-private, so only init and the AppConfigStore subclass build stores.
     */
    UserPrefs(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** Called once by the Application: opens this store and {@link AppConfigStore}. */
    public static void init(Context context) {
        instance = new UserPrefs(context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE));
        AppConfigStore.instance = new AppConfigStore(context.getSharedPreferences("app_config", Context.MODE_PRIVATE));
    }

    public static UserPrefs getInstance() {
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        // apply writes in the background, but later reads through the same SharedPreferences
        // already see the value.
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void put(String key, Object value) {
        putString(key, new JsonParser().toJson(value));
    }
}
