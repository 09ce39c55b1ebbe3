/*
 * Robolectric test of app start-up. It checks that the application built from the manifest is a
 * SampleApplication, that SampleApplicationLike.getContext returns that same object, and that the
 * default Realm opens and can be queried for users. It then reads the package's launch intent,
 * checks that it names WebLoginActivity, and starts that screen to find its login button.
 */
package one.widebox.dsejims2.internal;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;
import one.widebox.dsejims2.R;
import one.widebox.dsejims2.activity.WebLoginActivity;
import one.widebox.dsejims2.entity.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The app starts as the manifest says: Tinker's application hands onCreate to
 * SampleApplicationLike, which keeps the context and configures Realm, and the launcher is the
 * login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsThroughTinkerIntoTheLoginScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SampleApplication);
        assertSame(RuntimeEnvironment.getApplication(), SampleApplicationLike.getContext());
        // Opening the default instance only works if a default configuration was set at start; it
        // is closed so the test leaves no Realm open.
        Realm realm = Realm.getDefaultInstance();
        assertNotNull(realm.where(User.class).findAll());
        realm.close();

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(WebLoginActivity.class.getName(), launch.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(WebLoginActivity.class, launch).setup().get();
        assertNotNull(login.findViewById(R.id.btn_login));
    }
}
