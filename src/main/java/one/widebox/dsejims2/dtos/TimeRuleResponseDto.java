package one.widebox.dsejims2.dtos;

import java.util.Date;

/**
 * One lesson (time rule) of a training. A row with all fields null serves as the list header;
 * sorting puts rows without a date first, then orders by date and begin time.
 */
public class TimeRuleResponseDto implements Comparable<TimeRuleResponseDto> {
    private Long timeRuleId;
    /**
     * Local midnight of the lesson day.
     */
    private Date date;
    /**
     * "HH:mm" text.
     */
    private String beginTime;
    private String endTime;

    @Override
    public int compareTo(TimeRuleResponseDto other) {
        int result = compare(date, other.date);
        return result != 0 ? result : compare(beginTime, other.beginTime);
    }

    /**
     * Null sorts before any value.
     */
    private static <T extends Comparable<T>> int compare(T a, T b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        return b == null ? 1 : a.compareTo(b);
    }

    public Long getTimeRuleId() {
        return timeRuleId;
    }

    public Date getDate() {
        return date;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
