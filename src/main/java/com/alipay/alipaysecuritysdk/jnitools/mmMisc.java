/*
 * Declares Java entry points whose bodies are implemented in native code, so the class itself
 * holds no logic. Its static initializer calls NativeLoader.load, which runs when the class is
 * first initialized, before any of these methods can be invoked.
 */
package com.alipay.alipaysecuritysdk.jnitools;

import android.content.Context;

import cn.valtaria.jaohx.NativeLoader;

/**
 * security sdk使用的杂项别的功能函数放在这里
 */

public class mmMisc {

    private static final int SLEEP_SECTION = 50;

    private static final String MM_STORAGE_KEY = "MM_STORAGE_0";

    static {
        // 加载 native 库
        NativeLoader.load();
    }

    private static native String generateUniqueString(int times);

    private static native byte[] generateRandomSequence(int len);

    /**
     * Declared void, so the caller gets no return value to report how the native call went.
     */
    public static native void recordError(String file, String msg, int level);

    public static native String uploadCustomData(String bid, String type, int dataSize, int compress);

    public static native String sendSerializedData(Context cxt, String data);

    public static native String uploadCustomFile(String fullPathName);

    public static native String mmDoubleCheck(String target, int swtichNumber);

    public static native String getFatalSwitch(Context cxt, int businessCode);

    public static native void burnedPoint(String tag);

    public static native String processFeature();

    //辅助接口
    public static native String getPath(Context cxt);

    private static native String getCurrentProcessName(Context context);

    /**
     * The class keeps no cached Context, so each context-dependent method takes one as a
     * parameter.
     */
    public static native boolean isMainProcess (Context context);
}
