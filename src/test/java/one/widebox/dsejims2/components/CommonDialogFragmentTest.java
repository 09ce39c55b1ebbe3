/*
 * Robolectric test that opens a confirm dialog through DialogHelper on a ViewErrorActivity,
 * recreates the activity as a configuration change would, and checks that the fragment tagged
 * "DialogHelper:confirm" is gone afterwards. The main looper is idled after each step so pending
 * fragment transactions run before the lookup.
 */
package one.widebox.dsejims2.components;

import android.os.Looper;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import one.widebox.dsejims2.activity.ViewErrorActivity;
import one.widebox.dsejims2.components.utils.DialogHelper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A confirm dialog that is open when the system recreates its screen, as on a rotation, has lost
 * the callback that builds it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogFragmentTest {

    @Test
    public void aConfirmDialogOpenWhenTheScreenIsRecreatedClosesItself() {
        ActivityController<ViewErrorActivity> controller = Robolectric.buildActivity(ViewErrorActivity.class).setup();
        DialogHelper.showConfirmDialog(controller.get().getSupportFragmentManager(), "OK", "message", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(dialog(controller.get()));

        // recreate() destroys the activity and builds a new one that restores its fragments; the
        // dialog is expected to remove itself then.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(dialog(controller.get()));
    }

    /**
     * Looks the dialog up under the tag DialogHelper shows it with; null means no such fragment is
     * in the manager.
     */
    private static Fragment dialog(ViewErrorActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("DialogHelper:confirm");
    }
}
