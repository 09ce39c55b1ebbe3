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
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import java.time.Duration;
import one.widebox.dsejims2.components.utils.ClickUtils;
import one.widebox.dsejims2.entity.LiveRecord;
import one.widebox.dsejims2.enums.InspectionTaskFileType;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs the app as a user does for the screen tests: from the launcher, logged in against the
 * stand-in server, each next screen started from the intent the previous one sent. Replies from
 * the server and Realm arrive on other threads and are delivered through the main looper, so the
 * tests wait for what they expect with waitUntil.
 */
final class AppRun {

    static final long WAIT = 20000;

    private AppRun() {
    }

    /**
     * Runs the main looper until the condition holds, failing after timeoutMs of real time.
     */
    static void waitUntil(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // A few ms of device time as well, so frames (layout, image loading) come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /**
     * The app ignores taps closer than its debounce interval (ClickUtils, on the device clock).
     * The test clock restarts for every test while that static state stays, so move the clock on
     * until a tap is accepted, then past the interval, so the next tap in the app counts.
     */
    static void allowNextTap() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (ClickUtils.isFastDoubleClick()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Runs what is due on the main looper.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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
     * Types the login number and the password on the login screen and taps its login button.
     */
    static void tapLogIn(WebLoginActivity login, String no, String password) {
        ((EditText) login.findViewById(R.id.et_login_no)).setText(no);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        allowNextTap();
        login.findViewById(R.id.btn_login).performClick();
    }

    /**
     * Logs in on the launcher screen and returns the task list once today's tasks are drawn.
     */
    static MainActivity logIn(String no, String password) throws Exception {
        final WebLoginActivity login = Robolectric.buildActivity(WebLoginActivity.class).setup().get();
        tapLogIn(login, no, password);
        final MainActivity main = (MainActivity) next(login);
        // The list is drawn once the day's tasks came back and were stored.
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        waitUntil("the task list", WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        return main;
    }

    /**
     * Waits for the screen that activity starts and returns the intent it was started with.
     */
    static Intent nextIntent(final Activity activity) throws Exception {
        waitUntil("a screen started from " + activity.getClass().getSimpleName(), WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Waits for the screen that activity starts, then creates, starts and resumes it; the
     * controller drives the screen's life cycle further.
     */
    static ActivityController<? extends Activity> nextController(Activity activity) throws Exception {
        Intent intent = nextIntent(activity);
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * Waits for the screen that activity starts, then creates, starts and resumes it.
     */
    static Activity next(Activity activity) throws Exception {
        return nextController(activity).get();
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
        waitUntil("the dialog " + title, WAIT, new Callable<Boolean>() {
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
     * Waits for the latest toast to be this text.
     */
    static void waitForToast(final String text) throws Exception {
        waitUntil("the toast " + text, WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * A tap on a debounced control (dialog buttons answer through the main looper), for redraw().
     */
    static Runnable click(final View view) {
        return new Runnable() {
            @Override
            public void run() {
                allowNextTap();
                view.performClick();
                idle();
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
     * The back key, pressed and released.
     */
    static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Taps the task's card in the list shown.
     */
    static void tapTask(MainActivity main, long taskId) throws Exception {
        click(row(main, taskId).findViewById(R.id.viewpager)).run();
    }

    /**
     * Opens the pending task from the list shown and answers yes to the start question; a task
     * whose session was cancelled is asked about first and opened through "打開巡查".
     */
    static TaskStepOneActivity startedStepOne(MainActivity main, long taskId) throws Exception {
        tapTask(main, taskId);
        if (Boolean.TRUE.equals(InspectionTaskService.findByInspectionTaskId(taskId).getTimeRuleCancel())) {
            click(waitForDialog(main.getString(R.string.task_no_dialog_title) + taskId).getButton(DialogInterface.BUTTON_NEGATIVE)).run();
        }
        TaskStepOneActivity stepOne = (TaskStepOneActivity) next(main);
        // The start question, wherever a progress dialog of the list ended up.
        final String question = main.getString(R.string.task_inspection_start);
        final AlertDialog[] start = new AlertDialog[1];
        waitUntil("the start question", WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog instanceof AlertDialog && dialog.isShowing() && question.equals(message((AlertDialog) dialog))) {
                        start[0] = (AlertDialog) dialog;
                    }
                }
                return start[0] != null;
            }
        });
        start[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return stepOne;
    }

    /**
     * Step two of the pending task, reached through step one's Next.
     */
    static TaskStepTwoActivity stepTwo(MainActivity main, long taskId) throws Exception {
        TaskStepOneActivity stepOne = startedStepOne(main, taskId);
        allowNextTap();
        stepOne.findViewById(R.id.button_next).performClick();
        return (TaskStepTwoActivity) next(stepOne);
    }

    /**
     * Opens the task from today's list, starts it and goes on to step two; the step-two form is
     * filled through the app's services (teacher and staff present, every step-one question
     * answered, one photo) and the preview opened as step two's Next does.
     */
    static ActivityController<PreviewActivity> filledPreview(MainActivity main, long taskId) throws Exception {
        TaskStepTwoActivity stepTwo = stepTwo(main, taskId);

        InspectionTask task = InspectionTaskService.findByInspectionTaskId(taskId);
        task.setSituation("USUAL_OFFICE");
        task.setTeacherName("陳大文");
        task.setOrganizationStaffName("李主任");
        task.setStudentNum(5);
        task.setMakeupNum(1);
        task.setMaleNum(3);
        task.setFemaleNum(2);
        task.setRemark("課堂正常進行");
        InspectionTaskService.saveOrUpdate(task);
        for (LiveRecord record : LiveRecordService.listLiveRecord(taskId)) {
            if (LiveRecord.STEP_1.equals(record.getStep())) {
                LiveRecordService.saveOrUpdateAnswerNum(record.getId(), 1);
            }
        }
        storeFile(taskId, InspectionTaskFileType.PHOTO.getValue(), "");

        Intent intent = new Intent(stepTwo, PreviewActivity.class);
        intent.putExtra("inspectionTaskId", Long.valueOf(taskId));
        ActivityController<PreviewActivity> preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        idle();
        return preview;
    }

    /**
     * The screen is shown again after a screen above it closed: stopped, restarted, resumed.
     */
    static void again(ActivityController<?> controller) {
        controller.pause().stop();
        controller.restart().resume();
        idle();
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
            storeFile(taskId, type, "");
        }
        RemindTaskService.saveOrUpdate(taskId, StringHelper.format(task.getDate()));
        idle();
    }

    /**
     * Stores a not yet uploaded file of the task, "draft_[taskId]_[type].jpg", as a photo taken
     * (under its file name) or a signature drawn (one of its type) is stored: a small JPEG on disk
     * and its InspectionTaskFile, which is returned.
     */
    static InspectionTaskFile storeFile(long taskId, String type, String remark) throws Exception {
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "draft_" + taskId + "_" + type + ".jpg");
        writeJpeg(jpeg.toString());
        InspectionTaskFile file = new InspectionTaskFile();
        file.setNo(jpeg.getName());
        file.setInspectionTaskId(taskId);
        file.setType(type);
        file.setLocalFilePath(jpeg.toString());
        file.setFileName(jpeg.getName());
        file.setRemark(remark);
        if (InspectionTaskFileType.PHOTO.getValue().equals(type)) {
            InspectionTaskFileService.saveOrUpdate(file, new Handler(Looper.getMainLooper()));
        } else {
            InspectionTaskFileService.saveOrUpdate2(file, new Handler(Looper.getMainLooper()));
        }
        idle();
        return file;
    }

    /**
     * Writes a small JPEG of one colour, rgb(200, 60, 40), to the path.
     */
    static void writeJpeg(String path) throws Exception {
        writeJpeg(path, 64, 48);
    }

    /** As writeJpeg(path), of this size. */
    static void writeJpeg(String path, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 40));
        OutputStream out = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        out.close();
    }

    /**
     * Runs the action and waits until the task list has been drawn anew from the local store.
     */
    static void redraw(MainActivity main, Runnable action) throws Exception {
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        final RecyclerView.Adapter<?> before = list.getAdapter();
        action.run();
        waitUntil("the task list to be drawn again", WAIT, new Callable<Boolean>() {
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
        waitUntil("row " + position, WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The texts of all visible TextViews (EditTexts and buttons included) below the view, in
     * layout order.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * The row titled title shows value right below it.
     */
    static void assertFollows(List<String> texts, String title, String value) {
        int at = texts.indexOf(title);
        assertTrue("no row " + title + " in " + texts, at >= 0 && at + 1 < texts.size());
        assertEquals(title, value, texts.get(at + 1));
    }

    /**
     * The first TextView below the view that shows exactly this text, or null.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
