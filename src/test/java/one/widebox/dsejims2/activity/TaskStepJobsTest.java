/*
 * Drives an inspector through the screens after the task list: step one with its start question
 * and look-up links, step two with its form, questions and photo grid, the training attendance
 * screen, and the home key. Tests log in as A001 and reach a screen by tapping a task card or
 * through AppRun. The assertions read views, dialogs and toasts, the task, live record and file
 * records stored locally, and server.task. Helpers find form fields by the text of the title above
 * them: all flattens the view tree in layout order, editAfter and choose scan it, and type and
 * choose run the main looper after each input. row lays out a RecyclerView so that a given row
 * exists, and takePhoto answers the camera intent with a JPEG written where the app asked, served
 * through MediaStandIn.
 */
package one.widebox.dsejims2.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.components.utils.PreferencesUtil;
import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.entity.InspectionTask;
import one.widebox.dsejims2.entity.InspectionTaskFile;
import one.widebox.dsejims2.service.InspectionTaskFileService;
import one.widebox.dsejims2.service.InspectionTaskService;
import one.widebox.dsejims2.service.LiveRecordService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J13-J16, J25 and J26 of an inspector, run from the login screen against the stand-in
 * server: step one with its look-up links, step two with its questions and photos, the training
 * attendance screen and the home key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskStepJobsTest extends StubServerTestBase {

    /**
     * Tab indexes of the task list. The list opens on the pending tab, so tapCard switches tabs
     * only for another one.
     */
    private static final int TAB_PENDING = 1;
    private static final int TAB_INSPECTED = 2;

    /**
     * Server changes made by one test, such as 15202's submitted questions 15-17, stay for the
     * tests that run after it.
     */
    public TaskStepJobsTest() {
        // One server for the whole class.
        super(true);
    }

    // ------------------------------------------------------------------ J13

    @Test
    public void j13StepOneShowsBothTaskTypesAndRecordsTheStart() throws Exception {
        // An exam (15201) and a course (15203) open step one with their own labels; declining the
        // start stores nothing, accepting it stores the start time.
        MainActivity main = AppRun.logIn("A001", "1234");

        // A licence exam: exam labels; declining the start closes the screen and stores nothing.
        TaskStepOneActivity exam = (TaskStepOneActivity) openTask(main, 15201L, TAB_PENDING);
        // texts lists the form's texts in layout order. assertFollows checks that a label is
        // followed by its value, for example "巡查人員2" by "A002".
        List<String> examTexts = AppRun.texts(exam.findViewById(R.id.linear_layout));
        AppRun.assertFollows(examTexts, "巡查人員1", "A001");
        AppRun.assertFollows(examTexts, "巡查人員2", "A002");
        AppRun.assertFollows(examTexts, "證照考試編號", "E-602");
        AppRun.assertFollows(examTexts, "機構名稱", "濠江職業培訓學會");
        // The start question is shown as soon as the task opens, before any tap.
        AlertDialog examStart = (AlertDialog) shownDialog();
        assertEquals("是否開始巡查？", ((TextView) examStart.findViewById(android.R.id.message)).getText().toString());
        // The negative button declines the start.
        examStart.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.idle();
        // Declining finishes step one and leaves the stored begin arrival time blank.
        assertTrue(exam.isFinishing());
        assertTrue(StringHelper.isBlank(InspectionTaskService.findByInspectionTaskId(15201L).getBeginArrivalTime()));

        // A course: course labels and the risk text; yes stores the start time shown.
        TaskStepOneActivity course = (TaskStepOneActivity) openTask(main, 15203L, TAB_PENDING);
        List<String> courseTexts = AppRun.texts(course.findViewById(R.id.linear_layout));
        AppRun.assertFollows(courseTexts, "巡查人員1", "A001");
        AppRun.assertFollows(courseTexts, "課程編號", "C-601");
        AppRun.assertFollows(courseTexts, "課程名稱", "基礎急救證書課程");
        AppRun.assertFollows(courseTexts, "本局備註", "請留意學員簽到情況");
        // tv_prompt shows the course's risk text, "中" for 15203.
        assertEquals("中", ((TextView) course.findViewById(R.id.tv_prompt)).getText().toString());
        // The time shown after the start label is kept so it can be compared with what the
        // positive answer stores.
        String shownStart = courseTexts.get(courseTexts.indexOf("巡查開始時間") + 1);
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        // The stored begin time equals the time shown.
        assertEquals(shownStart, InspectionTaskService.findByInspectionTaskId(15203L).getBeginArrivalTime());

        course.findViewById(R.id.button_next).performClick();
        // Next opens step two for the same task id.
        Activity stepTwo = AppRun.next(course);
        assertTrue(stepTwo instanceof TaskStepTwoActivity);
        assertEquals(15203L, stepTwo.getIntent().getLongExtra("inspectionTaskId", 0L));
        // Nothing is sent before the submit.
        JsonObject onServer = server.task(15203L);
        // The server copy has no begin time, whether the field is absent or JSON null.
        assertFalse(onServer.has("beginArrivalTime") && !onServer.get("beginArrivalTime").isJsonNull());
    }

    // ------------------------------------------------------------------ J14

    @Test
    public void j14LookUpLinksShowContentArrangementAttendanceAndTimeRules() throws Exception {
        // Each link opens a dialog closed by its close_image. The content and arrangement links
        // show text; attendance and time rules wait for a reply and show it as a list.
        TaskStepOneActivity stepOne = AppRun.startedStepOne(AppRun.logIn("A001", "1234"), 15203L);

        tapLink(stepOne, "課程大綱");
        // The content dialog is already showing after the tap, so shownDialog reads it directly.
        Dialog content = shownDialog();
        assertEquals("課程大綱", ((TextView) content.findViewById(R.id.status_text)).getText().toString());
        assertEquals("心肺復甦及基本急救技巧", ((TextView) content.findViewById(R.id.content_text)).getText().toString());
        // close_image dismisses the dialog.
        content.findViewById(R.id.close_image).performClick();
        assertFalse(content.isShowing());

        tapLink(stepOne, "教學安排");
        Dialog arrangement = shownDialog();
        assertEquals("每週三次，共十二課", ((TextView) arrangement.findViewById(R.id.content_text)).getText().toString());
        arrangement.findViewById(R.id.close_image).performClick();

        // Attendance of the task's training on its day: a header row and today's six students.
        tapLink(stepOne, "學員簽到");
        // Attendance comes in a later reply, so the test waits for a dialog other than the closed
        // arrangement one, and one that holds a list, which a progress dialog does not.
        Dialog attendance = waitForNewDialog(arrangement);
        RecyclerView students = (RecyclerView) attendance.findViewById(R.id.recycler_view);
        // Seven rows: row 0 is the header, followed by the day's six students.
        assertEquals(7, students.getAdapter().getItemCount());
        assertEquals("學員姓名", rowText(students, 0, R.id.name_text));
        assertEquals("何家明", rowText(students, 1, R.id.name_text));
        // Row 1 shows the student's id number in its own column.
        assertEquals("1234567(1)", rowText(students, 1, R.id.id_no_text));
        // No Chinese name: the Portuguese one.
        assertEquals("CHAN MANUEL", rowText(students, 3, R.id.name_text));
        // all_training switches between the task's day and every attendance record of the
        // training.
        TextView all = (TextView) attendance.findViewById(R.id.all_training);
        assertEquals("查看全部簽到記錄", all.getText().toString());
        all.performClick();
        AppRun.idle();
        assertEquals("收起全部簽到記錄", all.getText().toString());
        // Expanded, the list has 13 rows, header included, and a student's description names the
        // lessons attended.
        assertEquals(13, students.getAdapter().getItemCount());
        assertEquals("第1課 出席；第2課 出席", rowText(students, 2, R.id.description_text));
        all.performClick();
        AppRun.idle();
        assertEquals("查看全部簽到記錄", all.getText().toString());
        // A second tap collapses the list back to the seven rows.
        assertEquals(7, students.getAdapter().getItemCount());
        attendance.findViewById(R.id.close_image).performClick();

        // The time rules of the training, the task's own session highlighted.
        tapLink(stepOne, "上課時間表");
        // The wait skips past the attendance dialog to the time-rule list.
        Dialog rules = waitForNewDialog(attendance);
        RecyclerView sessions = (RecyclerView) rules.findViewById(R.id.recycler_view);
        // The header plus three sessions.
        assertEquals(4, sessions.getAdapter().getItemCount());
        assertEquals("上課時間", rowText(sessions, 0, R.id.time_text));
        assertEquals("09:00 至 12:00", rowText(sessions, 2, R.id.time_text));
        int theme = stepOne.getResources().getColor(R.color.colorTheme);
        // Only row 2, this task's 09:00 to 12:00 session, has the theme colour. background gives 0
        // for a background that is not a plain colour, which also differs from the theme.
        assertEquals(theme, background(sessions, 2));
        assertFalse(theme == background(sessions, 1));
        assertFalse(theme == background(sessions, 3));
        rules.findViewById(R.id.close_image).performClick();
    }

    // ------------------------------------------------------------------ J15

    @Test
    public void j15StepTwoRecordsTheLiveRecordAndGoesToThePreview() throws Exception {
        // Course task 15203 is filled in step by step, with the cross-check dialogs and the
        // refusal toasts checked on the way, before Next reaches the preview.
        TaskStepTwoActivity two = AppRun.stepTwo(AppRun.logIn("A001", "1234"), 15203L);
        View form = two.findViewById(R.id.linear_layout);
        List<String> shown = AppRun.texts(form);
        assertTrue(shown.containsAll(Arrays.asList("機構狀況", "現場授課導師姓名", "機構人員姓名", "現場學員人數",
                "已簽到的人數", "實況說明", "1. 機構名稱及地址是否與登記資料相符", "14. 導師是否按課程內容授課")));
        // The supplement belongs to an inspected task.
        assertFalse(shown.contains("補充說明"));
        // The situation starts on "正常辦公".
        assertTrue(((RadioButton) AppRun.findText(form, "正常辦公")).isChecked());
        // Signed-in counts come from the server and are read-only.
        EditText signedTeachers = editAfter(form, "已簽到的人數", 0);
        // editAfter counts the fields after a title from 0: field 0 here holds 1 and is disabled,
        // and field 1 holds 3.
        assertEquals("1", signedTeachers.getText().toString());
        assertFalse(signedTeachers.isEnabled());
        assertEquals("3", editAfter(form, "已簽到的人數", 1).getText().toString());

        // No teacher on site; the staff name and the counts typed.
        AppRun.findText(form, "現場沒有導師").performClick();
        // Running the looper lets the checkbox fill and lock the teacher field.
        AppRun.idle();
        EditText teacher = editAfter(form, "現場授課導師姓名", 0);
        assertEquals("現場沒有導師", teacher.getText().toString());
        assertFalse(teacher.isEnabled());
        // Under "現場學員人數", field 0 is the total and fields 1 to 3 are typed. Typing 4, 2 and 0
        // leaves 6 in field 0, since type taps outside after each field.
        type(editAfter(form, "機構人員姓名", 0), "周主任");
        type(editAfter(form, "現場學員人數", 1), "4");
        type(editAfter(form, "現場學員人數", 2), "2");
        type(editAfter(form, "現場學員人數", 3), "0");
        type(editAfter(form, "實況說明", 0), "課堂正常進行");
        assertEquals("6", editAfter(form, "現場學員人數", 0).getText().toString());

        // "沒有授課" hides questions 10-14; the typed fields are kept over the redraw.
        choose(two, "9. 導師授課情況", "沒有授課");
        // The question list is redrawn after a delay, so the test waits for question 10 to
        // disappear.
        waitForRedraw(two, false, "10. 現場學員人數與已簽到人數是否相符");
        // The choice is stored at once as live record 109's answer: 2 for "沒有授課".
        assertEquals(Integer.valueOf(2), answer(15203L, 109L));
        assertFalse(AppRun.texts(form).contains("14. 導師是否按課程內容授課"));
        // The fields typed before the redraw still hold their text.
        assertEquals("周主任", editAfter(form, "機構人員姓名", 0).getText().toString());
        assertEquals("4", editAfter(form, "現場學員人數", 1).getText().toString());
        choose(two, "9. 導師授課情況", "正常授課");
        // Choosing "正常授課" brings questions 10 to 14 back.
        waitForRedraw(two, true, "10. 現場學員人數與已簽到人數是否相符");

        // Question 9 is already answered, and question 10 is left out so that the first Next stops
        // at it.
        String[][] answers = {{"1. 機構名稱及地址是否與登記資料相符", "相符"}, {"2. 課程名稱是否與申請資料相符", "相符"},
                {"3. 上課地點是否與申請資料相符", "相符"}, {"4. 是否張貼課程時間表", "有"}, {"5. 課室環境是否合適", "合適"},
                {"6. 消防設施是否齊備", "齊備"}, {"7. 導師是否在場", "在場"}, {"8. 簽到設備運作情況", "正常運作"},
                {"11. 現場學員人數是否在實際收生名額之內", "是"}, {"12. 學員是否按規定簽到", "是"},
                {"13. 教材是否與課程內容相符", "相符"}, {"14. 導師是否按課程內容授課", "是"}};
        for (String[] qa : answers) {
            choose(two, qa[0], qa[1]);
        }
        // Each answer that contradicts the form is shown once, in a dialog; confirming it goes on
        // with the checks, which here find question 10 unanswered.
        int before = ShadowDialog.getShownDialogs().size();
        // Next first checks the answers against the form. With no teacher on site, "在場" for
        // question 7 raises a dialog.
        tapNext(two);
        assertEquals("7. 導師是否在場", confirmCrossCheck("在場"));
        // After the confirm the checks go on and stop at the unanswered question 10 with a toast.
        assertEquals("請回答所有問題", ShadowToast.getTextOfLatestToast());
        choose(two, "10. 現場學員人數與已簽到人數是否相符", "相符");
        // Answer 1 is stored for record 110.
        assertEquals(Integer.valueOf(1), answer(15203L, 110L));
        tapNext(two);
        // The second Next raises questions 10 and 14 in turn but not question 7, which was already
        // confirmed; that makes three cross-check dialogs in all.
        assertEquals("10. 現場學員人數與已簽到人數是否相符", confirmCrossCheck("相符"));
        assertEquals("14. 導師是否按課程內容授課", confirmCrossCheck("是"));
        assertEquals(before + 3, ShadowDialog.getShownDialogs().size());
        // Once seen, Next passes them; the photo is still missing.
        tapNext(two);
        // A third Next shows no new dialog, since all three were seen, and stops at the missing
        // photo instead.
        assertEquals(before + 3, ShadowDialog.getShownDialogs().size());
        assertEquals("實況照片不能為空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(two).peekNextStartedActivity());

        takePhoto(two);
        // The photo screen it opened (J16), then Next.
        shadowOf(two).getNextStartedActivity();
        // takePhoto left the photo screen as a started activity; taking it off first means the
        // next one read is the preview.
        tapNext(two);
        // With the photo in place, Next opens the preview for 15203.
        Intent preview = shadowOf(two).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(15203L, preview.getLongExtra("inspectionTaskId", 0L));

        // Next stored the form in the local task: the names, the counts (6 as the total of 4 and
        // 2), the remark, the situation code, and answer 1 for records 107 and 109.
        InspectionTask stored = InspectionTaskService.findByInspectionTaskId(15203L);
        assertEquals("現場沒有導師", stored.getTeacherName());
        assertEquals("周主任", stored.getOrganizationStaffName());
        assertEquals(Integer.valueOf(4), stored.getMaleNum());
        assertEquals(Integer.valueOf(2), stored.getFemaleNum());
        assertEquals(Integer.valueOf(6), stored.getStudentNum());
        assertEquals(Integer.valueOf(0), stored.getMakeupNum());
        assertEquals("課堂正常進行", stored.getRemark());
        assertEquals("USUAL_OFFICE", stored.getSituation());
        assertEquals(Integer.valueOf(1), answer(15203L, 107L));
        assertEquals(Integer.valueOf(1), answer(15203L, 109L));
        // Nothing is sent before the submit.
        assertFalse(server.task(15203L).has("teacherName"));
    }

    /**
     * On inspected task 15202 the inspection's answers are locked. Only questions 15 to 17 and the
     * supplement can be filled, and 15 to 17 go to the server through their own button.
     */
    @Test
    public void j15InspectedTaskSubmitsQuestions15To17() throws Exception {
        TaskStepOneActivity stepOne = (TaskStepOneActivity) openTask(AppRun.logIn("A001", "1234"), 15202L, TAB_INSPECTED);
        stepOne.findViewById(R.id.button_next).performClick();
        // Step two of 15202, reached through step one's Next.
        final TaskStepTwoActivity two = (TaskStepTwoActivity) AppRun.next(stepOne);
        View form = two.findViewById(R.id.linear_layout);
        List<String> shown = AppRun.texts(form);
        assertTrue(shown.containsAll(Arrays.asList("只供巡查人員填寫，不對外公開", "15. 巡查整體評價", "16. 是否建議跟進",
                "17. 其他異常情況", "補充說明", "提交15-17")));
        // Before that submit, the notice that 15 to 17 are locked is absent.
        assertFalse(shown.contains("15－17題已提交，不可修改"));
        // The answers of the inspection itself are read-only now.
        assertFalse(AppRun.findText(form, "不相符").isEnabled());

        choose(two, "15. 巡查整體評價", "一般");
        choose(two, "16. 是否建議跟進", "建議跟進");
        // Two options of question 17 are ticked, so its options act as check boxes; "其他" then
        // needs its text.
        choose(two, "17. 其他異常情況", "學員秩序混亂");
        choose(two, "17. 其他異常情況", "其他");
        // "Other" needs its text.
        tapNext(two);
        // Next refuses until the other text is typed, and starts nothing.
        assertEquals("請填寫其他的說明", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(two).peekNextStartedActivity());
        type(editAfter(form, "其他", 0), "部分學員提早離開");
        // Typing stores the other text in live record 122 at once, without any Next.
        assertEquals("部分學員提早離開", LiveRecordService.findByInspectionTaskIdAndLrId(15202L, 122L).getAnswerOther());

        AppRun.allowNextTap();
        AppRun.findText(form, "提交15-17").performClick();
        // The form is redrawn with the locked notice once the submit of 15 to 17 went through.
        AppRun.waitUntil("the form redrawn as submitted", AppRun.WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRun.texts(two.findViewById(R.id.linear_layout)).contains("15－17題已提交，不可修改");
            }
        });
        assertFalse(AppRun.texts(form).contains("提交15-17"));
        // submitStep2 is set both locally and on the server, and each chosen answer reached its
        // live record on the server.
        assertTrue(InspectionTaskService.findByInspectionTaskId(15202L).getSubmitStep2());
        JsonObject onServer = server.task(15202L);
        assertTrue(onServer.get("submitStep2").getAsBoolean());
        assertEquals(2, serverRecord(onServer, 116L).get("answerNum").getAsInt());
        assertEquals(2, serverRecord(onServer, 117L).get("answerNum").getAsInt());
        assertEquals(1, serverRecord(onServer, 119L).get("answerNum").getAsInt());
        assertEquals(1, serverRecord(onServer, 122L).get("answerNum").getAsInt());
        assertEquals("部分學員提早離開", serverRecord(onServer, 122L).get("answerOther").getAsString());

        // The supplement is kept by Next (after the one cross-check this task's counts raise).
        type(editAfter(form, "補充說明", 0), "已致電機構跟進");
        // This Next raises only the question 10 cross-check, which 15202's own counts trigger.
        tapNext(two);
        assertEquals("10. 現場學員人數與已簽到人數是否相符", confirmCrossCheck("相符"));
        tapNext(two);
        // Once that check is confirmed, Next opens the preview and stores the supplement typed
        // before.
        assertEquals(PreviewActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
        assertEquals("已致電機構跟進", InspectionTaskService.findByInspectionTaskId(15202L).getSupplement());
    }

    // ------------------------------------------------------------------ J16

    @Test
    public void j16PhotoIsTakenShownAndDeleted() throws Exception {
        // A closed organisation skips the questions but needs a photo. The photo is taken, shown,
        // deleted, and then taken again at a larger size.
        final TaskStepTwoActivity two = AppRun.stepTwo(AppRun.logIn("A001", "1234"), 15203L);
        // A closed organisation needs a photo of it before Next.
        choose(two, "機構狀況", "已關閉狀態（實地巡查發現機構關閉/沒有運作，未能進行監察）");
        // Choosing the closed option stores situation CLOSED and hides question 1.
        assertEquals("CLOSED", InspectionTaskService.findByInspectionTaskId(15203L).getSituation());
        assertFalse(AppRun.texts(two.findViewById(R.id.linear_layout)).contains("1. 機構名稱及地址是否與登記資料相符"));
        tapNext(two);
        // The refusal names the organisation photo, "機構照片不能為空".
        assertEquals("機構照片不能為空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(two).peekNextStartedActivity());

        takePhoto(two);
        // The new photo opens in the photo screen by itself.
        Intent opened = shadowOf(two).getNextStartedActivity();
        // Storing a new photo opens the photo screen, with the photo's no as an extra.
        assertEquals(PhotoViewActivity.class.getName(), opened.getComponent().getClassName());
        List<InspectionTaskFile> photos = InspectionTaskFileService.listByTypeAndInspectionTaskId("PHOTO", 15203L);
        assertEquals(1, photos.size());
        final InspectionTaskFile photo = photos.get(0);
        assertEquals(photo.getNo(), opened.getStringExtra("no"));
        // The file exists on disk with content, and its record is not yet uploaded.
        assertTrue(new File(photo.getLocalFilePath()).length() > 0);
        assertFalse(photo.getUpload());

        // In the grid before the camera tile, with a delete icon as it is not sent yet.
        RecyclerView grid = (RecyclerView) two.findViewById(R.id.image_rv);
        // Two items: the photo and, last, the camera tile that takePhoto taps.
        assertEquals(2, grid.getAdapter().getItemCount());
        // The unsent photo shows a delete icon; the camera tile has none.
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.imageDeleteIv).getVisibility());
        assertEquals(View.GONE, row(grid, 1).findViewById(R.id.imageDeleteIv).getVisibility());

        // A tap on it opens the photo screen again (its remark: PhotoViewActivityTest).
        row(grid, 0).findViewById(R.id.imageIv).performClick();
        Intent tapped = shadowOf(two).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals(photo.getNo(), tapped.getStringExtra("no"));

        // The delete icon removes the photo, and the grid shrinks to the camera tile alone.
        row(grid, 0).findViewById(R.id.imageDeleteIv).performClick();
        AppRun.waitUntil("the photo to be deleted", AppRun.WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) two.findViewById(R.id.image_rv)).getAdapter().getItemCount() == 1;
            }
        });
        // Deleting removes both the file on disk and its record, and opens no screen.
        assertFalse(new File(photo.getLocalFilePath()).exists());
        assertTrue(InspectionTaskFileService.listByTypeAndInspectionTaskId("PHOTO", 15203L).isEmpty());
        assertNull(shadowOf(two).peekNextStartedActivity());
        // With the photo gone, Next stops at the same toast again.
        tapNext(two);
        assertEquals("機構照片不能為空", ShadowToast.getTextOfLatestToast());
        // Photos go to the server only with the submit.
        assertTrue(server.fileNames(15203L).isEmpty());

        // A photo larger than 1080 × 1920 is stored scaled down.
        takePhoto(two, 2400, 1600);
        // inJustDecodeBounds reads only the stored file's size, not its pixels.
        BitmapFactory.Options stored = new BitmapFactory.Options();
        stored.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(InspectionTaskFileService.listByTypeAndInspectionTaskId("PHOTO", 15203L).get(0).getLocalFilePath(), stored);
        // The 2400 × 1600 JPEG is stored at most 1200 wide, so it was scaled down; only the width
        // is checked.
        assertTrue(String.valueOf(stored.outWidth), stored.outWidth <= 1200);
    }

    // ------------------------------------------------------------------ J25

    @Test
    public void j25TrainingAttendanceScreenListsTheAttendanceOfItsTask() throws Exception {
        // Logging in stores today's tasks; the screen reads the task it is opened for.
        AppRun.logIn("A001", "1234");
        // The screen reads 15203's training from what login stored and lists a header row and six
        // students.
        RecyclerView students = attendanceOf(15203L);
        assertEquals(7, students.getAdapter().getItemCount());
        // Row 0 holds the column headers.
        assertEquals("序號", rowText(students, 0, R.id.no_text));
        assertEquals("簽到時間", rowText(students, 0, R.id.in_time_text));
        assertEquals("林嘉欣", rowText(students, 4, R.id.name_text));
        assertEquals("08:50", rowText(students, 4, R.id.in_time_text));
        // Row 4 shows a student's sign-in and sign-out times.
        assertEquals("12:00", rowText(students, 4, R.id.out_time_text));
        // Another task's training has its own attendance.
        students = attendanceOf(15201L);
        // 15201's training has a header row and two students.
        assertEquals(3, students.getAdapter().getItemCount());
        assertEquals("黃志明", rowText(students, 1, R.id.name_text));
    }

    /** Opens the training attendance screen for the task and waits for its list. */
    private static RecyclerView attendanceOf(long taskId) throws Exception {
        // The screen is built directly with the task id extra, not opened from step one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainingStudentAttendActivity.class);
        intent.putExtra("inspectionTaskId", Long.valueOf(taskId));
        // setup runs the screen through create, start and resume.
        TrainingStudentAttendActivity screen = Robolectric.buildActivity(TrainingStudentAttendActivity.class, intent).setup().get();
        assertEquals("上課簽到", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        final RecyclerView students = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // The adapter is set only once the attendance list arrives, so the test waits for it.
        AppRun.waitUntil("the attendance list", AppRun.WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return students.getAdapter() != null;
            }
        });
        return students;
    }

    // ------------------------------------------------------------------ J26

    @Test
    public void j26HomeKeyKeepsWhatWasTypedInStepOneAndTwo() throws Exception {
        // After the home key, the typed text and the open start dialog must survive. A plain stop
        // and restart without it draws the stored task again.
        MainActivity main = AppRun.logIn("A001", "1234");
        tapCard(main, 15203L, TAB_PENDING);
        ActivityController<? extends Activity> one = AppRun.nextController(main);
        // The start question, shown as step one opens.
        AlertDialog start = (AlertDialog) shownDialog();
        // The dialog count so far, kept to prove that coming back shows no new dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        homeKeyAndBack(one);
        // Step one is not drawn again: no second start question.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // The start dialog survived the home key and is still showing.
        assertTrue(start.isShowing());
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();

        one.get().findViewById(R.id.button_next).performClick();
        ActivityController<? extends Activity> two = AppRun.nextController(one.get());
        View form = two.get().findViewById(R.id.linear_layout);
        // The typed text is not stored yet, since there was no Next and no back in between.
        type(editAfter(form, "現場授課導師姓名", 0), "王老師");
        type(editAfter(form, "機構人員姓名", 0), "周主任");
        type(editAfter(form, "現場學員人數", 1), "4");
        homeKeyAndBack(two);
        // The form is looked up again after the return.
        form = two.get().findViewById(R.id.linear_layout);
        assertEquals("王老師", editAfter(form, "現場授課導師姓名", 0).getText().toString());
        assertEquals("周主任", editAfter(form, "機構人員姓名", 0).getText().toString());
        assertEquals("4", editAfter(form, "現場學員人數", 1).getText().toString());
        // Typed text is stored only by Next or back; a return without the home key draws the
        // stored task again.
        assertNull(InspectionTaskService.findByInspectionTaskId(15203L).getTeacherName());
        // This time the screen is stopped and restarted with no home-key broadcast before it.
        two.pause().stop().restart().resume();
        AppRun.idle();
        // The teacher field is empty again: the redraw read the stored task, which has no teacher
        // name.
        assertEquals("", editAfter(two.get().findViewById(R.id.linear_layout), "現場授課導師姓名", 0).getText().toString());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void stepTwoNextAsksForTheRequiredAnswersInTurn() throws Exception {
        // On exam task 15201, Next checks the invigilator name, the staff name, the counts and
        // then the questions, in that order, stopping at the first one missing.
        TaskStepTwoActivity two = AppRun.stepTwo(AppRun.logIn("A001", "1234"), 15201L);
        View form = two.findViewById(R.id.linear_layout);
        tapNext(two);
        // Nothing is filled yet, so the first check, the invigilator name, fails.
        assertEquals("請填寫現場監考員姓名", ShadowToast.getTextOfLatestToast());
        // "Not on site" fills and locks the name; a second tap clears it again.
        TextView noInvigilator = AppRun.findText(form, "現場沒有監考員");
        // The first tap fills and locks the name, the second clears and unlocks it, and the third
        // fills it again so the next check can pass.
        noInvigilator.performClick();
        AppRun.idle();
        assertEquals("現場沒有監考員", editAfter(form, "現場監考員姓名", 0).getText().toString());
        noInvigilator.performClick();
        AppRun.idle();
        assertEquals("", editAfter(form, "現場監考員姓名", 0).getText().toString());
        assertTrue(editAfter(form, "現場監考員姓名", 0).isEnabled());
        noInvigilator.performClick();
        AppRun.idle();
        tapNext(two);
        assertEquals("請填寫機構人員姓名", ShadowToast.getTextOfLatestToast());
        // "現場沒有機構人員" fills the staff name the same way.
        AppRun.findText(form, "現場沒有機構人員").performClick();
        AppRun.idle();
        assertEquals("現場沒有機構人員", editAfter(form, "機構人員姓名", 0).getText().toString());
        tapNext(two);
        assertEquals("請填寫現場人數", ShadowToast.getTextOfLatestToast());
        // Fields 1 to 3 of the candidate counts are typed as 1, 1 and 0.
        type(editAfter(form, "現場考生人數", 1), "1");
        type(editAfter(form, "現場考生人數", 2), "1");
        type(editAfter(form, "現場考生人數", 3), "0");
        // Nothing answered yet, question 7 (is the invigilator there) included.
        tapNext(two);
        // The counts pass, and the check stops at the unanswered questions.
        assertEquals("請回答所有問題", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(two).peekNextStartedActivity());
        // A refused Next stores nothing.
        assertNull(InspectionTaskService.findByInspectionTaskId(15201L).getTeacherName());
    }

    /**
     * Even with no signed-in counts from the server, question 10's cross-check runs and compares
     * the count on site with none signed in.
     */
    @Test
    public void aTaskWithoutSignedInCountsStillChecksTheCountOnSite() throws Exception {
        TaskStepOneActivity stepOne = AppRun.startedStepOne(AppRun.logIn("A001", "1234"), 15203L);
        // The server sent no signed-in counts for this task.
        InspectionTask task = InspectionTaskService.findByInspectionTaskId(15203L);
        // Both signed-in counts are cleared on the stored task before step two reads it.
        task.setMaleNumAttend(null);
        task.setFemaleNumAttend(null);
        InspectionTaskService.saveOrUpdate(task);
        // The test waits until the stored copy reads back null before opening step two.
        AppRun.waitUntil("the counts to be stored", AppRun.WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return InspectionTaskService.findByInspectionTaskId(15203L).getMaleNumAttend() == null;
            }
        });
        AppRun.allowNextTap();
        stepOne.findViewById(R.id.button_next).performClick();
        TaskStepTwoActivity two = (TaskStepTwoActivity) AppRun.next(stepOne);
        View form = two.findViewById(R.id.linear_layout);
        type(editAfter(form, "現場授課導師姓名", 0), "陳大文");
        type(editAfter(form, "機構人員姓名", 0), "周主任");
        type(editAfter(form, "現場學員人數", 1), "1");
        type(editAfter(form, "現場學員人數", 2), "1");
        type(editAfter(form, "現場學員人數", 3), "0");
        choose(two, "10. 現場學員人數與已簽到人數是否相符", "相符");
        // 1 + 1 on site gives two against no signed-in count, so Next shows question 10's dialog
        // with the "相符" answer.
        tapNext(two);
        // Two on site against none signed in.
        assertEquals("10. 現場學員人數與已簽到人數是否相符", confirmCrossCheck("相符"));
    }

    /**
     * A permission answer delivered to the instance that recreate produced must not finish it.
     */
    @Test
    public void aPermissionAnswerReachingAScreenCreatedAgainIsIgnored() throws Exception {
        TaskStepOneActivity stepOne = AppRun.startedStepOne(AppRun.logIn("A001", "1234"), 15203L);
        AppRun.allowNextTap();
        stepOne.findViewById(R.id.button_next).performClick();
        ActivityController<? extends Activity> two = AppRun.nextController(stepOne);
        // The screen was created again (a rotation) while the system asked for the camera.
        two.recreate();
        // The camera grant goes to the new instance that get returns after recreate.
        two.get().onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        AppRun.idle();
        // The screen is still open after the answer.
        assertFalse(two.get().isFinishing());
    }

    /**
     * Three look-ups fail in three ways (no rows, a server error code, no connection), and each
     * shows only a toast.
     */
    @Test
    public void lookUpsWithoutRowsOrWithAnErrorShowOnlyAToast() throws Exception {
        MainActivity main = AppRun.logIn("A001", "1234");
        // The training of 15202 has no attendance rows.
        TaskStepOneActivity stepOne = (TaskStepOneActivity) openTask(main, 15202L, TAB_INSPECTED);
        // The training of this task has no attendance rows.
        tapLink(stepOne, "學員簽到");
        // Empty attendance gives the "暫無數據" toast.
        AppRun.waitForToast("暫無數據");
        // The server answers an error code.
        server.failNext("listTimeRule", 5001);
        // The time-rule request is refused with the armed 5001, whose toast text follows.
        tapLink(stepOne, "上課時間表");
        AppRun.waitForToast("請求的接口不存在");
        // The server cannot be reached.
        PreferencesUtil.putString(RuntimeEnvironment.getApplication(), "preferences_url", "http://127.0.0.1:1/dsejims2");
        // With the server URL preference pointing where nothing answers, the request cannot
        // connect.
        tapLink(stepOne, "上課時間表");
        AppRun.waitForToast("請求失敗，請重新點擊");
        // No list was shown, and the progress is gone.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // No dialog shown during the test holds a list.
            assertNull(dialog.findViewById(R.id.recycler_view));
        }
        // The latest dialog, the progress one, is closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the task's card in the list (after choosing the tab) and returns the screen it opens. */
    private static Activity openTask(MainActivity main, long taskId, int tab) throws Exception {
        // Returns the screen the tap started, as AppRun.next gives it.
        tapCard(main, taskId, tab);
        return AppRun.next(main);
    }

    /** Taps the task's card in the list, after choosing the tab. */
    private static void tapCard(MainActivity main, long taskId, int tab) throws Exception {
        // The list opens on the pending tab, so only another tab needs a switch and a redraw.
        if (tab != TAB_PENDING) {
            AppRun.redraw(main, AppRun.tab(main, tab));
        }
        AppRun.tapTask(main, taskId);
    }

    /** The n-th EditText after the row titled title, in layout order. */
    private static EditText editAfter(View root, String title, int n) {
        // The tree is flattened once, in layout order, and scanned from the top.
        List<View> views = new ArrayList<View>();
        all(root, views);
        boolean after = false;
        for (View view : views) {
            // Only a plain TextView can be the title, never an EditText that holds the same text.
            if (!after && view instanceof TextView && !(view instanceof EditText)
                    && title.equals(((TextView) view).getText().toString())) {
                after = true;
            } else if (after && view instanceof EditText && n-- == 0) {
                return (EditText) view;
            }
        }
        // Reaching the end means the title was not found or too few fields followed it.
        throw new AssertionError("no field " + n + " after " + title);
    }

    /**
     * Pre-order: each group is added before its children, so the list follows a linear form from
     * top to bottom.
     */
    private static void all(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /**
     * Taps a field, types into it and taps outside it, which closes the keyboard (step two then
     * sums the student counts).
     */
    private static void type(EditText edit, String text) {
        edit.performClick();
        // Robolectric's activity reports focus only as told.
        shadowOf((Activity) edit.getContext()).setCurrentFocus(edit);
        edit.setText(text);
        // A touch at (-10, -10) lies outside every field, which gives the tap outside.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -10f, -10f, 0);
        ((Activity) edit.getContext()).dispatchTouchEvent(down);
        // The event came from obtain, so it is recycled after dispatch.
        down.recycle();
        // The looper runs so that the touch's handlers, the sum of counts among them, finish
        // before the caller reads the form.
        AppRun.idle();
    }

    /** Chooses an option of a question (radio or check box) below its title. */
    private static void choose(Activity activity, String question, String option) {
        List<View> views = new ArrayList<View>();
        all(activity.findViewById(R.id.linear_layout), views);
        boolean after = false;
        for (View view : views) {
            // The question title must be a plain TextView, not a radio button or check box with
            // the same text.
            if (!after && view instanceof TextView && !(view instanceof CompoundButton)
                    && question.equals(((TextView) view).getText().toString())) {
                after = true;
            } else if (after && view instanceof CompoundButton && option.equals(((TextView) view).getText().toString())) {
                view.performClick();
                // The looper runs so the answer is stored and any redraw has started before the
                // method returns.
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError("no option " + option + " of " + question);
    }

    /**
     * Finds the entry with this lrId in the server task's liveRecordResponseDtos, failing the test
     * if there is none.
     */
    private static JsonObject serverRecord(JsonObject task, long lrId) {
        for (JsonElement element : task.getAsJsonArray("liveRecordResponseDtos")) {
            if (element.getAsJsonObject().get("lrId").getAsLong() == lrId) {
                return element.getAsJsonObject();
            }
        }
        throw new AssertionError("no record " + lrId);
    }

    /**
     * The answerNum of the task's live record as stored locally.
     */
    private static Integer answer(long taskId, long lrId) {
        return LiveRecordService.findByInspectionTaskIdAndLrId(taskId, lrId).getAnswerNum();
    }

    /** Waits for the delayed redraw after question 9 to show or hide the given question. */
    private static void waitForRedraw(final Activity activity, final boolean shown, final String question) throws Exception {
        // Polls the form's texts until the question is present (shown true) or absent (shown
        // false).
        AppRun.waitUntil("the redraw", AppRun.WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown == AppRun.texts(activity.findViewById(R.id.linear_layout)).contains(question);
            }
        });
    }

    /** Taps Next below the step-two form. */
    private static void tapNext(Activity activity) {
        // Next is found in the form by its text. The looper then runs, so its toasts, dialogs and
        // started screens are ready to read.
        AppRun.findText(activity.findViewById(R.id.linear_layout), "下一步").performClick();
        AppRun.idle();
    }

    /** Confirms the cross-check dialog in front, which shows the question and its answer. */
    private static String confirmCrossCheck(String answer) {
        // The dialog shows the answer in rb_question_item and the question in name_text; the
        // answer is asserted and the question is returned to the caller.
        AlertDialog dialog = (AlertDialog) shownDialog();
        assertEquals(answer, ((TextView) dialog.findViewById(R.id.rb_question_item)).getText().toString());
        String question = ((TextView) dialog.findViewById(R.id.name_text)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        // Confirming closes this dialog; a following one is read by the next call.
        assertFalse(dialog.isShowing());
        return question;
    }

    /**
     * Taps the camera tile with the permissions granted and answers the camera with a JPEG written
     * where the app asked for it, then waits for the photo to be stored.
     */
    private static void takePhoto(final TaskStepTwoActivity two) throws Exception {
        // A small 64 × 48 JPEG.
        takePhoto(two, 64, 48);
    }

    /** As takePhoto(two), the camera's JPEG of this size. */
    private static void takePhoto(final TaskStepTwoActivity two, int width, int height) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted up front, so the tap goes straight to the camera request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The provider is registered under the media authority, so the app's insert for the
        // camera's output is accepted.
        Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
        // The photo count before the tap, kept to check that exactly one is added.
        final int photos = InspectionTaskFileService.listByTypeAndInspectionTaskId("PHOTO", two.getIntent().getLongExtra("inspectionTaskId", 0L)).size();
        RecyclerView grid = (RecyclerView) two.findViewById(R.id.image_rv);
        // The last grid item is the camera tile.
        row(grid, grid.getAdapter().getItemCount() - 1).findViewById(R.id.imageIv).performClick();
        AppRun.idle();
        // The camera intent is taken off both the for-result list and the plain started list, so
        // the next peek sees only what follows the photo.
        ShadowActivity.IntentForResult camera = shadowOf(two).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(camera.intent, shadowOf(two).getNextStartedActivity());
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        // The output path is the _data value of the app's most recent insert.
        String path = inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DATA);
        // A JPEG of the given size is written at that path, where the app expects the camera's
        // picture.
        AppRun.writeJpeg(path, width, height);
        // The camera answers RESULT_OK with an empty intent.
        shadowOf(two).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        AppRun.waitUntil("the photo to be stored", AppRun.WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The photo counts as stored once the app starts the photo screen for it.
                return shadowOf(two).peekNextStartedActivity() != null;
            }
        });
        // Exactly one more photo for the task than before.
        assertEquals(photos + 1, InspectionTaskFileService.listByTypeAndInspectionTaskId("PHOTO", two.getIntent().getLongExtra("inspectionTaskId", 0L)).size());
    }

    /**
     * Stands in for the device's media provider, which takes the file path (_data) a legacy app
     * (target 28) gives for the camera's output; Robolectric's own refuses it.
     */
    public static class MediaStandIn extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert succeeds and returns the given URI with id 1, whatever the values.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Queries return no cursor, and the other operations change nothing.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Taps one of the underlined look-up links below the step-one rows. */
    private static void tapLink(Activity activity, String text) {
        // The link is found by its text, and a missing link fails with its name.
        TextView link = AppRun.findText(activity.findViewById(R.id.linear_layout), text);
        assertNotNull("no link " + text, link);
        // allowNextTap comes before each look-up tap here.
        AppRun.allowNextTap();
        link.performClick();
        AppRun.idle();
    }

    /**
     * Returns the latest dialog, failing unless it exists and is showing.
     */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Waits for a dialog shown after the given one (the reply of a look-up). */
    private static Dialog waitForNewDialog(final Dialog previous) throws Exception {
        AppRun.waitUntil("the look-up dialog", AppRun.WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                // The new dialog must differ from the previous one, be showing, and contain a
                // list, which a progress dialog does not.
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
        // The list is scrolled to the row, then measured and laid out at a fixed 1000 × 4000 so it
        // binds the row; without a layout pass findViewHolderForAdapterPosition finds no holder.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        AppRun.idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A missing holder fails the test and names the position.
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private static int background(RecyclerView list, int position) {
        Drawable drawable = row(list, position).findViewById(R.id.item_root).getBackground();
        // Returns the colour of a plain colour background, and 0 for any other background.
        return drawable instanceof ColorDrawable ? ((ColorDrawable) drawable).getColor() : 0;
    }

    /**
     * The home key: the system closes its dialogs with reason "homekey" while the screen is in
     * front, the screen is stopped, and the user comes back to it.
     */
    private static void homeKeyAndBack(ActivityController<? extends Activity> screen) {
        // The broadcast is sent first, while the screen is still resumed, and the looper then
        // delivers it.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        AppRun.idle();
        // Only then is the screen paused and stopped, and afterwards restarted and resumed,
        // without being created again.
        screen.pause().stop();
        AppRun.idle();
        screen.restart().resume();
        AppRun.idle();
    }
}
