package one.widebox.dsejims2.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.components.utils.PreferencesUtil;
import one.widebox.dsejims2.internal.AppManager;
import one.widebox.dsejims2.internal.SampleApplicationLike;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user does for the job tests: from the launcher, logged in against the
 * stand-in server, each next screen started from the intent the previous one sent.
 */
final class AppRun {

    static final long WAIT = 20000;

    private AppRun() {
    }

    /**
     * Forgets the screens and event subscribers that earlier tests left in static state, and
     * points the app at the server.
     */
    static void reset(StubServer server) throws Exception {
        AppManager.getAppManager().AppExit(RuntimeEnvironment.getApplication());
        Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
        PreferencesUtil.putString(RuntimeEnvironment.getApplication(), "preferences_url", server.url());
        // The flag that keeps a second re-login or back-to-list dialog from showing is static too.
        SampleApplicationLike.setDialogShow(false);
    }

    /**
     * Logs in on the launcher screen and returns the task list once today's tasks are drawn.
     */
    static MainActivity logIn(String no, String password) throws Exception {
        final WebLoginActivity login = Robolectric.buildActivity(WebLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_no)).setText(no);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ScreenTestSupport.allowNextTap();
        login.findViewById(R.id.btn_login).performClick();
        final MainActivity main = (MainActivity) next(login);
        // The list is drawn once the day's tasks came back and were stored.
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        ScreenTestSupport.waitUntil("the task list", WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        return main;
    }

    /**
     * Waits for the screen that activity starts, then creates, starts and resumes it.
     */
    static Activity next(final Activity activity) throws Exception {
        ScreenTestSupport.waitUntil("a screen started from " + activity.getClass().getSimpleName(), WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * A tap on a debounced control, for redraw().
     */
    static Runnable click(final View view) {
        return new Runnable() {
            @Override
            public void run() {
                ScreenTestSupport.allowNextTap();
                view.performClick();
            }
        };
    }

    /**
     * Runs the action and waits until the task list has been drawn anew from the local store.
     */
    static void redraw(MainActivity main, Runnable action) throws Exception {
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        final RecyclerView.Adapter<?> before = list.getAdapter();
        action.run();
        ScreenTestSupport.waitUntil("the task list to be drawn again", WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != before;
            }
        });
    }

    /**
     * The task numbers of the rows shown, top to bottom.
     */
    static List<String> shownNos(MainActivity main) throws Exception {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        List<String> nos = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            nos.add(((TextView) rowAt(list, i).findViewById(R.id.no)).getText().toString());
        }
        return nos;
    }

    /**
     * The row of the task, scrolled into view.
     */
    static View row(MainActivity main, long taskId) throws Exception {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = rowAt(list, i);
            if (("IT-" + taskId).equals(((TextView) row.findViewById(R.id.no)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row for task " + taskId);
    }

    private static View rowAt(final RecyclerView list, final int position) throws Exception {
        list.scrollToPosition(position);
        ScreenTestSupport.waitUntil("row " + position, WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
