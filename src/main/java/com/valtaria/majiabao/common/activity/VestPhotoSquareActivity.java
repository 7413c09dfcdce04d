/*
 * Builds one full-screen ImageView in code and loads a single URL into it. position defaults to 0
 * and must lie inside the list, or get throws.
 */
package com.valtaria.majiabao.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import cn.valtaria.jaohx.ImageLoader;

/**
 * Shows the photo at "position" of "photo_urls".
 */
public class VestPhotoSquareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView photo = new ImageView(this);
        setContentView(photo);
        String url = getIntent().getStringArrayListExtra("photo_urls").get(getIntent().getIntExtra("position", 0));
        ImageLoader.with(this).load(url).into(photo);
    }
}
