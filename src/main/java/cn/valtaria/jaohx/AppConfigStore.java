/*
 * A second UserPrefs store over its own SharedPreferences; UserPrefs.init fills instance, so
 * getInstance returns null before that.
 */
package cn.valtaria.jaohx;

import android.content.SharedPreferences;

/**
 * The app's configuration from the server, kept apart from the user's values.
 */
public class AppConfigStore extends UserPrefs {

    static AppConfigStore instance;

    AppConfigStore(SharedPreferences preferences) {
        super(preferences);
    }

    public static AppConfigStore getInstance() {
        return instance;
    }
}
