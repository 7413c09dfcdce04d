/*
 * Multiplies by density and adds 0.5 before truncating, so results round to nearest: at density
 * 1.5, 10dp gives 15 and 3dp gives 5.
 */
package com.valtaria.majiabao.common.utils;

import android.content.Context;

/**
 * dp to px on the screen's density.
 */
public class DpPxConversion {

    private static final DpPxConversion instance = new DpPxConversion();

    public static DpPxConversion getInstance() {
        return instance;
    }

    public int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
