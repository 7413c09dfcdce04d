/*
 * Keeps the activity passed to its constructor, and exit acts through that activity, so each
 * helper is tied to one screen.
 */
package cn.valtaria.jaohx;

import android.app.Activity;

/**
 * Leaves the app from the login screen.
 */
public class LoginExitHelper {

    private final Activity activity;

    public LoginExitHelper(Activity activity) {
        this.activity = activity;
    }

    /** Finishes this activity and every activity of the app below it in the task. */
    public void exit() {
        activity.finishAffinity();
    }
}
