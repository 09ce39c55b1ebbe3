/*
 * Checks, under Robolectric, how AppManager's singleton stack tracks screens. It covers the back
 * key, backToActivity and backToLoginActivity: each finishes a chosen set of activities and must
 * leave a specific one current. It also covers how BaseActivity's handler turns message codes into
 * toasts. Plain screens are pushed by hand through screenBelow, while SelectUrlActivity is already
 * on top after its own setup, so the order of the helper calls fixes the stack order. The stack is
 * static state shared by every test, so clearStack runs around each one.
 */
package one.widebox.dsejims2.activity;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import one.widebox.dsejims2.internal.AppManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens close and return through AppManager's stack, and BaseActivity's handler shows
 * MessageUtil's text for codes it does not handle itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScreenStackTest {

    @Before
    @After
    public void clearStack() {
        // Annotated both @Before and @After, so it runs around every test and keeps screens one
        // test leaves on the static singleton from reaching the next.
        AppManager.getAppManager().AppExit(null);
    }

    /** A screen below, added to the stack as every screen does in onCreate. */
    private Activity screenBelow() {
        // setup() drives the activity to resumed before it is pushed, so the push order, not the
        // creation, decides where it sits in the stack.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppManager.getAppManager().addActivity(activity);
        return activity;
    }

    private SelectUrlActivity selectUrl() {
        // No addActivity here: the first test's assertion shows the screen is already current once
        // setup returns.
        return Robolectric.buildActivity(SelectUrlActivity.class).setup().get();
    }

    @Test
    public void backKeyClosesOnlyTheScreenInFront() {
        Activity below = screenBelow();
        SelectUrlActivity front = selectUrl();
        // Shows setup alone put the screen above `below`, so the back key has a known target.
        assertSame(front, AppManager.getAppManager().currentActivity());

        // The back key goes straight to onKeyDown, with no dispatch through the window.
        front.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(front.isFinishing());
        assertFalse(below.isFinishing());
        // Finishing also removed the screen from the stack, so the one below is current again and
        // no SelectUrlActivity is left.
        assertSame(below, AppManager.getAppManager().currentActivity());
        assertFalse(AppManager.getAppManager().isActivityExist(SelectUrlActivity.class));
    }

    @Test
    public void backToActivityFinishesOnlyTheScreensAboveIt() {
        Activity bottom = screenBelow();
        SelectUrlActivity target = selectUrl();
        Activity above1 = screenBelow();
        Activity above2 = screenBelow();

        // Stack from bottom to top is bottom, target, above1, above2; only the two above the
        // target may finish.
        AppManager.getAppManager().backToActivity(SelectUrlActivity.class);

        assertTrue(above1.isFinishing());
        assertTrue(above2.isFinishing());
        assertFalse(target.isFinishing());
        assertFalse(bottom.isFinishing());
        assertSame(target, AppManager.getAppManager().currentActivity());
        // The next back press closes that screen and shows the one below.
        AppManager.getAppManager().finishActivity();
        // The no-argument finishActivity closed the current screen, the target, so bottom is on
        // top.
        assertSame(bottom, AppManager.getAppManager().currentActivity());
    }

    @Test
    public void backToLoginActivityKeepsOnlyThatScreen() {
        Activity bottom = screenBelow();
        SelectUrlActivity target = selectUrl();
        Activity above = screenBelow();

        // Precondition checked first, so the assertions below test the clearing and not a screen
        // that was never stacked.
        assertTrue(AppManager.getAppManager().isActivityExist(SelectUrlActivity.class));
        // Unlike backToActivity, this finishes screens both below and above the target, leaving it
        // alone on the stack.
        AppManager.getAppManager().backToLoginActivity(SelectUrlActivity.class);

        assertTrue(bottom.isFinishing());
        assertTrue(above.isFinishing());
        assertFalse(target.isFinishing());
        assertSame(target, AppManager.getAppManager().currentActivity());
    }

    @Test
    public void unhandledCodeShowsItsAppString() {
        SelectUrlActivity screen = selectUrl();
        // getIdentifier returns 0 when no such resource exists, so the next check fails early if
        // the string is missing.
        int id = screen.getResources().getIdentifier("app_5004", "string", screen.getPackageName());
        assertNotEquals(0, id);

        // The message is queued on the main looper; idle() runs it so the toast exists before it
        // is read.
        screen.handler.sendEmptyMessage(5004);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(id), ShadowToast.getTextOfLatestToast());

        // For a code with no matching text the test only requires the toast to carry the number
        // itself.
        screen.handler.sendEmptyMessage(12345);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("12345"));
    }
}
