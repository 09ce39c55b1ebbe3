package one.widebox.dsejims2.components.utils;

import android.os.SystemClock;

/**
 * One debounce shared by every button of the app (main thread).
 */
public class ClickUtils {

    private static final long MIN_INTERVAL = 500;

    private static long lastClickTime = -MIN_INTERVAL;

    /**
     * True when called again less than MIN_INTERVAL ms after the last accepted tap; otherwise the
     * tap is accepted, its time recorded and false returned.
     */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long gap = now - lastClickTime;
        if (gap >= 0 && gap < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
