package one.widebox.dsejims2.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.entity.InspectionTask;
import one.widebox.dsejims2.service.InspectionTaskService;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J13-J16, J25 and J26 of an inspector, run from the login screen against the stand-in
 * server: step one with its look-up links, step two with its questions and photos, the training
 * attendance screen and the home key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TaskStepJobsTest {

    private static final int TAB_PENDING = 1;
    private static final int TAB_INSPECTED = 2;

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
    public void reset() throws Exception {
        AppRun.reset(server);
    }

    // ------------------------------------------------------------------ J13

    @Test
    public void j13StepOneShowsBothTaskTypesAndRecordsTheStart() throws Exception {
        MainActivity main = AppRun.logIn("A001", "1234");

        // A licence exam: exam labels; declining the start closes the screen and stores nothing.
        TaskStepOneActivity exam = (TaskStepOneActivity) openTask(main, 15201L, TAB_PENDING);
        List<String> examTexts = texts(exam.findViewById(R.id.linear_layout));
        assertFollows(examTexts, "巡查人員1", "A001");
        assertFollows(examTexts, "巡查人員2", "A002");
        assertFollows(examTexts, "證照考試編號", "E-602");
        assertFollows(examTexts, "機構名稱", "濠江職業培訓學會");
        AlertDialog examStart = startDialog();
        assertEquals("是否開始巡查？", ((TextView) examStart.findViewById(android.R.id.message)).getText().toString());
        examStart.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(exam.isFinishing());
        assertTrue(StringHelper.isBlank(InspectionTaskService.findByInspectionTaskId(15201L).getBeginArrivalTime()));

        // A course: course labels and the risk text; yes stores the start time shown.
        TaskStepOneActivity course = (TaskStepOneActivity) openTask(main, 15203L, TAB_PENDING);
        List<String> courseTexts = texts(course.findViewById(R.id.linear_layout));
        assertFollows(courseTexts, "巡查人員1", "A001");
        assertFollows(courseTexts, "課程編號", "C-601");
        assertFollows(courseTexts, "課程名稱", "基礎急救證書課程");
        assertFollows(courseTexts, "本局備註", "請留意學員簽到情況");
        assertEquals("中", ((TextView) course.findViewById(R.id.tv_prompt)).getText().toString());
        String shownStart = courseTexts.get(courseTexts.indexOf("巡查開始時間") + 1);
        startDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(shownStart, InspectionTaskService.findByInspectionTaskId(15203L).getBeginArrivalTime());

        course.findViewById(R.id.button_next).performClick();
        Activity stepTwo = AppRun.next(course);
        assertTrue(stepTwo instanceof TaskStepTwoActivity);
        assertEquals(15203L, stepTwo.getIntent().getLongExtra("inspectionTaskId", 0L));
        // Nothing is sent before the submit.
        JsonObject onServer = server.task(15203L);
        assertFalse(onServer.has("beginArrivalTime") && !onServer.get("beginArrivalTime").isJsonNull());
    }


    // ------------------------------------------------------------------ J14

    @Test
    public void j14LookUpLinksShowContentArrangementAttendanceAndTimeRules() throws Exception {
        TaskStepOneActivity stepOne = startedStepOne(15203L);

        tapLink(stepOne, "課程大綱");
        Dialog content = shownDialog();
        assertEquals("課程大綱", ((TextView) content.findViewById(R.id.status_text)).getText().toString());
        assertEquals("心肺復甦及基本急救技巧", ((TextView) content.findViewById(R.id.content_text)).getText().toString());
        content.findViewById(R.id.close_image).performClick();
        assertFalse(content.isShowing());

        tapLink(stepOne, "教學安排");
        Dialog arrangement = shownDialog();
        assertEquals("每週三次，共十二課", ((TextView) arrangement.findViewById(R.id.content_text)).getText().toString());
        arrangement.findViewById(R.id.close_image).performClick();

        // Attendance of the task's training on its day: a header row and today's six students.
        tapLink(stepOne, "學員簽到");
        final Dialog attendance = waitForNewDialog(arrangement);
        RecyclerView students = (RecyclerView) attendance.findViewById(R.id.recycler_view);
        assertEquals(7, students.getAdapter().getItemCount());
        assertEquals("學員姓名", rowText(students, 0, R.id.name_text));
        assertEquals("何家明", rowText(students, 1, R.id.name_text));
        assertEquals("1234567(1)", rowText(students, 1, R.id.id_no_text));
        // No Chinese name: the Portuguese one.
        assertEquals("CHAN MANUEL", rowText(students, 3, R.id.name_text));
        TextView all = (TextView) attendance.findViewById(R.id.all_training);
        assertEquals("查看全部簽到記錄", all.getText().toString());
        all.performClick();
        idle();
        assertEquals("收起全部簽到記錄", all.getText().toString());
        assertEquals(13, students.getAdapter().getItemCount());
        assertEquals("第1課 出席；第2課 出席", rowText(students, 2, R.id.description_text));
        all.performClick();
        idle();
        assertEquals("查看全部簽到記錄", all.getText().toString());
        assertEquals(7, students.getAdapter().getItemCount());
        attendance.findViewById(R.id.close_image).performClick();

        // The time rules of the training, the task's own session highlighted.
        tapLink(stepOne, "上課時間表");
        Dialog rules = waitForNewDialog(attendance);
        RecyclerView sessions = (RecyclerView) rules.findViewById(R.id.recycler_view);
        assertEquals(4, sessions.getAdapter().getItemCount());
        assertEquals("上課時間", rowText(sessions, 0, R.id.time_text));
        assertEquals("09:00 至 12:00", rowText(sessions, 2, R.id.time_text));
        int theme = stepOne.getResources().getColor(R.color.colorTheme);
        assertEquals(theme, background(sessions, 2));
        assertFalse(theme == background(sessions, 1));
        assertFalse(theme == background(sessions, 3));
        rules.findViewById(R.id.close_image).performClick();
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Taps the task's card in the list (after choosing the tab) and returns the screen it opens.
     */
    private static Activity openTask(MainActivity main, long taskId, int tab) throws Exception {
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        if (tab != TAB_PENDING) {
            final RecyclerView.Adapter before = list.getAdapter();
            ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(tab).select();
            ScreenTestSupport.waitUntil("the list of the tab", AppRun.WAIT, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return list.getAdapter() != before;
                }
            });
        }
        String no = "IT-" + taskId;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && no.equals(((TextView) holder.itemView.findViewById(R.id.no)).getText().toString())) {
                ScreenTestSupport.allowNextTap();
                holder.itemView.findViewById(R.id.viewpager).performClick();
                return AppRun.next(main);
            }
        }
        throw new AssertionError("task " + taskId + " is not in the list");
    }


    /**
     * Logs in as A001, opens the pending task and answers yes to the start question.
     */
    private static TaskStepOneActivity startedStepOne(long taskId) throws Exception {
        TaskStepOneActivity stepOne = (TaskStepOneActivity) openTask(AppRun.logIn("A001", "1234"), taskId, TAB_PENDING);
        startDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return stepOne;
    }

    /** Taps one of the underlined look-up links below the step-one rows. */
    private static void tapLink(Activity activity, String text) {
        TextView link = findText(activity.findViewById(R.id.linear_layout), text);
        assertNotNull("no link " + text, link);
        ScreenTestSupport.allowNextTap();
        link.performClick();
        idle();
    }

    private static TextView findText(View view, String text) {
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

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Waits for a dialog shown after the given one (the reply of a look-up). */
    private static Dialog waitForNewDialog(final Dialog previous) throws Exception {
        ScreenTestSupport.waitUntil("the look-up dialog", AppRun.WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                return latest != previous && latest.isShowing() && latest.findViewById(R.id.recycler_view) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The text of a view in the list's row at position, once the row is laid out. */
    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private static int background(RecyclerView list, int position) {
        android.graphics.drawable.Drawable drawable = row(list, position).findViewById(R.id.item_root).getBackground();
        return drawable instanceof android.graphics.drawable.ColorDrawable ? ((android.graphics.drawable.ColorDrawable) drawable).getColor() : 0;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog startDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    /** The texts of all visible TextViews (and EditTexts) below the view, in layout order. */
    private static List<String> texts(View view) {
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
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The row titled title shows value right below it. */
    private static void assertFollows(List<String> texts, String title, String value) {
        int at = texts.indexOf(title);
        assertTrue("no row " + title + " in " + texts, at >= 0 && at + 1 < texts.size());
        assertEquals(title, value, texts.get(at + 1));
    }
}
