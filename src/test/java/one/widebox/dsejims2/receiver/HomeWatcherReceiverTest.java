package one.widebox.dsejims2.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import one.widebox.dsejims2.components.EventBusUtils.EventBusUtil;
import one.widebox.dsejims2.entity.BaseEvent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registered as the task screens do (TaskStepOneActivity:703-705), the receiver tells them about
 * the home key and the recent-apps switch only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HomeWatcherReceiverTest {

    /** Stands in for a task screen's handleEvent. */
    public static class Screen {
        final List<String> types = new ArrayList<>();

        @Subscribe
        public void handleEvent(BaseEvent event) {
            types.add(event.type);
        }
    }

    private final Screen screen = new Screen();

    @After
    public void unregister() {
        EventBusUtil.unregister(screen);
    }

    @Test
    public void homeKeyAndRecentAppsPostTheSwitchEvent() {
        Context context = RuntimeEnvironment.getApplication();
        EventBusUtil.register(screen);
        context.registerReceiver(new HomeWatcherReceiver(), new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        for (String reason : new String[]{"homekey", "lock", "recentapps", null}) {
            Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            if (reason != null) {
                intent.putExtra("reason", reason);
            }
            context.sendBroadcast(intent);
        }
        shadowOf(Looper.getMainLooper()).idle();

        List<String> expected = new ArrayList<>();
        expected.add("Main_check_home_activitySwitch");
        expected.add("Main_check_home_activitySwitch");
        assertEquals(expected, screen.types);
    }
}
