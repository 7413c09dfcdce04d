/*
 * Builds the whole screen in code as one TextView showing the "to_nickname" extra. Without that
 * extra the text is null and the view shows nothing.
 */
package com.valtaria.majiabao;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Chat with "toUid" (swb.jap.ab.GZ): shows who the chat is with.
 */
public class VestChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("to_nickname"));
        setContentView(title);
    }
}
