/*
 * Robolectric tests that bind one view holder first to one row and then to another in three
 * RecyclerView adapters, checking that nothing from the first row survives the second bind. A
 * ViewErrorActivity serves only as the context for inflating rows, and a FrameLayout as their
 * parent. The task test stores a reminder through RemindTaskService before binding. The lesson
 * test passes a selected id and date to the adapter so one row is highlighted. The student test
 * checks the serial number shown after binds in different orders.
 */
package one.widebox.dsejims2.adapters;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.activity.ViewErrorActivity;
import one.widebox.dsejims2.api.dtos.TrainingStudentAttendResponseDto;
import one.widebox.dsejims2.components.utils.JsonHelper;
import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.dtos.TimeRuleResponseDto;
import one.widebox.dsejims2.entity.InspectionTask;
import one.widebox.dsejims2.enums.InspectionTaskStatus;
import one.widebox.dsejims2.enums.InspectionTaskType;
import one.widebox.dsejims2.service.RemindTaskService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A list row's holder is bound again for another row when the list scrolls; it then shows only
 * that row's data.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterRowsTest {

    /**
     * JUnit builds a new instance of the class for each test, so each test gets its own activity
     * and parent.
     */
    private final Activity activity = Robolectric.buildActivity(ViewErrorActivity.class).setup().get();
    private final FrameLayout parent = new FrameLayout(activity);

    @Test
    public void aTaskRowReboundForAnotherTaskDropsTheFirstTasksMarksAndLabels() {
        // Stores a reminder for task 1, then idles the main looper so any work it posted runs
        // before the adapter binds.
        RemindTaskService.saveOrUpdate(1L, "2026-12-17");
        shadowOf(Looper.getMainLooper()).idle();
        // Task 1 is a pending license exam with a changed lesson date; row 0 must show the submit
        // button, the date-change mark and the exam's course label.
        InspectionTask exam = task(1L, InspectionTaskStatus.PENDING);
        exam.setType(InspectionTaskType.LICENSE_EXAM.getValue());
        exam.setTimeRuleDateChange(true);
        exam.setTimeRuleDate(StringHelper.parseDateLogTime("2026-12-18 00:00:00"));
        InspectionTask course = task(2L, InspectionTaskStatus.PENDING);
        course.setType(InspectionTaskType.COURSE.getValue());
        InspectTaskAdapter adapter = new InspectTaskAdapter(activity, Arrays.asList(exam, course));
        InspectTaskAdapter.MyViewHolder holder = adapter.onCreateViewHolder(parent, 0);

        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.submitBt.getVisibility());
        assertEquals(View.VISIBLE, holder.timeRuleDateChangeImage.getVisibility());
        assertEquals(activity.getString(R.string.task_course_name2), holder.course_name_text.getText().toString());

        // Rebinding the same holder to row 1, as a scroll would, must reset every view the first
        // bind changed and show the plain course and class-time labels.
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.submitBt.getVisibility());
        assertEquals(View.GONE, holder.timeRuleDateChangeImage.getVisibility());
        assertEquals(activity.getString(R.string.task_course_name), holder.course_name_text.getText().toString());
        assertEquals(activity.getString(R.string.task_class_time), holder.class_time_text.getText().toString());
    }

    @Test
    public void aHighlightedLessonRowReboundForAnotherLessonIsPlainAgain() {
        // Two lessons, ids 7 and 8, on consecutive days at the same hours.
        List<TimeRuleResponseDto> lessons = Arrays.asList(
                JsonHelper.fromJson("{\"timeRuleId\":7,\"date\":\"2026-12-17 00:00:00\",\"beginTime\":\"09:00\",\"endTime\":\"10:00\"}", TimeRuleResponseDto.class),
                JsonHelper.fromJson("{\"timeRuleId\":8,\"date\":\"2026-12-18 00:00:00\",\"beginTime\":\"09:00\",\"endTime\":\"10:00\"}", TimeRuleResponseDto.class));
        // Lesson 7 and its date are passed as the selection, so row 0 is drawn with the theme
        // colour.
        TimeRuleAdapter adapter = new TimeRuleAdapter(activity, lessons, 7L, StringHelper.parseDateLogTime("2026-12-17 00:00:00"));
        TimeRuleAdapter.MyViewHolder holder = adapter.onCreateViewHolder(parent, 0);

        adapter.onBindViewHolder(holder, 0);
        assertEquals(activity.getResources().getColor(R.color.colorTheme), ((ColorDrawable) holder.itemRoot.getBackground()).getColor());

        // Row 1 is not the selection, so the rebind must restore the white background and the
        // black date text.
        adapter.onBindViewHolder(holder, 1);
        assertEquals(activity.getResources().getColor(R.color.white), ((ColorDrawable) holder.itemRoot.getBackground()).getColor());
        assertEquals(activity.getResources().getColor(R.color.black), holder.dateText.getCurrentTextColor());
    }

    @Test
    public void studentRowsKeepTheirSerialNumbersWhenBoundAgain() {
        List<TrainingStudentAttendResponseDto> rows = new ArrayList<>();
        // Three students, the first without a Chinese name, all of view type 0, so the holder made
        // for type 0 can be bound to each of them.
        for (String name : new String[]{null, "Chan", "Wong"}) {
            TrainingStudentAttendResponseDto row = new TrainingStudentAttendResponseDto();
            row.setViewType(0);
            row.setNameChi(name);
            rows.add(row);
        }
        TrainingStudentAttendAdapter adapter = new TrainingStudentAttendAdapter(activity, rows);
        ExpandViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        TextView number = (TextView) holder.itemView.findViewById(R.id.no_text);

        // The number follows the row's position rather than the count of binds: position 2 shows
        // "2", and rebinding position 1 shows "1" again.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        adapter.onBindViewHolder(holder, 2);
        assertEquals("2", number.getText().toString());
        // Scrolling back up binds the first student again.
        adapter.onBindViewHolder(holder, 1);
        assertEquals("1", number.getText().toString());
    }

    /**
     * Sets only the id, the status and a false upload flag; each test sets the type and any other
     * fields it needs.
     */
    private static InspectionTask task(Long id, InspectionTaskStatus status) {
        InspectionTask task = new InspectionTask();
        task.setInspectionTaskId(id);
        task.setStatus(status);
        task.setUpload(false);
        return task;
    }
}
