/*
 * Tests two jobs that start from login. J17 checks the preview form, its photo link, the end-time
 * picker and the refusal buttons, and that none of these reach the server before the submit. J18
 * signs with each signature button in turn through the pad. Robolectric records started activities
 * instead of launching them, so the helpers take each recorded intent, build the next activity and
 * move the preview through its lifecycle themselves. openPad stops the preview and builds the pad.
 * signAndReturn then draws, saves, waits for the pad to finish, restarts the preview and delivers
 * the result before resuming it.
 */
package one.widebox.dsejims2.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.entity.InspectionTaskFile;
import one.widebox.dsejims2.enums.InspectionTaskFileType;
import one.widebox.dsejims2.service.InspectionTaskFileService;
import one.widebox.dsejims2.service.InspectionTaskService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J17 and J18 of an inspector, from the login screen against the stand-in server: the
 * preview of a filled task with its end time and refusals, and the four signatures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewJobsTest extends StubServerTestBase {

    /** A course task of A001, pending today. */
    private static final long TASK = 15203L;

    public PreviewJobsTest() {
        // A server of its own for each test, as the jobs change the task on it.
        super(false);
    }

    // ------------------------------------------------------------------ J17

    @Test
    public void j17PreviewShowsTheFormAndTakesTheEndTimeAndTheRefusals() throws Exception {
        MainActivity main = AppRun.logIn("A001", "1234");
        // The controller is kept so the preview can later be shown again with AppRun.again and
        // driven through its lifecycle.
        ActivityController<PreviewActivity> controller = AppRun.filledPreview(main, TASK);
        PreviewActivity preview = controller.get();
        assertEquals("預覽", ((TextView) preview.findViewById(R.id.tvTitle)).getText().toString());
        View form = preview.findViewById(R.id.linear_layout);
        // The visible texts of the form, in order; assertFollows checks that each label is
        // followed by its value.
        List<String> texts = AppRun.texts(form);
        AppRun.assertFollows(texts, "巡查表編號", "15203");
        AppRun.assertFollows(texts, "巡查人員1", "A001");
        AppRun.assertFollows(texts, "機構名稱", "澳門成人進修中心");
        AppRun.assertFollows(texts, "現場授課導師姓名", "陳大文");
        AppRun.assertFollows(texts, "機構人員姓名", "李主任");
        assertTrue(texts.contains("照片"));
        // The photo opens in the photo screen, from the file on the device.
        final RecyclerView photos = (RecyclerView) form.findViewById(R.id.image_rv);
        // Exactly one photo is stored for this task by the time the preview opens.
        assertEquals(1, photos.getAdapter().getItemCount());
        // The row at position 0 may not be bound yet, so the test waits for its holder before
        // clicking.
        AppRun.waitUntil("the photo", AppRun.WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photos.findViewHolderForAdapterPosition(0) != null;
            }
        });
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageIv).performClick();
        Intent photo = shadowOf(preview).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
        // The first photo record of the task gives the path and number that the photo screen's
        // intent must carry.
        InspectionTaskFile stored = InspectionTaskFileService.listByTypeAndInspectionTaskId(InspectionTaskFileType.PHOTO.getValue(), TASK).get(0);
        assertEquals(stored.getLocalFilePath(), photo.getStringExtra("path"));
        assertEquals(stored.getNo(), photo.getStringExtra("no"));
        // This is the extra under which the photo screen opens its remark read-only.
        assertEquals("PreviewActivity", photo.getStringExtra("activityName"));
        assertEquals("中", ((TextView) preview.findViewById(R.id.tv_prompt)).getText().toString());
        // Pending and never saved: back and save.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.buttonSave).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.buttonSubmit).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.buttonBackHomePage).getVisibility());

        // The end time starts at now and is stored; the picker opens on it and sets another.
        EditText end = (EditText) preview.findViewById(R.id.edit_1);
        // The shown time is in "HH:mm" form; for example, "09:47" gives 9 from substring(0, 2) and
        // 47 from substring(3, 5).
        String shown = end.getText().toString();
        assertEquals(shown, InspectionTaskService.findByInspectionTaskId(TASK).getEndArrivalTime());
        end.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Index 0 holds the hour wheel and index 1 the minute wheel, as sorted by findWheels.
        NumberPicker[] wheels = wheels(picker);
        assertEquals(Integer.parseInt(shown.substring(0, 2)), wheels[0].getValue());
        assertEquals(Integer.parseInt(shown.substring(3, 5)), wheels[1].getValue());
        // Hour 16 and minute 5 must come back zero-padded as "16:05", both in the field and on the
        // stored task.
        wheels[0].setValue(16);
        wheels[1].setValue(5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click before the field and the store are read.
        AppRun.idle();
        assertEquals("16:05", end.getText().toString());
        assertEquals("16:05", InspectionTaskService.findByInspectionTaskId(TASK).getEndArrivalTime());

        // A refusal hides its signature button; a second tap takes it back.
        Button instructor = (Button) preview.findViewById(R.id.btn_instructorSignature);
        Button agency = (Button) preview.findViewById(R.id.btn_agencySignature);
        assertEquals("授課導師簽名", instructor.getText().toString());
        assertEquals(View.VISIBLE, instructor.getVisibility());
        // The radio button is found by its label text, since the form's texts are matched by
        // content.
        RadioButton teacherRefuses = (RadioButton) AppRun.findText(form, "授課導師拒絕簽署");
        teacherRefuses.performClick();
        AppRun.idle();
        assertTrue(teacherRefuses.isChecked());
        assertEquals(View.GONE, instructor.getVisibility());
        // A refusal is stored on the task at once as "Y", and a second tap sets it back to "N".
        assertEquals("Y", InspectionTaskService.findByInspectionTaskId(TASK).getTeacherRejectSign());
        teacherRefuses.performClick();
        AppRun.idle();
        assertFalse(teacherRefuses.isChecked());
        assertEquals(View.VISIBLE, instructor.getVisibility());
        assertEquals("N", InspectionTaskService.findByInspectionTaskId(TASK).getTeacherRejectSign());
        // The staff refusal is read back from getInspectorRejectSign on the stored task.
        AppRun.findText(form, "機構人員拒絕簽署").performClick();
        AppRun.idle();
        assertEquals(View.GONE, agency.getVisibility());
        assertEquals("Y", InspectionTaskService.findByInspectionTaskId(TASK).getInspectorRejectSign());

        // Shown again (back from another screen) it keeps the refusal and the picked time.
        AppRun.again(controller);
        assertTrue(((RadioButton) AppRun.findText(form, "機構人員拒絕簽署")).isChecked());
        assertEquals("16:05", ((EditText) preview.findViewById(R.id.edit_1)).getText().toString());
        // Nothing reaches the server before the submit.
        assertEquals("PENDING", server.task(TASK).get("status").getAsString());
        assertFalse(server.task(TASK).has("endArrivalTime"));

        // Back closes the preview; a finished task opens from the list read-only.
        preview.findViewById(R.id.buttonBack).performClick();
        assertTrue(preview.isFinishing());
        // Redraws the list on tab index 3 so that task 15204 can be tapped in it.
        AppRun.redraw(main, AppRun.tab(main, 3));
        AppRun.tapTask(main, 15204L);
        PreviewActivity finished = (PreviewActivity) AppRun.next(main);
        assertEquals(View.GONE, finished.findViewById(R.id.ll_buttons).getVisibility());
        List<String> finishedTexts = AppRun.texts(finished.findViewById(R.id.linear_layout));
        AppRun.assertFollows(finishedTexts, "巡查表編號", "15204");
        AppRun.assertFollows(finishedTexts, "現場授課導師姓名", "李老師");
        assertTrue(finishedTexts.contains("補充說明"));
        // This passes both when the finished form has no end-time field and when that field is
        // disabled.
        assertFalse(finished.findViewById(R.id.edit_1) != null && finished.findViewById(R.id.edit_1).isEnabled());
    }

    // ------------------------------------------------------------------ J18

    @Test
    public void j18EachSignatureButtonOpensThePadAndTurnsDoneWhenSaved() throws Exception {
        MainActivity main = AppRun.logIn("A001", "1234");
        ActivityController<PreviewActivity> controller = AppRun.filledPreview(main, TASK);
        PreviewActivity preview = controller.get();

        // Inspector 1 opens the pad straight away; an empty pad is not saved.
        ActivityController<SignatureActivity> pad = openPad(controller, R.id.btn_dataCollectionSignature, null);
        SignatureActivity signature = pad.get();
        assertEquals("資料收集人員簽名", ((TextView) signature.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.GONE, signature.findViewById(R.id.tv_prompt).getVisibility());
        assertEquals(View.VISIBLE, signature.findViewById(R.id.mBtnClear).getVisibility());
        // Saving with nothing drawn shows a toast, keeps the pad open and stores no record.
        signature.findViewById(R.id.mBtnSave).performClick();
        AppRun.idle();
        assertEquals("請輸入再保存", ShadowToast.getTextOfLatestToast());
        assertFalse(signature.isFinishing());
        assertEquals(0, InspectionTaskFileService.findDataCollectionCount(TASK));
        // A drawing whose picture cannot be written (this pad was never laid out) is not stored.
        SignatureActivity unwritten = Robolectric.buildActivity(SignatureActivity.class, signature.getIntent()).create().get();
        View unlaid = unwritten.findViewById(R.id.line_view);
        // A down, a move and an up make one stroke, so the pad holds a drawing when saved.
        touch(unlaid, MotionEvent.ACTION_DOWN, 20, 20);
        touch(unlaid, MotionEvent.ACTION_MOVE, 60, 30);
        touch(unlaid, MotionEvent.ACTION_UP, 100, 40);
        unwritten.findViewById(R.id.mBtnSave).performClick();
        AppRun.idle();
        assertEquals("簽名保存失敗，請重新保存", ShadowToast.getTextOfLatestToast());
        assertFalse(unwritten.isFinishing());
        assertEquals(0, InspectionTaskFileService.findDataCollectionCount(TASK));
        // Closes the failed pad; the laid-out pad from openPad is then used to sign.
        AppRun.pressBack(unwritten);
        signAndReturn(controller, pad);
        assertDone(preview, R.id.btn_dataCollectionSignature);
        List<InspectionTaskFile> inspector1 = signatures(InspectionTaskFileType.INSPECTOR_SIGNATURE);
        assertEquals("巡查人員1", inspector1.get(0).getRemark());
        // The stored signature is a non-empty file and is still marked as not uploaded.
        assertTrue(new File(inspector1.get(0).getLocalFilePath()).length() > 0);
        assertFalse(inspector1.get(0).getUpload());

        signAndReturn(controller, openPad(controller, R.id.btn_dataCollection2Signature, null));
        assertDone(preview, R.id.btn_dataCollection2Signature);
        assertEquals("巡查人員2", signatures(InspectionTaskFileType.INSPECTOR2_SIGNATURE).get(0).getRemark());

        // The teacher and the staff confirm the form first, and their pad says so.
        ActivityController<SignatureActivity> teacherPad = openPad(controller, R.id.btn_instructorSignature, "我已閱讀及知悉表格內的內容，並確認無誤。");
        assertEquals("授課導師簽名", ((TextView) teacherPad.get().findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, teacherPad.get().findViewById(R.id.tv_prompt).getVisibility());
        signAndReturn(controller, teacherPad);
        assertDone(preview, R.id.btn_instructorSignature);
        assertEquals("授課導師", signatures(InspectionTaskFileType.INSTRUCTOR_SIGNATURE).get(0).getRemark());
        ActivityController<SignatureActivity> staffPad = openPad(controller, R.id.btn_agencySignature, "我已閱讀及知悉表格內的內容，並確認無誤。");
        assertEquals("機構人員簽名", ((TextView) staffPad.get().findViewById(R.id.tvTitle)).getText().toString());
        signAndReturn(controller, staffPad);
        assertDone(preview, R.id.btn_agencySignature);
        assertEquals("機構人員", signatures(InspectionTaskFileType.AGENCY_SIGNATURE).get(0).getRemark());

        // All signed: the end time and the refusals are fixed.
        assertNull(preview.findViewById(R.id.edit_1));
        assertFalse(AppRun.findText(preview.findViewById(R.id.linear_layout), "授課導師拒絕簽署").isEnabled());

        // Signing again shows the saved signature; a new one replaces it.
        String first = inspector1.get(0).getLocalFilePath();
        ActivityController<SignatureActivity> again = openPad(controller, R.id.btn_dataCollectionSignature, null);
        assertEquals(View.VISIBLE, again.get().findViewById(R.id.signature_image).getVisibility());
        assertEquals(View.GONE, again.get().findViewById(R.id.line_view).getVisibility());
        // Clearing hides the saved picture's view and shows the drawing view, so a new stroke can
        // be drawn.
        again.get().findViewById(R.id.mBtnClear).performClick();
        AppRun.idle();
        assertEquals(View.VISIBLE, again.get().findViewById(R.id.line_view).getVisibility());
        signAndReturn(controller, again);
        List<InspectionTaskFile> replaced = signatures(InspectionTaskFileType.INSPECTOR_SIGNATURE);
        // Signing again replaces the record, so one record remains and it points to a new file.
        assertEquals(1, replaced.size());
        assertFalse(first.equals(replaced.get(0).getLocalFilePath()));
        // Nothing is uploaded before the submit.
        assertTrue(server.fileNames(TASK).isEmpty());

        // On a licence exam the first button is the invigilator's, and the signature says so.
        ActivityController<PreviewActivity> exam = AppRun.filledPreview(main, 15201L);
        assertEquals("監考員簽名", ((Button) exam.get().findViewById(R.id.btn_instructorSignature)).getText().toString());
        signAndReturn(exam, openPad(exam, R.id.btn_instructorSignature, "我已閱讀及知悉表格內的內容，並確認無誤。"));
        assertEquals("監考員", InspectionTaskFileService.listByTypeAndInspectionTaskId(
                InspectionTaskFileType.INSTRUCTOR_SIGNATURE.toString(), 15201L).get(0).getRemark());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Taps the signature button (answering yes to the confirmation when one is expected) and
     * opens the pad it asks for, the preview stopped behind it.
     */
    private static ActivityController<SignatureActivity> openPad(ActivityController<PreviewActivity> preview, int button, String confirmation) {
        preview.get().findViewById(button).performClick();
        AppRun.idle();
        if (confirmation != null) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(confirmation, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppRun.idle();
        }
        // Takes the entry off the plain started-activity queue and only peeks the for-result
        // queue, so signAndReturn can later take that request with
        // getNextStartedActivityForResult.
        shadowOf(preview.get()).getNextStartedActivity();
        ShadowActivity.IntentForResult request = shadowOf(preview.get()).peekNextStartedActivityForResult();
        assertEquals(SignatureActivity.class.getName(), request.intent.getComponent().getClassName());
        // Stops the preview as if it were covered by the pad; signAndReturn relies on this state
        // when it calls restart.
        preview.pause().stop();
        // setup() lays the pad out, which signAndReturn needs, as it asserts that the drawing view
        // has a height.
        ActivityController<SignatureActivity> pad = Robolectric.buildActivity(SignatureActivity.class, request.intent).setup();
        AppRun.idle();
        return pad;
    }

    /**
     * Draws a stroke on the pad, saves it and hands the result back to the preview, which is
     * shown again.
     */
    private static void signAndReturn(ActivityController<PreviewActivity> preview, ActivityController<SignatureActivity> pad) throws Exception {
        final SignatureActivity signature = pad.get();
        View line = signature.findViewById(R.id.line_view);
        // On a pad that is not laid out the stroke cannot be written, as the unlaid pad in J18
        // shows.
        assertTrue("the pad is laid out", line.getHeight() > 0);
        float y = line.getHeight() / 2f;
        touch(line, MotionEvent.ACTION_DOWN, 20, y);
        // Moves at x = 40, 80, 120 and 160, each dropped by x/10; for example, at x = 80 the point
        // is y + 8, which makes a sloped line across the pad.
        for (int x = 40; x < 200; x += 40) {
            touch(line, MotionEvent.ACTION_MOVE, x, y + x / 10f);
        }
        touch(line, MotionEvent.ACTION_UP, 200, y);
        signature.findViewById(R.id.mBtnSave).performClick();
        // The pad may finish after the save has completed, so the test polls isFinishing rather
        // than checking it once.
        AppRun.waitUntil("the signature saved", AppRun.WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return signature.isFinishing();
            }
        });
        // Takes the for-result request that openPad left queued, so the result goes back under its
        // intent.
        ShadowActivity.IntentForResult request = shadowOf(preview.get()).getNextStartedActivityForResult();
        Intent result = shadowOf(signature).getResultIntent();
        // The result's "data" extra must name a file that exists.
        assertTrue(new File(result.getStringExtra("data")).isFile());
        // The pad is destroyed, the preview restarted, the result delivered and only then the
        // preview resumed, following Android's order of onActivityResult before onResume.
        pad.pause().stop().destroy();
        preview.restart();
        shadowOf(preview.get()).receiveResult(request.intent, shadowOf(signature).getResultCode(), result);
        preview.resume();
        AppRun.idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // One event at the current time, with down time equal to event time and meta state 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to MotionEvent's pool once it has been dispatched.
        event.recycle();
    }

    private static void assertDone(PreviewActivity preview, int button) {
        // A signed button shows its text in white.
        assertEquals(preview.getResources().getColor(R.color.white), ((Button) preview.findViewById(button)).getCurrentTextColor());
    }

    private static List<InspectionTaskFile> signatures(InspectionTaskFileType type) {
        return InspectionTaskFileService.listByTypeAndInspectionTaskId(type.toString(), TASK);
    }

    private static NumberPicker[] wheels(AlertDialog dialog) {
        NumberPicker[] wheels = new NumberPicker[2];
        findWheels(dialog.getWindow().getDecorView(), wheels);
        return wheels;
    }

    private static void findWheels(View view, NumberPicker[] wheels) {
        if (view instanceof NumberPicker) {
            NumberPicker picker = (NumberPicker) view;
            // A picker whose maximum is 23 is taken as the hour wheel and any other as the minute
            // wheel; if more pickers are found, the later ones overwrite the earlier ones.
            wheels[picker.getMaxValue() == 23 ? 0 : 1] = picker;
        } else if (view instanceof ViewGroup) {
            // Walks the dialog's view tree depth-first, so the pickers are found wherever the
            // dialog nests them.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findWheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }
}
