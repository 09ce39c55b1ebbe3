package one.widebox.dsejims2.internal;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * The stack of open screens: each screen adds itself in onCreate and is closed through here, so
 * the top of the stack is the screen in front (main thread).
 */
public class AppManager {

    private static AppManager instance;

    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * The screen in front, i.e. the last one added and not yet finished.
     */
    public Activity currentActivity() {
        removeFinished();
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * Finishes the screen in front and takes it off the stack.
     */
    public void finishActivity() {
        removeFinished();
        if (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
    }

    /**
     * Finishes every screen of this class and takes them off the stack.
     */
    public void finishActivity(Class<?> cls) {
        for (int index = indexOf(cls); index >= 0; index = indexOf(cls)) {
            activityStack.remove(index).finish();
        }
    }

    /**
     * True when an unfinished screen of this class is on the stack.
     */
    public boolean isActivityExist(Class<?> cls) {
        return indexOf(cls) >= 0;
    }

    /**
     * Returns to the screen of this class by finishing every other screen, above and below it.
     */
    public void backToLoginActivity(Class<?> cls) {
        int index = indexOf(cls);
        if (index < 0) {
            return;
        }
        Activity target = activityStack.get(index);
        for (Activity activity : activityStack) {
            if (activity != target) {
                activity.finish();
            }
        }
        activityStack.clear();
        activityStack.add(target);
    }

    /**
     * Returns to the topmost screen of this class by finishing every screen above it.
     */
    public void backToActivity(Class<?> cls) {
        int index = indexOf(cls);
        if (index < 0) {
            return;
        }
        while (activityStack.size() > index + 1) {
            activityStack.pop().finish();
        }
    }

    /**
     * Finishes every screen, which closes the app.
     */
    public void AppExit(Context context) {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * Index of the topmost unfinished screen of this class, or -1.
     */
    private int indexOf(Class<?> cls) {
        removeFinished();
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i).getClass().equals(cls)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Drops screens that were closed some other way (finish() or the system).
     */
    private void removeFinished() {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity.isFinishing() || activity.isDestroyed()) {
                activityStack.remove(i);
            }
        }
    }
}
