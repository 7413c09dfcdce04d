/*
 * Returns Picasso's shared instance for the context, so callers chain load and into on it.
 */
package cn.valtaria.jaohx;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * Image loading: with(context).load(url).into(imageView), handed on to Picasso.
 */
public class ImageLoader {

    public static Picasso with(Context context) {
        return Picasso.with(context);
    }
}
