/*
 * Loads the library named mmmisc into the process; if the library is missing, this throws
 * UnsatisfiedLinkError.
 */
package cn.valtaria.jaohx;

/**
 * Loads the native security library behind mmMisc.
 */
public class NativeLoader {

    public static void load() {
        System.loadLibrary("mmmisc");
    }
}
