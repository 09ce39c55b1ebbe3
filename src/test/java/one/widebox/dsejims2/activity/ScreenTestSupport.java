package one.widebox.dsejims2.activity;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import one.widebox.dsejims2.components.utils.ClickUtils;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Small waits shared by the screen tests: replies from the stand-in server and Realm arrive on
 * other threads and are delivered through the main looper.
 */
final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    /**
     * Runs the main looper until the condition holds, failing after timeoutMs of real time.
     */
    static void waitUntil(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // A few ms of device time as well, so frames (layout, image loading) come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /**
     * The app ignores taps closer than its debounce interval (ClickUtils, on the device clock).
     * The test clock restarts for every test while that static state stays, so move the clock on
     * until a tap is accepted, then past the interval, so the next tap in the app counts.
     */
    static void allowNextTap() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (ClickUtils.isFastDoubleClick()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
