package one.widebox.dsejims2.components.utils;

import org.junit.Test;

import java.util.Date;

import one.widebox.dsejims2.api.dtos.InspectionTaskQueryWrapper;
import one.widebox.dsejims2.api.dtos.TrainingStudentAttendQueryWrapper;
import one.widebox.dsejims2.dtos.InspectionTaskRequestDto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The day the task list asks for (picker, prev/next day) is the same Date the reply's tasks are
 * stored with, because InspectionTaskService selects them with equalTo("date", date).
 */
public class TaskDayTest {

    /** A task as the server sends it in listInspectionTask's inspectionTaskResponseDtos. */
    private static final String REPLY = "[{\"inspectionTaskId\":1,\"date\":\"2026-01-05 00:00:00\","
            + "\"timeRuleDate\":\"2026-01-05 00:00:00\",\"planTime\":\"2026-01-05 10:30:00\"}]";

    @Test
    public void pickedDayQueriesAndMatchesTheStoredTaskDay() {
        // MainActivity:260 builds the picked day as "yyyy-M-d".
        Date picked = StringHelper.parseDate(2026 + "-" + 1 + "-" + 5);
        // WebServiceClient:164-166 sends it as the query body.
        InspectionTaskQueryWrapper query = new InspectionTaskQueryWrapper();
        query.setDate(StringHelper.format(picked));
        assertEquals("{\"date\":\"2026-01-05\"}", JsonHelper.toJson(query));

        InspectionTaskRequestDto task = JsonHelper.fromJson(REPLY, InspectionTaskRequestDto[].class)[0];
        assertEquals(picked, task.getDate());
        assertEquals(picked, task.getTimeRuleDate());
        // Previous / next day buttons (MainActivity:618,621) land on the same stored day.
        assertEquals(task.getDate(), CalendarHelper.increaseDays(StringHelper.parseDate("2026-1-4"), 1));
        assertEquals(task.getDate(), CalendarHelper.increaseDays(StringHelper.parseDate("2026-1-6"), -1));
        // The ±2 h window around the plan (MainActivity:373-374) and the "HH:mm" arrival text.
        assertEquals("08:30", StringHelper.formatTime(CalendarHelper.increaseHours(task.getPlanTime(), -2)));
        assertEquals("12:30", StringHelper.formatTime(CalendarHelper.increaseHours(task.getPlanTime(), 2)));
    }

    @Test
    public void todaySurvivesTheDatePickerRoundTrip() {
        Date today = CalendarHelper.today();
        assertEquals(0, today.getTime() % 1000);
        assertEquals("00:00", StringHelper.formatTime(today));
        // MainActivity:252-260: the picker gets a 0-based month and returns monthOfYear + 1.
        Date picked = StringHelper.parseDate(CalendarHelper.getYear(today) + "-"
                + (CalendarHelper.getMonth(today) + 1) + "-" + CalendarHelper.getDayOfMonth(today));
        assertEquals(today, picked);
        // The same day read back from a reply written with today's text.
        String reply = "{\"date\":\"" + StringHelper.format(today) + " 00:00:00\"}";
        assertEquals(today, JsonHelper.fromJson(reply, InspectionTaskRequestDto.class).getDate());
    }

    @Test
    public void datesAreWrittenInTheWireFormat() {
        TrainingStudentAttendQueryWrapper query = new TrainingStudentAttendQueryWrapper();
        query.setTrainingId(7L);
        query.setDate(StringHelper.parseDate("2026-12-17"));
        String json = JsonHelper.toJson(query);
        assertTrue(json, json.contains("\"date\":\"2026-12-17 00:00:00\""));
    }

    @Test
    public void tokenValidTimeIsReadLeniently() {
        Date valid = StringHelper.parseDateLogTime("2026-12-17 18:05:00");
        assertEquals("2026-12-17", StringHelper.format(valid));
        assertEquals("18:05", StringHelper.formatTime(valid));
        // UserService:59 runs in a Realm transaction, so bad text must not throw.
        assertNull(StringHelper.parseDateLogTime(null));
        assertNull(StringHelper.parseDateLogTime("  "));
        assertNull(StringHelper.parseDateLogTime("tomorrow"));
    }
}
