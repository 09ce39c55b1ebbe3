package one.widebox.dsejims2.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import one.widebox.dsejims2.components.utils.JsonHelper;
import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.dtos.TimeRuleResponseDto;

import static org.junit.Assert.assertEquals;

/**
 * The time-rule dialog: PreviewActivity puts an empty header row before the server's rules and
 * sorts the list (PreviewActivity:1290-1293); the header must stay first and the lessons come in
 * date and begin-time order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TimeRuleAdapterTest {

    /** listTimeRule's timeRuleResponseDtos, out of order. */
    private static final String RULES = "["
            + "{\"timeRuleId\":3,\"date\":\"2026-12-18 00:00:00\",\"beginTime\":\"09:00\",\"endTime\":\"11:00\"},"
            + "{\"timeRuleId\":2,\"date\":\"2026-12-17 00:00:00\",\"beginTime\":\"14:00\",\"endTime\":\"16:00\"},"
            + "{\"timeRuleId\":1,\"date\":\"2026-12-17 00:00:00\",\"beginTime\":\"09:30\",\"endTime\":\"11:30\"}]";

    @Test
    public void headerFirstThenLessonsByDateAndTime() {
        List<TimeRuleResponseDto> list = new ArrayList<>();
        list.add(new TimeRuleResponseDto());
        list.addAll(Arrays.asList(JsonHelper.fromJson(RULES, TimeRuleResponseDto[].class)));
        Collections.sort(list);

        Context context = RuntimeEnvironment.getApplication();
        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));
        TimeRuleAdapter adapter = new TimeRuleAdapter(context, list, 2L, StringHelper.parseDate("2026-12-17"));

        String[] rows = new String[list.size()];
        for (int i = 0; i < rows.length; i++) {
            TimeRuleAdapter.MyViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            rows[i] = holder.idText.getText() + "|" + holder.dateText.getText() + "|"
                    + holder.weekText.getText() + "|" + holder.timeText.getText();
        }
        assertEquals(Arrays.asList(
                "序號|日期|星期|上課時間",
                "1|2026-12-17|星期四|09:30 至 11:30",
                "2|2026-12-17|星期四|14:00 至 16:00",
                "3|2026-12-18|星期五|09:00 至 11:00"), Arrays.asList(rows));
    }
}
