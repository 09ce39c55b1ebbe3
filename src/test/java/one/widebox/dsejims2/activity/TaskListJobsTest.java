/*
 * Runs each job of the task list as inspector A001, through the list's own buttons and dialogs.
 * Each result is checked three ways: what the list shows (task numbers in order, the date text,
 * toasts and dialogs), what the server then holds (server.task, server.fileNames, AppRun.post),
 * and what the local services store. The expected rows rely on the server's fixed days: seven
 * tasks today on the "all" tab, two each yesterday and tomorrow, and none twenty days ahead. day
 * gives dates relative to today, and giveReason wraps the reason dialogs. assertOpened checks
 * which screen a tap started, and openDatePicker opens the picker from the date text.
 */
package one.widebox.dsejims2.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.components.utils.CalendarHelper;
import one.widebox.dsejims2.components.utils.PreferencesUtil;
import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.entity.InspectionTask;
import one.widebox.dsejims2.entity.InspectionTaskFile;
import one.widebox.dsejims2.enums.InspectionTaskStatus;
import one.widebox.dsejims2.internal.AppManager;
import one.widebox.dsejims2.service.InspectionTaskFileService;
import one.widebox.dsejims2.service.InspectionTaskService;
import one.widebox.dsejims2.service.LiveRecordService;
import one.widebox.dsejims2.service.RemindTaskService;
import one.widebox.dsejims2.service.UserService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the task list, run from the login screen against the stand-in server: listing a
 * day's tasks, opening, cancelling and submitting them, re-uploading, logging out and leaving.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskListJobsTest extends StubServerTestBase {

    public TaskListJobsTest() {
        // A fresh server per test, so what one job changes there does not reach the next.
        super(false);
    }

    /**
     * Moves today by offset days and formats the result with StringHelper.format, the form the
     * date text and the reminder bar show. For example, day(-1) is yesterday's date, the text
     * expected after the up arrow.
     */
    private static String day(int offset) {
        return StringHelper.format(CalendarHelper.increaseDays(CalendarHelper.today(), offset));
    }

    /**
     * One session walks the status tabs, the day arrows, the date picker and its today button, and
     * the reminder bar; each step starts from the state the previous one left.
     */
    @Test
    public void listsTheDaysTasksByEveryWayOfAsking() throws Exception {
        final MainActivity main = AppRun.logIn("A001", "1234");
        final TextView dateText = (TextView) main.findViewById(R.id.dateText);
        // Opening shows today's pending tasks of A001, by plan time; 15208 is another inspector's.
        assertEquals(day(0), dateText.getText().toString());
        // Rows follow plan time, not number: 15207 comes before 15203 and 15201.
        assertEquals(Arrays.asList("IT-15207", "IT-15203", "IT-15201", "IT-15206"), AppRun.shownNos(main));

        // The five tabs filter the day by status; "all" leaves out the deleted 15209.
        String[][] byTab = {
                {"IT-15204", "IT-15202", "IT-15207", "IT-15203", "IT-15201", "IT-15205", "IT-15206"},
                {"IT-15207", "IT-15203", "IT-15201", "IT-15206"},
                {"IT-15202"}, {"IT-15204"}, {"IT-15205"}};
        // The list opens on tab 1 (pending), so the tabs are taken as 2, 3, 4, 1 and 0; each tap
        // is a real change, and tab 0 ("all") stays chosen for the rest of the test.
        for (int tab : new int[]{2, 3, 4, 1, 0}) {
            AppRun.redraw(main, AppRun.tab(main, tab));
            // byTab is indexed by tab number, so byTab[1] equals the pending list asserted at
            // login.
            assertEquals("tab " + tab, Arrays.asList(byTab[tab]), AppRun.shownNos(main));
        }

        // The arrows move a day back and forth.
        AppRun.redraw(main, AppRun.click(main.findViewById(R.id.up)));
        // The up arrow moved the date one day back, to yesterday, which holds 15101 and 15102.
        assertEquals(day(-1), dateText.getText().toString());
        assertEquals(Arrays.asList("IT-15101", "IT-15102"), AppRun.shownNos(main));
        AppRun.redraw(main, AppRun.click(main.findViewById(R.id.next)));
        // Two presses of next from yesterday land on tomorrow.
        AppRun.redraw(main, AppRun.click(main.findViewById(R.id.next)));
        assertEquals(day(1), dateText.getText().toString());
        assertEquals(Arrays.asList("IT-15301", "IT-15302"), AppRun.shownNos(main));

        // The date picker: a day without tasks shows no_data.
        final DatePickerDialog picker = openDatePicker(main);
        // Twenty days ahead is a day the server has no task for.
        final Date empty = CalendarHelper.increaseDays(CalendarHelper.today(), 20);
        picker.updateDate(CalendarHelper.getYear(empty), CalendarHelper.getMonth(empty), CalendarHelper.getDayOfMonth(empty));
        // Confirming the picker sets the date text and reloads the list for that day.
        AppRun.redraw(main, AppRun.click(picker.getButton(DialogInterface.BUTTON_POSITIVE)));
        assertEquals(StringHelper.format(empty), dateText.getText().toString());
        assertEquals(0, AppRun.shownNos(main).size());
        // The empty day is reported with the no_data toast.
        assertEquals(main.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());

        // 今天 moves the picker back to today without closing it.
        final DatePickerDialog again = openDatePicker(main);
        // The picker's neutral button carries the main_today label.
        View today = again.getButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(main.getString(R.string.main_today), ((TextView) today).getText().toString());
        today.performClick();
        // It resets the picker but leaves it open, so the confirm below is still needed.
        assertTrue(again.isShowing());
        // Only the day of month is compared with the current date.
        assertEquals(CalendarHelper.getDayOfMonth(new Date()), again.getDatePicker().getDayOfMonth());
        AppRun.redraw(main, AppRun.click(again.getButton(DialogInterface.BUTTON_POSITIVE)));
        assertEquals(day(0), dateText.getText().toString());
        // Seven rows, not four, because tab 0 ("all") is still chosen and byTab[0] lists seven
        // numbers.
        assertEquals(7, AppRun.shownNos(main).size());

        // Tasks saved but not sent show in the reminder bar after a pull-to-refresh.
        View remindBar = main.findViewById(R.id.remindLinearLayout);
        // No reminder record exists yet, so the bar is hidden.
        assertEquals(View.GONE, remindBar.getVisibility());
        // Two unsent drafts, today's 15203 and yesterday's 15102, are recorded with their dates.
        RemindTaskService.saveOrUpdate(15203L, day(0));
        RemindTaskService.saveOrUpdate(15102L, day(-1));
        AppRun.redraw(main, AppRun.refresh(main));
        assertEquals(View.VISIBLE, remindBar.getVisibility());
        // The bar lists both dates joined by a comma, today's first, followed by a fixed sentence.
        assertEquals(day(0) + "," + day(-1) + "有巡查任務未提交",
                ((TextView) main.findViewById(R.id.remindTextView)).getText().toString());
    }

    /**
     * Three rows take three routes: 15206 gives a toast and opens nothing, 15203 is fetched and
     * opens step one, and 15207 asks in a dialog before opening.
     */
    @Test
    public void opensATaskByItsStatusAndPlanTime() throws Exception {
        final MainActivity main = AppRun.logIn("A001", "1234");

        // Five hours before its plan time a pending task does not open.
        AppRun.click(AppRun.row(main, 15206L)).run();
        // The refusal is only a toast; no screen is started.
        assertEquals("不在計劃巡查前後2小時。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).peekNextStartedActivity());

        // Within two hours it is fetched and step one opens.
        AppRun.click(AppRun.row(main, 15203L)).run();
        // assertOpened checks the class and the inspectionTaskId extra of the next started intent.
        assertOpened(main, TaskStepOneActivity.class, 15203L);
        // The fetch stored the server's remark on the local task before step one opened.
        assertEquals("請留意學員簽到情況", InspectionTaskService.findByInspectionTaskId(15203L).getRemarkDSEJ());

        // A task whose lesson was cancelled asks first, and may still be opened.
        TextView status = (TextView) AppRun.row(main, 15207L).findViewById(R.id.status);
        // Before any tap, the row's status text already shows the time-rule-cancel label.
        assertEquals(main.getString(R.string.task_status_time_rule_cancel), status.getText().toString());
        AppRun.click(AppRun.row(main, 15207L)).run();
        final AlertDialog ask = AppRun.waitForDialog(main.getString(R.string.task_no_dialog_title) + 15207);
        assertEquals(main.getString(R.string.task_status_time_rule_cancel), AppRun.message(ask));
        // The positive button only closes the dialog; opening is on the negative button.
        assertEquals("關閉", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertNull(shadowOf(main).peekNextStartedActivity());
        Button open = ask.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("打開巡查", open.getText().toString());
        open.performClick();
        assertOpened(main, TaskStepOneActivity.class, 15207L);
        // Opening the task anyway keeps the cancel flag on the stored task.
        assertTrue(InspectionTaskService.findByInspectionTaskId(15207L).getTimeRuleCancel());
    }

    /**
     * Cancel (bt_cancel on a pending row) and supplement (bt_supplement on a cancelled row without
     * a reason) both go through the same reason dialog.
     */
    @Test
    public void cancelsAPendingTaskAndAddsTheMissingReasonOfACancelledOne() throws Exception {
        final MainActivity main = AppRun.logIn("A001", "1234");

        // A blank reason is refused and nothing is sent.
        AppRun.row(main, 15201L).findViewById(R.id.bt_cancel).performClick();
        AlertDialog blank = AppRun.waitForDialog(main.getString(R.string.task_no_dialog_title) + 15201);
        assertEquals(main.getString(R.string.main_not_performed_explanation), AppRun.message(blank));
        // This confirm is made with the input still empty.
        AppRun.click(blank.getButton(DialogInterface.BUTTON_POSITIVE)).run();
        // A blank reason gives the main_reason_for_rejection toast, and the server task stays
        // pending.
        assertEquals(main.getString(R.string.main_reason_for_rejection), ShadowToast.getTextOfLatestToast());
        assertEquals("PENDING", server.task(15201L).get("status").getAsString());

        giveReason(main, 15201L, R.id.bt_cancel, "機構臨時停課");
        // The toast is the task id followed by the general_canceled text.
        assertEquals("15201" + main.getString(R.string.general_canceled), ShadowToast.getTextOfLatestToast());
        // The pending list reloads without 15201.
        assertEquals(Arrays.asList("IT-15207", "IT-15203", "IT-15206"), AppRun.shownNos(main));
        assertEquals("CANCELLED", server.task(15201L).get("status").getAsString());
        assertEquals("機構臨時停課", server.task(15201L).get("cancelRemark").getAsString());
        // The local copy got the same status and reason as the server copy.
        InspectionTask cancelled = InspectionTaskService.findByInspectionTaskId(15201L);
        assertEquals(InspectionTaskStatus.CANCELLED, cancelled.getStatus());
        assertEquals("機構臨時停課", cancelled.getCancelRemark());

        // On the cancelled tab only the task cancelled without a reason offers to add one.
        AppRun.redraw(main, AppRun.tab(main, 4));
        // 15201 now has its reason, so its supplement button is hidden.
        assertEquals(View.GONE, AppRun.row(main, 15201L).findViewById(R.id.bt_supplement).getVisibility());
        giveReason(main, 15205L, R.id.bt_supplement, "考生不足，考試取消");
        // As with cancel, the toast is the task id followed by the main_supplement text.
        assertEquals("15205" + main.getString(R.string.main_supplement), ShadowToast.getTextOfLatestToast());
        // After the supplement, the row no longer offers the button.
        assertEquals(View.GONE, AppRun.row(main, 15205L).findViewById(R.id.bt_supplement).getVisibility());
        assertEquals("考生不足，考試取消", server.task(15205L).get("cancelRemark").getAsString());
        assertEquals("考生不足，考試取消", InspectionTaskService.findByInspectionTaskId(15205L).getCancelRemark());
    }

    /**
     * A draft saved with all three file types goes through the whole submit from its row's button.
     */
    @Test
    public void submitsADraftFromItsRowWithItsFiles() throws Exception {
        final MainActivity main = AppRun.logIn("A001", "1234");
        String[] types = {"PHOTO", "INSPECTOR_SIGNATURE", "INSPECTOR2_SIGNATURE"};
        AppRun.saveDraft(15203L, types);
        AppRun.redraw(main, AppRun.refresh(main));
        final View remindBar = main.findViewById(R.id.remindLinearLayout);
        // The draft's reminder record makes the bar visible before the submit.
        assertEquals(View.VISIBLE, remindBar.getVisibility());

        AppRun.click(AppRun.row(main, 15203L).findViewById(R.id.bt_submit)).run();
        // Data, then the files, then the status; the list is drawn again once the draft is gone.
        AppRun.waitUntil("the draft to be submitted", AppRun.WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions must hold: the reminder record is deleted and the redraw has
                // hidden the bar. Checking only the record could pass before the list is drawn
                // again.
                return RemindTaskService.findRemindTask(15203L) == null && remindBar.getVisibility() == View.GONE;
            }
        });
        // showedToast searches every toast shown, not only the latest.
        assertTrue(ShadowToast.showedToast(main.getString(R.string.post_success)));
        // 15203 is no longer pending, so it drops out of the pending list.
        assertEquals(Arrays.asList("IT-15207", "IT-15201", "IT-15206"), AppRun.shownNos(main));

        // The server copy carries the draft's data: the inspected status, the teacher name, the
        // end arrival time and 2 as the first live record's answer.
        JsonObject held = server.task(15203L);
        assertEquals("INSPECTED", held.get("status").getAsString());
        assertEquals("王老師", held.get("teacherName").getAsString());
        assertEquals("11:20", held.get("endArrivalTime").getAsString());
        assertEquals(2, held.getAsJsonArray("liveRecordResponseDtos").get(0).getAsJsonObject().get("answerNum").getAsInt());
        // The three files arrive in the order of the types given to saveDraft.
        assertEquals(Arrays.asList("draft_15203_PHOTO.jpg", "draft_15203_INSPECTOR_SIGNATURE.jpg",
                "draft_15203_INSPECTOR2_SIGNATURE.jpg"), server.fileNames(15203L));

        assertEquals(InspectionTaskStatus.INSPECTED, InspectionTaskService.findByInspectionTaskId(15203L).getStatus());
        // Locally, each of the three file records is marked uploaded.
        List<InspectionTaskFile> files = InspectionTaskFileService.listInspectionTaskFile(15203L);
        assertEquals(3, files.size());
        for (InspectionTaskFile file : files) {
            assertTrue(file.getFileName(), file.getUpload());
        }
        // The submit clears the edited flag of live record 101.
        assertFalse(LiveRecordService.findByInspectionTaskIdAndLrId(15203L, 101L).getAnswerEdited());
    }

    /**
     * The warning icon on an inspected row offers to upload a photo that was stored but not sent.
     */
    @Test
    public void reUploadsAPhotoLeftUnsentFromTheWarningIcon() throws Exception {
        final MainActivity main = AppRun.logIn("A001", "1234");
        // Tab 2 lists inspected tasks, 15202 among them.
        AppRun.redraw(main, AppRun.tab(main, 2));
        // With nothing unsent the icon is INVISIBLE rather than GONE, so it keeps its space in the
        // row.
        assertEquals(View.INVISIBLE, AppRun.row(main, 15202L).findViewById(R.id.caveatImage).getVisibility());

        // A photo added to the inspected task stays unsent; the row warns of it.
        AppRun.storeFile(15202L, "PHOTO", "");
        AppRun.redraw(main, AppRun.refresh(main));
        View caveat = AppRun.row(main, 15202L).findViewById(R.id.caveatImage);
        assertEquals(View.VISIBLE, caveat.getVisibility());

        caveat.performClick();
        AlertDialog ask = AppRun.waitForDialog(main.getString(R.string.main_image_not_uploaded));
        // Confirming uploads the photo, and the list is drawn again.
        AppRun.redraw(main, AppRun.click(ask.getButton(DialogInterface.BUTTON_POSITIVE)));
        assertEquals(main.getString(R.string.post_success), ShadowToast.getTextOfLatestToast());
        // The icon hides once the photo is sent.
        assertEquals(View.INVISIBLE, AppRun.row(main, 15202L).findViewById(R.id.caveatImage).getVisibility());
        assertTrue(server.fileNames(15202L).contains("draft_15202_PHOTO.jpg"));
        assertTrue(InspectionTaskFileService.findInspectionTaskFileByNo("draft_15202_PHOTO.jpg").getUpload());
        // Only the file is sent; the server status stays INSPECTED.
        assertEquals("INSPECTED", server.task(15202L).get("status").getAsString());
    }

    /**
     * The login-id text opens a popup with a single logout item. The loop answers the confirm
     * dialog with the negative button first, then with the positive one.
     */
    @Test
    public void logsOutFromTheTopRightMenu() throws Exception {
        final MainActivity main = AppRun.logIn("A001", "1234");
        // The token is read before logging out, so the server can be asked with it afterwards.
        final String token = UserService.findUser().getToken();
        TextView loginId = (TextView) main.findViewById(R.id.tvRight);

        // "否" keeps the user on the list; the menu opens again for "是".
        for (int answer : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            loginId.performClick();
            // The popup is found as the application shadow's latest popup window.
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            ViewGroup items = (ViewGroup) menu.getContentView();
            assertEquals(1, items.getChildCount());
            View logout = items.getChildAt(0);
            // The item's second child is its label.
            assertTrue(((TextView) ((ViewGroup) logout).getChildAt(1)).getText().toString().equals("登出"));
            AppRun.click(logout).run();
            // Tapping the item closes the popup before the confirm dialog opens.
            assertFalse(menu.isShowing());
            AlertDialog confirm = AppRun.waitForDialog(main.getString(R.string.title_label));
            assertEquals(main.getString(R.string.main_confirm_logout), AppRun.message(confirm));
            assertEquals(main.getString(R.string.general_no2), confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            assertEquals(main.getString(R.string.general_yes), confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            AppRun.click(confirm.getButton(answer)).run();
            // main finishes only for the positive answer: after "否" it stays, after "是" it is
            // finishing.
            assertEquals(answer == DialogInterface.BUTTON_POSITIVE, main.isFinishing());
        }

        // Back at the login screen, the user and token are gone here and on the server.
        assertTrue(AppManager.getAppManager().currentActivity() instanceof WebLoginActivity);
        // The login screen is now current and not finishing.
        assertFalse(AppManager.getAppManager().currentActivity().isFinishing());
        assertNull(UserService.findUser());
        // The stored login id is cleared to an empty string, and the token is reset to "default".
        assertEquals("", PreferencesUtil.getString(main, "preferences_loginId"));
        assertEquals("default", PreferencesUtil.getString(main, "preferences_token"));
        // The test polls rather than asking once: it waits until a list request sent with the old
        // token gets 5003, the code that brings up the relogin dialog in the error tests.
        AppRun.waitUntil("the server to drop the token", AppRun.WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return AppRun.post(server, "listInspectionTask", token, "{\"date\":\"" + day(0) + "\"}") == 5003;
            }
        });
    }

    /**
     * Leaving the app takes two back presses close together; a press after 2.5 seconds counts as a
     * first press again.
     */
    @Test
    public void backTwiceOnTheListLeavesTheApp() throws Exception {
        MainActivity main = AppRun.logIn("A001", "1234");
        // The first press only shows the again_to_exit toast.
        AppRun.pressBack(main);
        assertEquals(main.getString(R.string.again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // Two seconds later the first press no longer counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // The toast count is taken so the next press can be shown to give a new toast instead of
        // leaving.
        int toasts = ShadowToast.shownToastCount();
        AppRun.pressBack(main);
        // Exactly one new toast appears and main is not finishing, so the press 2.5 seconds later
        // counted as a first press.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());

        // This press follows the last one at once, so main finishes and no activity is left
        // current.
        AppRun.pressBack(main);
        assertTrue(main.isFinishing());
        assertNull(AppManager.getAppManager().currentActivity());
    }

    /**
     * Types the reason into the row button's dialog, confirms, and waits for the list to reload.
     */
    private static void giveReason(MainActivity main, long taskId, int button, String reason) throws Exception {
        // The button opens a dialog titled task_no_dialog_title followed by the task id.
        AppRun.row(main, taskId).findViewById(button).performClick();
        final AlertDialog dialog = AppRun.waitForDialog(main.getString(R.string.task_no_dialog_title) + taskId);
        ((EditText) dialog.findViewById(R.id.et_input)).setText(reason);
        // The confirm sends the reason, and the list is drawn again before the caller's
        // assertions.
        AppRun.redraw(main, AppRun.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE)));
    }

    /**
     * Checks that the next started intent targets screen and carries taskId as its
     * inspectionTaskId extra.
     */
    private static void assertOpened(MainActivity main, Class<?> screen, long taskId) throws Exception {
        Intent intent = AppRun.nextIntent(main);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The default 0L makes a missing extra fail against any real task id.
        assertEquals(taskId, intent.getLongExtra("inspectionTaskId", 0L));
    }

    /**
     * Taps the date text and returns the picker; it fails unless the latest dialog is a showing
     * DatePickerDialog.
     */
    private static DatePickerDialog openDatePicker(MainActivity main) {
        AppRun.allowNextTap();
        main.findViewById(R.id.dateText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DatePickerDialog);
        assertTrue(dialog.isShowing());
        return (DatePickerDialog) dialog;
    }
}
