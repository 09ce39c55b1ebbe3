package one.widebox.dsejims2.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.components.utils.CalendarHelper;
import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.service.InspectionTaskService;
import one.widebox.dsejims2.service.RemindTaskService;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the task list, run from the login screen against the stand-in server: listing a
 * day's tasks, opening, cancelling and submitting them, re-uploading, logging out and leaving.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TaskListJobsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server per test, so what one job changes there does not reach the next.
        server = StubServer.start(0);
        AppRun.reset(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String day(int offset) {
        return StringHelper.format(CalendarHelper.increaseDays(CalendarHelper.today(), offset));
    }

    @Test
    public void listsTheDaysTasksByEveryWayOfAsking() throws Exception {
        final MainActivity main = AppRun.logIn("A001", "1234");
        final TextView dateText = (TextView) main.findViewById(R.id.dateText);
        // Opening shows today's pending tasks of A001, by plan time; 15208 is another inspector's.
        assertEquals(day(0), dateText.getText().toString());
        assertEquals(Arrays.asList("IT-15207", "IT-15203", "IT-15201", "IT-15206"), AppRun.shownNos(main));

        // The five tabs filter the day by status; "all" leaves out the deleted 15209.
        final TabLayout tabs = (TabLayout) main.findViewById(R.id.tablayout);
        String[][] byTab = {
                {"IT-15204", "IT-15202", "IT-15207", "IT-15203", "IT-15201", "IT-15205", "IT-15206"},
                {"IT-15207", "IT-15203", "IT-15201", "IT-15206"},
                {"IT-15202"}, {"IT-15204"}, {"IT-15205"}};
        for (final int tab : new int[]{2, 3, 4, 1, 0}) {
            AppRun.redraw(main, new Runnable() {
                @Override
                public void run() {
                    tabs.getTabAt(tab).select();
                }
            });
            assertEquals("tab " + tab, Arrays.asList(byTab[tab]), AppRun.shownNos(main));
        }

        // The arrows move a day back and forth.
        AppRun.redraw(main, AppRun.click(main.findViewById(R.id.up)));
        assertEquals(day(-1), dateText.getText().toString());
        assertEquals(Arrays.asList("IT-15101", "IT-15102"), AppRun.shownNos(main));
        AppRun.redraw(main, AppRun.click(main.findViewById(R.id.next)));
        AppRun.redraw(main, AppRun.click(main.findViewById(R.id.next)));
        assertEquals(day(1), dateText.getText().toString());
        assertEquals(Arrays.asList("IT-15301", "IT-15302"), AppRun.shownNos(main));

        // The date picker: a day without tasks shows no_data.
        final DatePickerDialog picker = openDatePicker(main);
        final Date empty = CalendarHelper.increaseDays(CalendarHelper.today(), 20);
        picker.updateDate(CalendarHelper.getYear(empty), CalendarHelper.getMonth(empty), CalendarHelper.getDayOfMonth(empty));
        AppRun.redraw(main, AppRun.click(picker.getButton(DialogInterface.BUTTON_POSITIVE)));
        assertEquals(StringHelper.format(empty), dateText.getText().toString());
        assertEquals(0, AppRun.shownNos(main).size());
        assertEquals(main.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());

        // 今天 moves the picker back to today without closing it.
        final DatePickerDialog again = openDatePicker(main);
        View today = again.getButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(main.getString(R.string.main_today), ((TextView) today).getText().toString());
        today.performClick();
        assertTrue(again.isShowing());
        assertEquals(CalendarHelper.getDayOfMonth(new Date()), again.getDatePicker().getDayOfMonth());
        AppRun.redraw(main, AppRun.click(again.getButton(DialogInterface.BUTTON_POSITIVE)));
        assertEquals(day(0), dateText.getText().toString());
        assertEquals(7, AppRun.shownNos(main).size());

        // Tasks saved but not sent show in the reminder bar after a pull-to-refresh.
        View remindBar = main.findViewById(R.id.remindLinearLayout);
        assertEquals(View.GONE, remindBar.getVisibility());
        RemindTaskService.saveOrUpdate(15203L, day(0));
        RemindTaskService.saveOrUpdate(15102L, day(-1));
        AppRun.redraw(main, new Runnable() {
            @Override
            public void run() {
                main.onRefresh();
            }
        });
        assertEquals(View.VISIBLE, remindBar.getVisibility());
        assertEquals(day(0) + "," + day(-1) + "有巡查任務未提交",
                ((TextView) main.findViewById(R.id.remindTextView)).getText().toString());
        assertEquals("已儲存", ((TextView) AppRun.row(main, 15203L).findViewById(R.id.status)).getText().toString());
        assertEquals(View.VISIBLE, AppRun.row(main, 15203L).findViewById(R.id.bt_submit).getVisibility());
    }

    @Test
    public void opensATaskByItsStatusAndPlanTime() throws Exception {
        final MainActivity main = AppRun.logIn("A001", "1234");

        // Five hours before its plan time a pending task does not open.
        AppRun.click(AppRun.row(main, 15206L)).run();
        assertEquals("不在計劃巡查前後2小時。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).peekNextStartedActivity());

        // Within two hours it is fetched again and step one opens.
        AppRun.click(AppRun.row(main, 15203L)).run();
        assertOpened(main, TaskStepOneActivity.class, 15203L);
        assertEquals("請留意學員簽到情況", InspectionTaskService.findByInspectionTaskId(15203L).getRemarkDSEJ());

        // A task whose lesson was cancelled asks first, and may still be opened.
        TextView status = (TextView) AppRun.row(main, 15207L).findViewById(R.id.status);
        assertEquals(main.getString(R.string.task_status_time_rule_cancel), status.getText().toString());
        AppRun.click(AppRun.row(main, 15207L)).run();
        final AlertDialog ask = waitForDialog(main.getString(R.string.task_no_dialog_title) + 15207);
        assertEquals(main.getString(R.string.task_status_time_rule_cancel), message(ask));
        assertEquals("關閉", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertNull(shadowOf(main).peekNextStartedActivity());
        Button open = ask.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("打開巡查", open.getText().toString());
        open.performClick();
        assertOpened(main, TaskStepOneActivity.class, 15207L);
        assertTrue(InspectionTaskService.findByInspectionTaskId(15207L).getTimeRuleCancel());

        // A finished task opens its preview.
        final TabLayout tabs = (TabLayout) main.findViewById(R.id.tablayout);
        AppRun.redraw(main, new Runnable() {
            @Override
            public void run() {
                tabs.getTabAt(3).select();
            }
        });
        AppRun.click(AppRun.row(main, 15204L)).run();
        assertOpened(main, PreviewActivity.class, 15204L);
    }

    private static void assertOpened(final MainActivity main, Class<?> screen, long taskId) throws Exception {
        ScreenTestSupport.waitUntil(screen.getSimpleName(), AppRun.WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(taskId, intent.getLongExtra("inspectionTaskId", 0L));
    }

    /**
     * Waits for the dialog with this title to show.
     */
    static AlertDialog waitForDialog(final String title) throws Exception {
        ScreenTestSupport.waitUntil("the dialog " + title, AppRun.WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof AlertDialog && dialog.isShowing()
                        && title.equals(((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
            }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static DatePickerDialog openDatePicker(MainActivity main) {
        ScreenTestSupport.allowNextTap();
        main.findViewById(R.id.dateText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DatePickerDialog);
        assertTrue(dialog.isShowing());
        return (DatePickerDialog) dialog;
    }
}
