/*
 * Checks how the task list and the screens it opens react when the server refuses a request or
 * cannot be reached. Each test logs in as A001 and then causes one failure. It either arms a
 * failure code for a named endpoint with server.failNext before the tap that calls it, submits a
 * task the server refuses, drops the token on the server, or stops the server. The assertions pair
 * each code with the toast or dialog text the app shows for it. They then read server.task,
 * server.fileNames and the local services to prove that the failed step changed nothing beyond
 * what the test states. submitDraft is the shared route into a submit: store a draft, redraw the
 * list, tap the row's submit button.
 */
package one.widebox.dsejims2.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.components.utils.PreferencesUtil;
import one.widebox.dsejims2.internal.AppManager;
import one.widebox.dsejims2.internal.SampleApplicationLike;
import one.widebox.dsejims2.service.InspectionTaskFileService;
import one.widebox.dsejims2.service.InspectionTaskService;
import one.widebox.dsejims2.service.RemindTaskService;
import one.widebox.dsejims2.service.UserService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the task list shows when the server refuses or cannot be reached: its failure codes reach
 * their toasts and dialogs, and the list, the server and the local store are left as they were.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskListErrorPathsTest extends StubServerTestBase {

    public TaskListErrorPathsTest() {
        // A fresh server per test: the refusals change the tasks on it.
        super(false);
    }

    /**
     * The first half posts 5003 to a screen that is already destroyed; the second half has the
     * server refuse the token and walks the relogin dialog through an offline confirm and then an
     * online one.
     */
    @Test
    public void anInvalidTokenAsksToLogInAgain() throws Exception {
        MainActivity main = AppRun.logIn("A001", "1234");
        // A refusal that comes back after its screen was closed shows nothing there.
        AppRun.tapTask(main, 15203L);
        ActivityController<? extends Activity> stepOne = AppRun.nextController(main);
        // Step one is paused, stopped and destroyed before the message reaches its handler, so the
        // refusal arrives at a screen that no longer exists.
        stepOne.pause().stop().destroy();
        ((BaseActivity) stepOne.get()).handler.sendMessage(Message.obtain(null, 5003));
        // Running the main looper lets the handler process the posted message before the flag is
        // read.
        AppRun.idle();
        // The static dialog flag still being false means the late refusal opened no dialog.
        assertFalse(SampleApplicationLike.getDialogShow());
        // The token is dropped on the server, as when the session ends elsewhere.
        assertEquals(0, AppRun.post(server, "logout", UserService.findUser().getToken(), ""));

        // After the server-side logout the refresh sends the dropped token, and that refusal is
        // what brings up the dialog below.
        AppRun.refresh(main).run();
        AlertDialog relogin = AppRun.waitForDialog(main.getString(R.string.title_label));
        assertEquals(main.getString(R.string.app_5003), AppRun.message(relogin));
        // Only its button closes it.
        relogin.onBackPressed();
        // A back press leaves the dialog showing, so it cannot be cancelled; its confirm button,
        // checked next, is the only way out.
        assertTrue(relogin.isShowing());
        assertEquals(main.getString(R.string.general_confirm), relogin.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Offline, confirming only says so; the next refusal asks again.
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so the online state can be put back after the offline
        // confirm.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the confirm below cannot reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppRun.click(relogin.getButton(DialogInterface.BUTTON_POSITIVE)).run();
        assertEquals(main.getString(R.string.general_network_errors), ShadowToast.getTextOfLatestToast());
        assertFalse(relogin.isShowing());
        // The list is not finishing, so none of the relogin ran; the dialog is closed, so only a
        // new refusal can show it again.
        assertFalse(main.isFinishing());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With the network restored, the second refresh gets the same refusal and the dialog
        // appears again.
        AppRun.refresh(main).run();
        relogin = AppRun.waitForDialog(main.getString(R.string.title_label));
        AppRun.click(relogin.getButton(DialogInterface.BUTTON_POSITIVE)).run();

        // The online confirm finishes the list, puts the web login screen in front, deletes the
        // stored user and resets the token preference to "default".
        assertTrue(main.isFinishing());
        assertTrue(AppManager.getAppManager().currentActivity() instanceof WebLoginActivity);
        assertNull(UserService.findUser());
        assertEquals("default", PreferencesUtil.getString(main, "preferences_token"));
    }

    /**
     * The submit of 15207 is refused with 7004; its dialog returns to the list, and the server and
     * local store keep the task exactly as before the submit.
     */
    @Test
    public void aCourseCancelledOnSubmitGoesBackToTheList() throws Exception {
        MainActivity main = AppRun.logIn("A001", "1234");
        // Task 15207's session is cancelled on the server.
        submitDraft(main, 15207L, "PHOTO", "INSPECTOR_SIGNATURE", "INSPECTOR2_SIGNATURE");
        AlertDialog back = AppRun.waitForDialog(main.getString(R.string.title_label));
        // The same text shows twice: once as a toast, once as the message of the dialog whose
        // title was matched above.
        assertTrue(ShadowToast.showedToast(main.getString(R.string.app_7004)));
        assertEquals(main.getString(R.string.app_7004), AppRun.message(back));
        assertEquals("返回首頁", back.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Its only button returns to the list, which is already in front, so main stays current
        // and is not finishing.
        AppRun.click(back.getButton(DialogInterface.BUTTON_POSITIVE)).run();

        assertFalse(back.isShowing());
        assertFalse(main.isFinishing());
        assertSame(main, AppManager.getAppManager().currentActivity());
        // Nothing was taken: the task, its draft and its files stay as they were.
        JsonObject held = server.task(15207L);
        // The server copy is still pending and has no teacherName, so not even the data part of
        // the submit went through.
        assertEquals("PENDING", held.get("status").getAsString());
        assertFalse(held.has("teacherName"));
        assertTrue(server.fileNames(15207L).isEmpty());
        // The reminder record stays, so the draft is still listed as unsent.
        assertNotNull(RemindTaskService.findRemindTask(15207L));
        // The local photo record is still marked not uploaded.
        assertFalse(InspectionTaskFileService.findInspectionTaskFileByNo("draft_15207_PHOTO.jpg").getUpload());
    }

    @Test
    public void aCourseCancelledWhenOpeningAsksBeforeOpening() throws Exception {
        MainActivity main = AppRun.logIn("A001", "1234");
        // The refusal is armed before the row is tapped, so the task fetch the tap makes gets code
        // 7004.
        server.failNext("findInspectionTask", 7004);

        AppRun.click(AppRun.row(main, 15203L)).run();
        // The title is task_no_dialog_title followed by the task id, here 15203.
        AlertDialog ask = AppRun.waitForDialog(main.getString(R.string.task_no_dialog_title) + 15203);
        assertEquals(main.getString(R.string.task_status_time_rule_cancel), AppRun.message(ask));
        // The refusal is kept on the local task as its time-rule-cancel flag.
        assertTrue(InspectionTaskService.findByInspectionTaskId(15203L).getTimeRuleCancel());
        AppRun.click(ask.getButton(DialogInterface.BUTTON_POSITIVE)).run();
        assertFalse(ask.isShowing());
        // The confirm only closes the dialog; no step-one screen was started.
        assertNull(shadowOf(main).peekNextStartedActivity());
        // No loading spinner is left over the list.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Every dialog shown so far, the fetch's progress dialog included, must now be closed.
            assertFalse(dialog.isShowing());
        }
    }

    /**
     * Draft 15203 is saved with two of its three file types; the server takes the data and the
     * files and refuses only the status, with 7003.
     */
    @Test
    public void aRefusedStatusOpensTheErrorScreenWithTheServersText() throws Exception {
        MainActivity main = AppRun.logIn("A001", "1234");
        // Saved without the second inspector's signature: the server refuses the status (7003).
        submitDraft(main, 15203L, "PHOTO", "INSPECTOR_SIGNATURE");
        // The error screen is the next activity started, and its tv_error shows the server's code
        // as text.
        Activity error = AppRun.next(main);
        assertTrue(error instanceof ViewErrorActivity);
        assertEquals("7003", ((TextView) error.findViewById(R.id.tv_error)).getText().toString());
        // showedToast looks through every toast shown in the test, not only the latest one.
        assertTrue(ShadowToast.showedToast(main.getString(R.string.post_failure)));

        // The data and files went up; the status and the draft stay.
        JsonObject held = server.task(15203L);
        // The result is partial: the teacher name and both files reached the server, in upload
        // order, but the status stayed pending and the reminder remains.
        assertEquals("PENDING", held.get("status").getAsString());
        assertEquals("王老師", held.get("teacherName").getAsString());
        assertEquals(Arrays.asList("draft_15203_PHOTO.jpg", "draft_15203_INSPECTOR_SIGNATURE.jpg"), server.fileNames(15203L));
        assertNotNull(RemindTaskService.findRemindTask(15203L));
    }

    @Test
    public void aRefusedFileDuringSubmitClosesTheUploadDialogWithItsToast() throws Exception {
        MainActivity main = AppRun.logIn("A001", "1234");
        // 5002 is armed for the next file upload, so the submit is refused at its first file.
        server.failNext("updateInspectionTaskFile", 5002);
        submitDraft(main, 15203L, "PHOTO", "INSPECTOR_SIGNATURE", "INSPECTOR2_SIGNATURE");
        AppRun.waitForToast(main.getString(R.string.app_5002));
        // After the toast no dialog may be left showing, the upload's progress dialog included.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        // A refresh afterwards draws the list again; it does not go on with the submit.
        AppRun.redraw(main, AppRun.refresh(main));
        // The server still has the task pending with no files, and the reminder stays: the refresh
        // only drew the list.
        assertEquals("PENDING", server.task(15203L).get("status").getAsString());
        assertTrue(server.fileNames(15203L).isEmpty());
        assertNotNull(RemindTaskService.findRemindTask(15203L));
    }

    @Test
    public void refusedCancelAndReUploadShowTheirCodes() throws Exception {
        MainActivity main = AppRun.logIn("A001", "1234");

        // Cancelling a task the server has stopped meanwhile.
        server.failNext("cancelInspectionTask", 7002);
        // The cancel button opens the reason dialog, and 7002 is armed for the cancel request its
        // confirm sends.
        AppRun.row(main, 15201L).findViewById(R.id.bt_cancel).performClick();
        AlertDialog reason = AppRun.waitForDialog(main.getString(R.string.task_no_dialog_title) + 15201);
        ((EditText) reason.findViewById(R.id.et_input)).setText("機構臨時停課");
        // A reason was typed, so the confirm passes the blank check and the request reaches the
        // server.
        AppRun.click(reason.getButton(DialogInterface.BUTTON_POSITIVE)).run();
        AppRun.waitForToast(main.getString(R.string.app_7002));
        // The refused cancel leaves the task pending on the server.
        assertEquals("PENDING", server.task(15201L).get("status").getAsString());

        // Re-uploading a photo the server refuses leaves it unsent.
        AppRun.storeFile(15202L, "PHOTO", "");
        // Tab 2 lists the inspected task 15202, whose row carries the warning icon for the photo
        // stored above.
        AppRun.redraw(main, AppRun.tab(main, 2));
        server.failNext("updateInspectionTaskFile", 5002);
        // The warning icon asks whether to upload the unsent image; confirming sends the upload
        // that 5002 refuses.
        AppRun.row(main, 15202L).findViewById(R.id.caveatImage).performClick();
        AlertDialog ask = AppRun.waitForDialog(main.getString(R.string.main_image_not_uploaded));
        AppRun.click(ask.getButton(DialogInterface.BUTTON_POSITIVE)).run();
        AppRun.waitForToast(main.getString(R.string.app_5002));
        // The photo is neither on the server nor marked uploaded locally.
        assertFalse(server.fileNames(15202L).contains("draft_15202_PHOTO.jpg"));
        assertFalse(InspectionTaskFileService.findInspectionTaskFileByNo("draft_15202_PHOTO.jpg").getUpload());
    }

    @Test
    public void anUnreachableServerStillShowsTheStoredDay() throws Exception {
        MainActivity main = AppRun.logIn("A001", "1234");
        // From here on the server does not answer.
        server.stop();

        AppRun.redraw(main, AppRun.refresh(main));
        String toast = ShadowToast.getTextOfLatestToast();
        // Only the prefix is compared: the app_404 text followed by ", code:10007_".
        assertTrue(toast, toast.startsWith(main.getString(R.string.app_404) + ", code:10007_"));
        // The same four pending numbers as at login, in the same order, are still shown, so the
        // list falls back to the day it already stored.
        assertEquals(Arrays.asList("IT-15207", "IT-15203", "IT-15201", "IT-15206"), AppRun.shownNos(main));
    }

    /**
     * Saves the task as a draft with files of these types, lets the list show it and taps its
     * submit.
     */
    private static void submitDraft(MainActivity main, long taskId, String... fileTypes) throws Exception {
        // The draft is saved locally before the refresh, so the redrawn row carries a submit
        // button.
        AppRun.saveDraft(taskId, fileTypes);
        AppRun.redraw(main, AppRun.refresh(main));
        // The tap only starts the submit; each caller waits for its own outcome.
        AppRun.click(AppRun.row(main, taskId).findViewById(R.id.bt_submit)).run();
    }
}
