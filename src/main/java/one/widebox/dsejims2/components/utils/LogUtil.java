package one.widebox.dsejims2.components.utils;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Logcat output and Bugly reports of handled errors. Called from any thread.
 */
public class LogUtil {

    private static final String TAG = "DsedjImsLog";

    /**
     * Logcat cuts an entry at about 4000 characters, so long text (whole JSON replies) is logged
     * in pieces.
     */
    private static final int MAX_LENGTH = 4000;

    public static void d4k(String msg) {
        String text = String.valueOf(msg);
        for (int start = 0; start < text.length(); start += MAX_LENGTH) {
            Log.d(TAG, text.substring(start, Math.min(text.length(), start + MAX_LENGTH)));
        }
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    /**
     * The throwable and its stack trace as text; never null.
     */
    public static String getStackMsg(Throwable t) {
        return Log.getStackTraceString(t);
    }

    /**
     * Reports a handled error to Bugly; Bugly only takes a Throwable, so the text is wrapped in one.
     */
    public static void postCatchedException(String msg) {
        CrashReport.postCatchedException(new Throwable(msg));
    }
}
