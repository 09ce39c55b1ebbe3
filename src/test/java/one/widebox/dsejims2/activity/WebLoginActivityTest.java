/*
 * Robolectric tests that drive the login screen against the server held by StubServerTestBase,
 * using the AppRun helpers to fill in and tap the form and to collect the next screen or toast. A
 * correct password must start MainActivity, store the user and let the task list fill. A wrong
 * password must start nothing and store no user. A raised minimum app version must open an
 * UpgradeActivity that back cannot close. The server object is shared by the whole class, so a
 * test that changes its settings restores them.
 */
package one.widebox.dsejims2.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.entity.User;
import one.widebox.dsejims2.internal.AppManager;
import one.widebox.dsejims2.service.UserService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in on the launcher screen against the stand-in server: the right password lands on
 * the task list, a wrong one is answered with 9004 and its toast, an app older than the server
 * serves with 9999 and the upgrade screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WebLoginActivityTest extends StubServerTestBase {

    public WebLoginActivityTest() {
        // One server for the whole class.
        super(true);
    }

    @Test
    public void loginLandsOnTheTaskList() throws Exception {
        WebLoginActivity login = Robolectric.buildActivity(WebLoginActivity.class).setup().get();
        AppRun.tapLogIn(login, "A001", "1234");

        // The intent the login screen started after the reply; it is then used to build
        // MainActivity, so the main screen opens with what login passed it.
        Intent next = AppRun.nextIntent(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        User user = UserService.findUser();
        assertNotNull(user);
        assertEquals("A001", user.getLoginId());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("A001", ((TextView) main.findViewById(R.id.tvRight)).getText().toString());
        // Today the stand-in server holds pending tasks of A001; the first tab lists them.
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        // The tasks arrive asynchronously, so the test polls until the adapter exists and holds a
        // row, with AppRun.WAIT as the limit.
        AppRun.waitUntil("today's pending tasks", AppRun.WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        // At least three pending tasks of A001 are expected from the server's data for today.
        assertTrue(list.getAdapter().getItemCount() >= 3);
    }

    @Test
    public void wrongPasswordShowsTheServersToast() throws Exception {
        WebLoginActivity login = Robolectric.buildActivity(WebLoginActivity.class).setup().get();
        AppRun.tapLogIn(login, "A001", "9999");

        // The toast text is the app's string resource for code 9004, so it is compared against
        // that resource rather than a literal.
        AppRun.waitForToast(login.getString(R.string.app_9004));
        // No started activity and no stored user show that the failed login left the app on the
        // login screen with nothing saved.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertNull(UserService.findUser());
    }

    @Test
    public void aVersionBelowTheServersMinimumOpensTheUpgradeScreenThatBackCannotLeave() throws Exception {
        // Raising the server's minimum to 2017 makes it refuse this app's version with 9999.
        server.setMinAppVersion(2017);
        try {
            WebLoginActivity login = Robolectric.buildActivity(WebLoginActivity.class).setup().get();
            AppRun.tapLogIn(login, "A001", "1234");

            Activity upgrade = AppRun.next(login);
            assertTrue(upgrade instanceof UpgradeActivity);
            assertEquals("升級", ((TextView) upgrade.findViewById(R.id.tvTitle)).getText().toString());
            // The upgrade screen hides its back image, and pressing back must neither finish it
            // nor change the current activity in AppManager.
            assertEquals(View.GONE, upgrade.findViewById(R.id.backImage).getVisibility());
            AppRun.pressBack(upgrade);
            assertFalse(upgrade.isFinishing());
            assertSame(upgrade, AppManager.getAppManager().currentActivity());
            assertNull(UserService.findUser());
        } finally {
            // Restored in finally because the server is shared with the other tests of this class,
            // which log in normally at 2016.
            server.setMinAppVersion(2016);
        }
    }
}
