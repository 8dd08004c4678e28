package com.selrotra.tenement.utils;

/**
 * Guards against repeated taps.
 */
public class CommonUtils {

    private static final long INTERVAL = 800;
    private static long lastClickTime;

    /**
     * True when the previous call was less than 800 ms ago; each call that is not a fast double
     * click becomes the new reference time.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 <= timeD && timeD < INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
