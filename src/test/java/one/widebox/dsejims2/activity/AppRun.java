package one.widebox.dsejims2.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.components.utils.PreferencesUtil;
import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.entity.InspectionTask;
import one.widebox.dsejims2.entity.InspectionTaskFile;
import one.widebox.dsejims2.internal.AppManager;
import one.widebox.dsejims2.internal.SampleApplicationLike;
import one.widebox.dsejims2.service.InspectionTaskFileService;
import one.widebox.dsejims2.service.InspectionTaskService;
import one.widebox.dsejims2.service.LiveRecordService;
import one.widebox.dsejims2.service.RemindTaskService;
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
     * Calls the server as another client would, with this token, and returns the code it answers.
     */
    static int post(StubServer server, String apiName, String token, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/api/user?apikey=API_KEY&token="
                + token + "&apiname=" + apiName + "&deviceid=DEVICE_ID&app=2016&api=2").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8");
        int code = JsonParser.parseReader(in).getAsJsonObject().get("code").getAsInt();
        in.close();
        return code;
    }

    /**
     * Waits for the dialog with this title to show.
     */
    static AlertDialog waitForDialog(final String title) throws Exception {
        ScreenTestSupport.waitUntil("the dialog " + title, WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof AlertDialog && dialog.isShowing()
                        && title.equals(((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
            }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * A tap on a debounced control (dialog buttons answer through the main looper), for redraw().
     */
    static Runnable click(final View view) {
        return new Runnable() {
            @Override
            public void run() {
                ScreenTestSupport.allowNextTap();
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        };
    }

    /**
     * A pull-to-refresh of the list (the swipe layout calls the screen, its listener).
     */
    static Runnable refresh(final MainActivity main) {
        return new Runnable() {
            @Override
            public void run() {
                main.onRefresh();
            }
        };
    }

    /**
     * A tap on one of the list's five status tabs (0 all, 1 pending, 2 inspected, 3 finished,
     * 4 cancelled).
     */
    static Runnable tab(MainActivity main, final int index) {
        final TabLayout tabs = (TabLayout) main.findViewById(R.id.tablayout);
        return new Runnable() {
            @Override
            public void run() {
                tabs.getTabAt(index).select();
            }
        };
    }

    /**
     * Leaves the task as the preview's Save does, a draft ready to submit from the list: its form
     * and one answer edited, a small JPEG on disk for each file type, and its RemindTask.
     */
    static void saveDraft(long taskId, String... fileTypes) throws Exception {
        InspectionTask task = InspectionTaskService.findByInspectionTaskId(taskId);
        task.setBeginArrivalTime("10:05");
        task.setEndArrivalTime("11:20");
        task.setSituation("USUAL_OFFICE");
        task.setTeacherName("王老師");
        task.setOrganizationStaffName("陳主任");
        task.setStudentNum(12);
        task.setMaleNum(7);
        task.setFemaleNum(5);
        InspectionTaskService.saveOrUpdate(task);
        LiveRecordService.saveOrUpdateAnswerNum(taskId * 100 + 1, 2);
        for (String type : fileTypes) {
            storeFile(taskId, type);
        }
        RemindTaskService.saveOrUpdate(taskId, StringHelper.format(task.getDate()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stores a not yet uploaded file of the task, "draft_[taskId]_[type].jpg", as a photo taken or
     * a signature drawn is stored: a small JPEG on disk and its InspectionTaskFile.
     */
    static void storeFile(long taskId, String type) throws Exception {
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "draft_" + taskId + "_" + type + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        OutputStream out = new FileOutputStream(jpeg);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        out.close();
        InspectionTaskFile file = new InspectionTaskFile();
        file.setNo(jpeg.getName());
        file.setInspectionTaskId(taskId);
        file.setType(type);
        file.setLocalFilePath(jpeg.toString());
        file.setFileName(jpeg.getName());
        file.setRemark("");
        InspectionTaskFileService.saveOrUpdate(file, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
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
