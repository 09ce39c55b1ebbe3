/*
 * Runs the login-to-server-choice path under Robolectric. With the saved server address blank, a
 * login attempt only toasts a hint naming the settings and starts nothing. The settings button
 * then starts SelectUrlActivity, and tapping its first address writes it to preferences_url and
 * closes the screen. The Intent captured from the login screen is fed to the second activity, so
 * the two steps run as one flow.
 */
package one.widebox.dsejims2.activity;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.components.utils.PreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With no server chosen, login asks for one; the settings button of the login screen opens the
 * server choice, and a tapped address is saved as preferences_url.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SelectUrlFromLoginTest {

    @Before
    public void noServerChosen() {
        // Runs before each test so an address saved earlier, such as the one this test saves,
        // can't let the login go out.
        PreferencesUtil.putString(RuntimeEnvironment.getApplication(), "preferences_url", "");
    }

    @Test
    public void settingsChosenFromLoginSavesTheServerAddress() {
        WebLoginActivity login = Robolectric.buildActivity(WebLoginActivity.class).setup().get();

        // Without a server the login is not sent; the user is sent to the settings.
        AppRun.tapLogIn(login, "insp1", "secret");
        String toast = ShadowToast.getTextOfLatestToast();
        assertNotNull(toast);
        assertTrue(toast, toast.contains(login.getString(R.string.general_setting)));
        // peekNextStartedActivity leaves the queue untouched; null proves the failed login started
        // no screen, so the next getNextStartedActivity sees only the settings launch.
        assertNull(shadowOf(login).peekNextStartedActivity());

        login.findViewById(R.id.btn_setting).performClick();
        // getNextStartedActivity removes the intent from the queue, so a second call would not
        // return it again.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SelectUrlActivity.class.getName(), next.getComponent().getClassName());

        // Built from the captured intent, so the screen gets whatever extras the login screen
        // sent.
        SelectUrlActivity select = Robolectric.buildActivity(SelectUrlActivity.class, next).setup().get();
        TextView address = (TextView) select.findViewById(R.id.select1);
        // The address is read before the click so the saved preference can be compared with it
        // afterwards.
        String chosen = address.getText().toString();
        assertFalse(chosen.isEmpty());
        // The click both saves the address and finishes the screen, as the next two assertions
        // check.
        address.performClick();

        assertEquals(chosen, PreferencesUtil.getString(RuntimeEnvironment.getApplication(), "preferences_url"));
        assertTrue(select.isFinishing());
    }
}
