/*
 * Robolectric tests of the task, user, live record and file services. Server merges run on fresh
 * threads without a Looper, and the screens' edits run on the main thread. Each call that takes a
 * Handler reports by sending a message; the test's handler records its what code, and awaitMessage
 * idles the main looper until a message arrives and compares it. Message 0 follows each call the
 * tests expect to succeed, and 4 follows the rejected merge. Before each test a user is saved the
 * same way, so every service sees a logged-in inspector.
 */
package one.widebox.dsejims2.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import io.realm.Sort;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import one.widebox.dsejims2.components.utils.JsonHelper;
import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.dtos.InspectionTaskRequestDto;
import one.widebox.dsejims2.dtos.UserDto;
import one.widebox.dsejims2.entity.InspectionTask;
import one.widebox.dsejims2.entity.InspectionTaskFile;
import one.widebox.dsejims2.entity.LiveRecord;
import one.widebox.dsejims2.enums.InspectionTaskFileType;
import one.widebox.dsejims2.enums.InspectionTaskStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The task services as the app calls them: the server merges from a thread without a Looper, as
 * an OkHttp callback thread is, and the screens' writes on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectionTaskServiceTest {

    /**
     * The photo type's string form, as the file service's type queries take it.
     */
    private static final String PHOTO = InspectionTaskFileType.PHOTO.toString();
    /**
     * The day the tasks below are planned on; listInspectionTask queries by it.
     */
    private final Date day = StringHelper.parseDateLogTime("2026-12-17 00:00:00");
    /**
     * Filled by the handler on the main thread and drained by awaitMessage, which checks only the
     * first entry.
     */
    private final List<Integer> messages = new ArrayList<>();
    /**
     * Bound to the main looper, so messages sent from worker threads are handled only when the
     * test idles that looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };

    /**
     * Saves user ins1 from a Looper-less thread, as the login reply does, and waits for message 0
     * before checking that it is stored.
     */
    @Before
    public void logIn() throws Exception {
        final UserDto user = JsonHelper.fromJson("{\"inspectorId\":5,\"loginId\":\"ins1\",\"name\":\"Chan\",\"token\":\"tk\",\"tokenValidTime\":\"2026-12-18 08:00:00\"}", UserDto.class);
        onOkHttpThread(new Runnable() {
            @Override
            public void run() {
                UserService.saveOrUpdate(user, handler, true);
            }
        });
        awaitMessage(0);
        assertEquals("ins1", UserService.findUser().getLoginId());
    }

    @Test
    public void mergeKeepsLocalAnswersAndDeletesTasksTheServerNoLongerLists() throws Exception {
        // Task 103 is merged for the next day first, so the later merges for the first day must
        // leave it in place.
        merge("2026-12-18 00:00:00", task(103, "2026-12-18 00:00:00", "10:00", "PENDING", ""));
        merge("2026-12-17 00:00:00",
                task(101, "2026-12-17 00:00:00", "10:00", "PENDING",
                        ",\"teacherName\":\"server teacher\",\"remark\":\"first remark\""
                                + ",\"inspectionTaskFileResponseDtos\":[{\"inspectionTaskFileId\":9,\"type\":\"PHOTO\",\"filename\":\"a.jpg\"}]"
                                + ",\"liveRecordResponseDtos\":[{\"liveRecordId\":1001,\"lrId\":1,\"idx\":1,\"answerNum\":1}]"),
                task(102, "2026-12-17 00:00:00", "09:00", "PENDING", ""));
        // Ascending puts 102 (09:00) before 101 (10:00), so the order follows plan time rather
        // than id.
        assertEquals("[102, 101]", ids(InspectionTaskService.listInspectionTask(day, Sort.ASCENDING)));
        assertEquals("[101, 102]", ids(InspectionTaskService.listInspectionTask(day, Sort.DESCENDING)));

        // What the screens do on the device: edit a copy and save it, and answer a question.
        InspectionTask local = InspectionTaskService.findByInspectionTaskId(101L);
        // The copy is set to STORED with a local teacher and arrival time and saved back, and
        // answer 1001 is set to 3; idling lets main-thread work finish before the next merge.
        local.setStatus(InspectionTaskStatus.STORED);
        local.setTeacherName("local teacher");
        local.setBeginArrivalTime("09:05");
        InspectionTaskService.saveOrUpdate(local);
        LiveRecordService.saveOrUpdateAnswerNum(1001L, 3);
        shadowOf(Looper.getMainLooper()).idle();

        // The second merge for the day lists only 101, with a new remark, an empty arrival time
        // and answer 2; 102 is absent from it.
        merge("2026-12-17 00:00:00", task(101, "2026-12-17 00:00:00", "10:00", "PENDING",
                ",\"teacherName\":\"server teacher\",\"remark\":\"second remark\",\"beginArrivalTime\":\"\""
                        + ",\"inspectionTaskFileResponseDtos\":[{\"inspectionTaskFileId\":9,\"type\":\"PHOTO\",\"filename\":\"a.jpg\"}]"
                        + ",\"liveRecordResponseDtos\":[{\"liveRecordId\":1001,\"lrId\":1,\"idx\":1,\"answerNum\":2}]"));

        assertEquals("[101]", ids(InspectionTaskService.listInspectionTask(day, Sort.ASCENDING)));
        InspectionTask merged = InspectionTaskService.findByInspectionTaskId(101L);
        // The local status, teacher and arrival time win over the server's, the remark keeps the
        // first merge's value, and upload is false after the local edit.
        assertEquals(InspectionTaskStatus.STORED, merged.getStatus());
        assertEquals("local teacher", merged.getTeacherName());
        assertEquals("09:05", merged.getBeginArrivalTime());
        assertEquals("first remark", merged.getRemark());
        assertEquals(Boolean.FALSE, merged.getUpload());
        // The task's own live record list is empty, while the answer found by task and lr id keeps
        // the local 3 over the server's 2.
        assertTrue(merged.getLiveRecordList().isEmpty());
        LiveRecord answer = LiveRecordService.findByInspectionTaskIdAndLrId(101L, 1L);
        assertEquals(Integer.valueOf(3), answer.getAnswerNum());
        // The photo sent by both merges is stored once, marked as uploaded.
        List<InspectionTaskFile> photos = InspectionTaskFileService.listByTypeAndInspectionTaskId(PHOTO, 101L);
        assertEquals(1, photos.size());
        assertEquals(Boolean.TRUE, photos.get(0).getUpload());
        assertEquals(Long.valueOf(103), InspectionTaskService.findByInspectionTaskId(103L).getInspectionTaskId());
        // 102 was missing from the second merge, so it was deleted and the lookup throws
        // IllegalArgumentException rather than returning null.
        try {
            InspectionTaskService.findByInspectionTaskId(102L);
            fail("task 102 should have been deleted");
        } catch (IllegalArgumentException expected) {
            // copyFromRealm(null): the task is no longer stored
        }
    }

    @Test
    public void failedMergeWritesNothing() throws Exception {
        // Task 102 has no status; the merge of both must fail as a whole with message 4 and leave
        // even task 101 unstored.
        onOkHttpThread(new Runnable() {
            @Override
            public void run() {
                InspectionTaskService.saveOrUpdate(day, new InspectionTaskRequestDto[]{
                        dto(task(101, "2026-12-17 00:00:00", "10:00", "PENDING", "")),
                        dto(task(102, "2026-12-17 00:00:00", "11:00", null, ""))}, handler);
            }
        });
        awaitMessage(4);
        assertTrue(InspectionTaskService.listInspectionTask(day, Sort.ASCENDING).isEmpty());
    }

    @Test
    public void callsThatPrepareALooperLetTheirThreadEnd() throws Exception {
        // A second login with a new token, a sync of task 101, an attendance save and a step-two
        // submit, each on its own Looper-less thread.
        final UserDto user = JsonHelper.fromJson("{\"inspectorId\":5,\"loginId\":\"ins1\",\"token\":\"tk2\",\"tokenValidTime\":\"2026-12-18 08:00:00\"}", UserDto.class);
        Thread login = onOkHttpThread(new Runnable() {
            @Override
            public void run() {
                UserService.saveOrUpdate(user, handler, true);
            }
        });
        awaitMessage(0);
        Thread sync = onOkHttpThread(new Runnable() {
            @Override
            public void run() {
                InspectionTaskService.saveOrUpdate(day, new InspectionTaskRequestDto[]{dto(task(101, "2026-12-17 00:00:00", "10:00", "PENDING", ""))}, handler);
            }
        });
        awaitMessage(0);
        Thread attendance = onOkHttpThread(new Runnable() {
            @Override
            public void run() {
                // This call takes no handler and posts nothing, so the next wait receives the
                // step-two call's message.
                InspectionTaskService.saveOrUpdate(101L, 1, 2, 3, "remark", false, "Step1_Refresh");
            }
        });
        Thread step2 = onOkHttpThread(new Runnable() {
            @Override
            public void run() {
                InspectionTaskService.saveOrUpdate(101L, handler);
            }
        });
        awaitMessage(0);
        // Each of the four threads must have ended within 5 seconds; a thread left running a
        // Looper would still be alive here.
        for (Thread thread : new Thread[]{login, sync, attendance, step2}) {
            thread.join(5000);
            assertFalse(thread.isAlive());
        }
        InspectionTask task = InspectionTaskService.findByInspectionTaskId(101L);
        // The second of the three numbers given to the attendance save reads back as the male
        // attendance, and step two is marked submitted.
        assertEquals(Integer.valueOf(2), task.getMaleNumAttend());
        assertEquals(Boolean.TRUE, task.getSubmitStep2());
    }

    @Test
    public void deletingAPhotoTwiceIsNoError() throws Exception {
        // A photo of task 101 whose number a.jpg is the key deleteFile takes.
        InspectionTaskFile photo = new InspectionTaskFile();
        photo.setNo("a.jpg");
        photo.setInspectionTaskId(101L);
        photo.setType(PHOTO);
        InspectionTaskFileService.saveOrUpdate(photo, handler);
        awaitMessage(0);

        // Two deletes with a handler each still report 0, and a third without a handler must not
        // throw; the list is empty at the end.
        InspectionTaskFileService.deleteFile("a.jpg", handler);
        awaitMessage(0);
        InspectionTaskFileService.deleteFile("a.jpg", handler);
        awaitMessage(0);
        InspectionTaskFileService.deleteFile("a.jpg");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InspectionTaskFileService.listByTypeAndInspectionTaskId(PHOTO, 101L).isEmpty());
    }

    /**
     * Parses the JSON into DTOs on the test thread, runs the merge for the given day on a
     * Looper-less thread and waits for message 0, so the merge has finished when this returns.
     */
    private void merge(final String date, final String... tasks) throws Exception {
        final InspectionTaskRequestDto[] dtos = new InspectionTaskRequestDto[tasks.length];
        for (int i = 0; i < tasks.length; i++) {
            dtos[i] = dto(tasks[i]);
        }
        onOkHttpThread(new Runnable() {
            @Override
            public void run() {
                InspectionTaskService.saveOrUpdate(StringHelper.parseDateLogTime(date), dtos, handler);
            }
        });
        awaitMessage(0);
    }

    /**
     * planTime joins the date's first 11 characters, the day and a space, with the given time and
     * ":00" seconds. A null status leaves that field out, and more is appended as extra fields, so
     * it must be empty or begin with a comma.
     */
    private static String task(long id, String date, String planTime, String status, String more) {
        return "{\"inspectionTaskId\":" + id + ",\"date\":\"" + date + "\",\"planTime\":\"" + date.substring(0, 11) + planTime + ":00\""
                + ",\"inspector1LoginId\":\"ins1\",\"inspector2LoginId\":\"ins2\""
                + (status == null ? "" : ",\"status\":\"" + status + "\"") + more + "}";
    }

    private static InspectionTaskRequestDto dto(String json) {
        return JsonHelper.fromJson(json, InspectionTaskRequestDto.class);
    }

    /**
     * Runs the call on a new thread without a Looper, as each request's OkHttp callback runs.
     */
    private static Thread onOkHttpThread(Runnable call) {
        // Started but not joined; callers wait through awaitMessage or join the returned thread
        // themselves.
        Thread thread = new Thread(call);
        thread.start();
        return thread;
    }

    private void awaitMessage(int what) throws Exception {
        // Polls for up to 10 seconds, idling the main looper every 20 ms so messages sent from
        // other threads reach the handler, then idles once more.
        long end = System.currentTimeMillis() + 10000;
        while (messages.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first message is compared, as "none" when nothing came; clearing the list lets
        // the next wait start empty.
        assertEquals(String.valueOf(what), messages.isEmpty() ? "none" : String.valueOf(messages.get(0)));
        messages.clear();
    }

    /**
     * Lists the ids in query order, e.g. [102, 101], so a whole result compares in one assertion.
     */
    private static String ids(List<InspectionTask> tasks) {
        List<Long> ids = new ArrayList<>();
        for (InspectionTask task : tasks) {
            ids.add(task.getInspectionTaskId());
        }
        return ids.toString();
    }
}
