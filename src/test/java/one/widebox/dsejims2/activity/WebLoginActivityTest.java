package one.widebox.dsejims2.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.components.utils.PreferencesUtil;
import one.widebox.dsejims2.entity.User;
import one.widebox.dsejims2.service.UserService;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in on the launcher screen against the stand-in server: the right password lands on
 * the task list, a wrong one is answered with 9004 and its toast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WebLoginActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void chooseServer() {
        PreferencesUtil.putString(RuntimeEnvironment.getApplication(), "preferences_url", server.url());
    }

    private static void logIn(WebLoginActivity login, String no, String password) {
        ((EditText) login.findViewById(R.id.et_login_no)).setText(no);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ScreenTestSupport.allowNextTap();
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void loginLandsOnTheTaskList() throws Exception {
        final WebLoginActivity login = Robolectric.buildActivity(WebLoginActivity.class).setup().get();
        logIn(login, "A001", "1234");

        ScreenTestSupport.waitUntil("the task list to be opened", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        User user = UserService.findUser();
        assertNotNull(user);
        assertEquals("A001", user.getLoginId());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("A001", ((TextView) main.findViewById(R.id.tvRight)).getText().toString());
        // Today the stand-in server holds pending tasks of A001; the first tab lists them.
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        ScreenTestSupport.waitUntil("today's pending tasks", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        assertTrue(list.getAdapter().getItemCount() >= 3);
    }

    @Test
    public void wrongPasswordShowsTheServersToast() throws Exception {
        final WebLoginActivity login = Robolectric.buildActivity(WebLoginActivity.class).setup().get();
        final String wrongPassword = login.getString(R.string.app_9004);
        logIn(login, "A001", "9999");

        ScreenTestSupport.waitUntil("the 9004 toast", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return wrongPassword.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertNull(UserService.findUser());
    }
}
