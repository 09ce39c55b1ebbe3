/*
 * Drives the submit flow end to end under Robolectric against a StubServer that is started fresh
 * for each test. The flow is: log in, fill and preview a task, sign, save as a draft, submit, and
 * follow the success, error, login-expired and cancelled-session outcomes. The tests reach the app
 * through AppRun and the small helpers at the bottom. sign writes signature files straight to
 * storage, savedPreview builds a preview whose Submit is visible, and tap/submit allow one click
 * and then idle the main looper. Each outcome is checked on three sides: toasts and next screens,
 * the device's task, file and remind records, and what the server holds.
 */
package one.widebox.dsejims2.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.entity.InspectionTask;
import one.widebox.dsejims2.entity.InspectionTaskFile;
import one.widebox.dsejims2.enums.InspectionTaskFileType;
import one.widebox.dsejims2.enums.InspectionTaskStatus;
import one.widebox.dsejims2.internal.AppManager;
import one.widebox.dsejims2.service.InspectionTaskFileService;
import one.widebox.dsejims2.service.InspectionTaskService;
import one.widebox.dsejims2.service.RemindTaskService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J19-J21 of an inspector, from the login screen against the stand-in server: saving the
 * previewed task as a draft, submitting it with its files, and the success screen; with the
 * signature rule and the failures at each step of the submit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubmitJobsTest extends StubServerTestBase {

    /** A course task of A001, pending today. */
    private static final long TASK = 15203L;
    /**
     * The four signature types Save requires; savedPreview stores all of them, while the refusal
     * test stores them a few at a time.
     */
    private static final String[] SIGNATURES = {InspectionTaskFileType.INSPECTOR_SIGNATURE.toString(),
            InspectionTaskFileType.INSPECTOR2_SIGNATURE.toString(), InspectionTaskFileType.INSTRUCTOR_SIGNATURE.toString(),
            InspectionTaskFileType.AGENCY_SIGNATURE.toString()};

    /**
     * Remarks keyed by file type, stored with each signature as the pad does; j20 checks the
     * second inspector's remark comes back from the server unchanged.
     */
    private static final Map<String, String> REMARKS = new HashMap<String, String>();

    static {
        REMARKS.put(InspectionTaskFileType.INSPECTOR_SIGNATURE.toString(), "巡查人員1");
        REMARKS.put(InspectionTaskFileType.INSPECTOR2_SIGNATURE.toString(), "巡查人員2");
        REMARKS.put(InspectionTaskFileType.INSTRUCTOR_SIGNATURE.toString(), "授課導師");
        REMARKS.put(InspectionTaskFileType.AGENCY_SIGNATURE.toString(), "機構人員");
    }

    /**
     * false makes StubServerTestBase start and stop a server for every test, so status changes and
     * uploaded files never carry over.
     */
    public SubmitJobsTest() {
        // A server of its own for each test, as the jobs change the task on it.
        super(false);
    }

    // ------------------------------------------------------------------ J19

    @Test
    public void j19SaveAsDraftNeedsTheSignaturesThenTheListShowsItSaved() throws Exception {
        // The list screen is kept because the last steps check it becomes current again and shows
        // the saved row.
        final MainActivity main = AppRun.logIn("A001", "1234");
        ActivityController<PreviewActivity> controller = AppRun.filledPreview(main, TASK);
        PreviewActivity preview = controller.get();

        // With no signature stored, Save must refuse and must not create the remind record that
        // marks a draft.
        tap(preview, R.id.buttonSave);
        assertEquals("未完成簽名！", ShadowToast.getTextOfLatestToast());
        assertNull(RemindTaskService.findRemindTask(TASK));

        // Back from the four pads.
        sign(TASK, SIGNATURES);
        // Running the controller through AppRun.again after the files are stored lets the preview
        // see them as on returning from the pads.
        AppRun.again(controller);
        tap(preview, R.id.buttonSave);
        assertEquals("已儲存。", ShadowToast.getTextOfLatestToast());
        // A saved draft swaps Save for Submit and the home button.
        assertEquals(View.GONE, preview.findViewById(R.id.buttonSave).getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.buttonSubmit).getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.buttonBackHomePage).getVisibility());
        InspectionTask task = InspectionTaskService.findByInspectionTaskId(TASK);
        // The remind record holds the task date in StringHelper's format; savedPreview writes the
        // same value to build a draft without tapping Save.
        assertEquals(StringHelper.format(task.getDate()), RemindTaskService.findRemindTask(TASK).getDate());
        assertEquals(InspectionTaskStatus.PENDING, task.getStatus());
        // A draft stays on the device.
        assertEquals("PENDING", server.task(TASK).get("status").getAsString());
        assertTrue(server.fileNames(TASK).isEmpty());

        // Home: the list, shown again, marks the task saved and offers its submit.
        tap(preview, R.id.buttonBackHomePage);
        // The home button finishes the preview and leaves MainActivity on top of AppManager's
        // stack.
        assertTrue(preview.isFinishing());
        assertEquals(main, AppManager.getAppManager().currentActivity());
        // The list's return to the front is simulated by calling onRestart and onStart through the
        // instrumentation, inside AppRun.redraw, so it rebuilds its rows.
        AppRun.redraw(main, new Runnable() {
            @Override
            public void run() {
                ShadowInstrumentation.getInstrumentation().callActivityOnRestart(main);
                ShadowInstrumentation.getInstrumentation().callActivityOnStart(main);
            }
        });
        View row = AppRun.row(main, TASK);
        // The row now shows the saved label and its own submit button.
        assertEquals("已儲存", ((TextView) row.findViewById(R.id.status)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.bt_submit).getVisibility());
    }

    @Test
    public void aRefusalStandsInForTheSignatureButTheInspectorsMustSign() throws Exception {
        ActivityController<PreviewActivity> controller = AppRun.filledPreview(AppRun.logIn("A001", "1234"), TASK);
        PreviewActivity preview = controller.get();
        View form = preview.findViewById(R.id.linear_layout);
        // Only the instructor and first inspector sign, leaving the staff and second inspector
        // signatures missing.
        sign(TASK, InspectionTaskFileType.INSTRUCTOR_SIGNATURE.toString(), InspectionTaskFileType.INSPECTOR_SIGNATURE.toString());
        AppRun.again(controller);

        // The staff refuses; the second inspector has not signed yet.
        AppRun.findText(form, "機構人員拒絕簽署").performClick();
        AppRun.idle();
        // The refusal covers the staff, but the second inspector's signature is still missing, so
        // Save refuses and no draft is recorded.
        tap(preview, R.id.buttonSave);
        assertEquals("未完成簽名！", ShadowToast.getTextOfLatestToast());
        assertNull(RemindTaskService.findRemindTask(TASK));

        sign(TASK, InspectionTaskFileType.INSPECTOR2_SIGNATURE.toString());
        AppRun.again(controller);
        tap(preview, R.id.buttonSave);
        assertEquals("已儲存。", ShadowToast.getTextOfLatestToast());
        assertNotNull(RemindTaskService.findRemindTask(TASK));
        // The refusal is persisted on the task as "Y" in inspectorRejectSign.
        assertEquals("Y", InspectionTaskService.findByInspectionTaskId(TASK).getInspectorRejectSign());

        // The refusal taken back, the submit asks for the staff's signature and sends nothing;
        // the thread that checked it ends.
        AppRun.findText(form, "機構人員拒絕簽署").performClick();
        // The second tap turned the refusal off, so the staff signature is required again.
        AppRun.idle();
        submit(preview);
        // The check runs off the main thread, so the toast is awaited rather than read right after
        // the tap.
        AppRun.waitForToast("未完成簽名！");
        AppRun.waitUntil("the check's thread to end", AppRun.WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scans every live thread's stack; inner classes share the outer class name as
                // prefix, so a frame of PreviewActivity or any inner class means the submit work
                // is still running.
                for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                    for (StackTraceElement frame : stack) {
                        if (frame.getClassName().startsWith(PreviewActivity.class.getName())) {
                            return false;
                        }
                    }
                }
                return true;
            }
        });
        // Nothing was sent: server and device still show the draft.
        assertStillADraft();
    }

    // ------------------------------------------------------------------ J20

    @Test
    public void j20SubmitSendsTheFormUploadsTheFilesAndMarksTheTaskInspected() throws Exception {
        // savedPreview leaves the task signed and saved, with Submit visible.
        PreviewActivity preview = savedPreview(AppRun.logIn("A001", "1234"), TASK).get();
        // Read before submit, to check the value reaches the server and stays unchanged on the
        // device.
        String end = InspectionTaskService.findByInspectionTaskId(TASK).getEndArrivalTime();
        List<String> sent = new ArrayList<String>();
        for (InspectionTaskFile file : InspectionTaskFileService.listInspectionTaskFile(TASK)) {
            sent.add(file.getFileName());
        }
        // Five files on the device, four of which are the signatures stored by savedPreview; every
        // name is later looked for on the server.
        assertEquals(5, sent.size());

        // The number of dialogs shown so far lets uploadProgress skip them and look only at
        // dialogs the submit opens.
        int dialogs = ShadowDialog.getShownDialogs().size();
        submit(preview);
        successFrom(preview);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The upload's progress went up to all five files, then closed.
        TextView progress = uploadProgress(dialogs);
        // The progress text is done/total, so 5/5 means all five files were counted before the
        // dialog closed.
        assertEquals("5/5", progress.getText().toString());

        // The server's copy must carry the form values filled earlier and the INSPECTED status.
        JsonObject held = server.task(TASK);
        assertEquals("INSPECTED", held.get("status").getAsString());
        assertEquals(end, held.get("endArrivalTime").getAsString());
        assertEquals("USUAL_OFFICE", held.get("situation").getAsString());
        assertEquals("陳大文", held.get("teacherName").getAsString());
        assertEquals(3, held.get("maleNum").getAsInt());
        assertEquals("課堂正常進行", held.get("remark").getAsString());
        // Only the live record of step 1 is checked; its answerNum must be 1.
        for (JsonElement record : held.getAsJsonArray("liveRecordResponseDtos")) {
            if (record.getAsJsonObject().get("step").getAsInt() == 1) {
                assertEquals(1, record.getAsJsonObject().get("answerNum").getAsInt());
            }
        }
        // Equal sizes plus containsAll match the names on the server to the names sent from the
        // device.
        assertEquals(sent.size(), server.fileNames(TASK).size());
        assertTrue(server.fileNames(TASK).containsAll(sent));
        for (JsonElement file : held.getAsJsonArray("inspectionTaskFileResponseDtos")) {
            JsonObject heldFile = file.getAsJsonObject();
            if ("INSPECTOR2_SIGNATURE".equals(heldFile.get("type").getAsString())) {
                assertEquals("巡查人員2", heldFile.get("remark").getAsString());
            }
            // What was uploaded is the JPEG, served back as it is.
            byte[] jpeg = get(heldFile.get("filePath").getAsString());
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
        }

        // On the device the task is INSPECTED and flagged uploaded, each file is flagged uploaded,
        // and the draft's remind record is gone.
        InspectionTask task = InspectionTaskService.findByInspectionTaskId(TASK);
        assertEquals(InspectionTaskStatus.INSPECTED, task.getStatus());
        assertTrue(task.getUpload());
        assertEquals(end, task.getEndArrivalTime());
        for (InspectionTaskFile file : InspectionTaskFileService.listInspectionTaskFile(TASK)) {
            assertTrue(file.getFileName(), file.getUpload());
        }
        assertNull(RemindTaskService.findRemindTask(TASK));
    }

    @Test
    public void anUploadFailureStopsTheSubmitAndTellsTheCode() throws Exception {
        PreviewActivity preview = savedPreview(AppRun.logIn("A001", "1234"), TASK).get();

        // A file refused: nothing more is sent, the error is shown.
        server.failNext("updateInspectionTaskFile", 5002);
        submit(preview);
        // The error screen receives the failure in the api_error extra, which must mention the
        // code.
        Intent error = errorScreen(preview);
        assertTrue(error.getStringExtra("api_error"), error.getStringExtra("api_error").contains("5002"));
        assertEquals("上載失敗", ShadowToast.getTextOfLatestToast());
        // No file reached the server and the draft is intact, so the next submit starts from the
        // same state.
        assertTrue(server.fileNames(TASK).isEmpty());
        assertStillADraft();

        // The login ran out during the upload: confirming leads to the login screen.
        server.failNext("updateInspectionTaskFile", 5003);
        // With 5003 the app shows a dialog under title_label instead of starting the error screen.
        submit(preview);
        AlertDialog logIn = AppRun.waitForDialog(preview.getString(R.string.title_label));
        assertEquals("登入已失效，請重新登入", AppRun.message(logIn));
        assertNull(shadowOf(preview).peekNextStartedActivity());
        // Confirming finishes the preview and puts WebLoginActivity on top of the stack.
        logIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertTrue(preview.isFinishing());
        assertTrue(AppManager.getAppManager().currentActivity() instanceof WebLoginActivity);
    }

    @Test
    public void aRefusedStatusStopsTheSubmit() throws Exception {
        final MainActivity main = AppRun.logIn("A001", "1234");
        PreviewActivity preview = savedPreview(main, TASK).get();

        // The status update refused: the files are there, the task stays pending on both sides.
        server.failNext("updateStatusOfInspectionTask", 7003);
        submit(preview);
        // Here api_error holds the bare code.
        assertEquals("7003", errorScreen(preview).getStringExtra("api_error"));
        assertEquals("提交失敗", ShadowToast.getTextOfLatestToast());
        assertEquals(5, server.fileNames(TASK).size());
        assertStillADraft();
    }

    // ------------------------------------------------------------------ J11

    @Test
    public void j11ASubmitOfACancelledSessionIsRefusedAndGoesBackToTheList() throws Exception {
        MainActivity main = AppRun.logIn("A001", "1234");
        // Task 15207's session is cancelled on the server; it is opened through "打開巡查".
        PreviewActivity preview = savedPreview(main, 15207L).get();

        submit(preview);
        // Submitting this task brings a dialog whose positive button leads home, with the same
        // text also toasted.
        AlertDialog backHome = AppRun.waitForDialog(preview.getString(R.string.title_label));
        assertEquals("該課堂已取消", AppRun.message(backHome));
        assertEquals("該課堂已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("返回首頁", backHome.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Confirming closes the preview and returns to MainActivity; the server task stays PENDING
        // and received no files.
        backHome.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertTrue(preview.isFinishing());
        assertEquals(main, AppManager.getAppManager().currentActivity());
        assertEquals("PENDING", server.task(15207L).get("status").getAsString());
        assertTrue(server.fileNames(15207L).isEmpty());
    }

    // ------------------------------------------------------------------ J21

    @Test
    public void j21SuccessScreenGoesBackToTheTaskOrToTheList() throws Exception {
        MainActivity main = AppRun.logIn("A001", "1234");
        // The first controller is kept so its preview can be checked and destroyed later.
        ActivityController<PreviewActivity> first = savedPreview(main, TASK);
        submit(first.get());
        ActivityController<SuccessActivity> success = successFrom(first.get());
        // The success screen's title, prompt and image are checked before leaving it.
        assertEquals("提交成功", ((TextView) success.get().findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("巡查記錄已提交成功", ((TextView) success.get().findViewById(R.id.prompt_text)).getText().toString());
        assertNotNull(success.get().findViewById(R.id.image_success).getBackground());

        // Back to the task: the preview closes with the success screen.
        success.get().findViewById(R.id.backTwoBtn).performClick();
        // backTwoBtn finishes both the success screen and the preview under it, leaving
        // TaskStepTwoActivity current.
        assertTrue(success.get().isFinishing());
        assertTrue(first.get().isFinishing());
        Activity stepTwo = AppManager.getAppManager().currentActivity();
        assertTrue(stepTwo instanceof TaskStepTwoActivity);
        // Both finished controllers are driven to destroy, ending their lifecycles before a new
        // preview of the same task is built.
        success.pause().stop().destroy();
        first.pause().stop().destroy();

        // The inspected task previewed again is submitted again; back to the list from there.
        Intent intent = new Intent(stepTwo, PreviewActivity.class);
        // Long.valueOf makes Java pick putExtra's Serializable overload, so the id travels as a
        // boxed Long under inspectionTaskId.
        intent.putExtra("inspectionTaskId", Long.valueOf(TASK));
        PreviewActivity second = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        // idle lets the new preview finish loading the already inspected task.
        AppRun.idle();
        // An inspected task opens with Submit only, no Save.
        assertEquals(View.GONE, second.findViewById(R.id.buttonSave).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.buttonSubmit).getVisibility());
        submit(second);
        ActivityController<SuccessActivity> again = successFrom(second);
        // Submitting again keeps the status and still five files on the server, so nothing was
        // uploaded twice under new names.
        assertEquals("INSPECTED", server.task(TASK).get("status").getAsString());
        assertEquals(5, server.fileNames(TASK).size());
        // backMainBtn finishes the success screen, the preview and TaskStepTwoActivity, leaving
        // MainActivity current.
        again.get().findViewById(R.id.backMainBtn).performClick();
        assertEquals(main, AppManager.getAppManager().currentActivity());
        assertTrue(again.get().isFinishing());
        assertTrue(second.isFinishing());
        assertTrue(stepTwo.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The filled task as Save leaves it (all four signed, saved as a draft), previewed again.
     */
    private static ActivityController<PreviewActivity> savedPreview(MainActivity main, long taskId) throws Exception {
        // filledPreview fills the form and opens the preview; the signatures and remind record
        // written next mimic what the pads and Save would leave.
        ActivityController<PreviewActivity> controller = AppRun.filledPreview(main, taskId);
        sign(taskId, SIGNATURES);
        // Writing the remind record with the date format j19 checks is what marks the task as a
        // saved draft.
        RemindTaskService.saveOrUpdate(taskId, StringHelper.format(InspectionTaskService.findByInspectionTaskId(taskId).getDate()));
        AppRun.again(controller);
        // Only a signed, saved task shows Submit, so this guards every caller's starting state.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.buttonSubmit).getVisibility());
        return controller;
    }

    /** Stores the signatures as the pad does (see AppRun.storeFile), with the pad's remarks. */
    private static void sign(long taskId, String... types) throws Exception {
        for (String type : types) {
            // A type missing from REMARKS is stored with a null remark.
            AppRun.storeFile(taskId, type, REMARKS.get(type));
        }
    }

    /** The task stays pending on the server and on the device, and its draft is kept. */
    private void assertStillADraft() {
        assertEquals("PENDING", server.task(TASK).get("status").getAsString());
        assertEquals(InspectionTaskStatus.PENDING, InspectionTaskService.findByInspectionTaskId(TASK).getStatus());
        assertNotNull(RemindTaskService.findRemindTask(TASK));
    }

    private static void tap(Activity activity, int button) {
        // Each click is preceded by AppRun.allowNextTap and followed by idle, so work the click
        // posts to the main looper runs before the test reads results.
        AppRun.allowNextTap();
        activity.findViewById(button).performClick();
        AppRun.idle();
    }

    private static void submit(PreviewActivity preview) {
        tap(preview, R.id.buttonSubmit);
    }

    private static ActivityController<SuccessActivity> successFrom(Activity preview) throws Exception {
        // The next screen must be SuccessActivity, built from that intent so it receives whatever
        // the submit put in it.
        Intent intent = AppRun.nextIntent(preview);
        assertEquals(SuccessActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SuccessActivity.class, intent).setup();
    }

    private static Intent errorScreen(Activity preview) throws Exception {
        Intent intent = AppRun.nextIntent(preview);
        // The intent is returned so callers can check its api_error extra.
        assertEquals(ViewErrorActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The progress text of the upload dialog shown after the first dialogs already shown. */
    private static TextView uploadProgress(int shownBefore) {
        // getShownDialogs lists dialogs in the order shown during the test; starting at
        // shownBefore skips those from before the submit.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shownBefore; i < shown.size(); i++) {
            // The first later dialog holding an R.id.text view is taken as the upload dialog, and
            // it must already be closed.
            TextView text = (TextView) shown.get(i).findViewById(R.id.text);
            if (text != null) {
                assertFalse(shown.get(i).isShowing());
                return text;
            }
        }
        // Reached only when no dialog after shownBefore had that view.
        throw new AssertionError("no upload dialog");
    }

    private static byte[] get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at end of stream, which ends the loop; the whole body is collected in
        // memory.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
