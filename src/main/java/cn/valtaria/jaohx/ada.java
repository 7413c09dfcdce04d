package cn.valtaria.jaohx;

/**
 * Loads the native security library behind mmMisc.
 */
public class ada {

    public static void O000000o() {
        System.loadLibrary("mmmisc");
    }
}
