/*
 * Lays out a list of time-rule rows as a table in a RecyclerView, each row showing a serial
 * number, a date, a weekday and a begin-to-end time. The constructor takes the rule id and date of
 * one row to highlight. onBindViewHolder checks each row against them: a match gets the theme
 * colour with white text, and every other row gets white with black text. A row at position 0 with
 * a blank begin time becomes a header with fixed column titles. The last row reveals an extra
 * bottom view.
 */
package one.widebox.dsejims2.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.dtos.TimeRuleResponseDto;

public class TimeRuleAdapter extends RecyclerView.Adapter<TimeRuleAdapter.MyViewHolder> {
    private LayoutInflater layoutInflater;
    private List<TimeRuleResponseDto> list;
    private Context context;
    /**
     * timeRuleId and date together pick the single row to highlight. A null timeRuleId turns
     * highlighting off, and then date is never read.
     */
    private Long timeRuleId;
    private Date date;

    public TimeRuleAdapter(Context context, List<TimeRuleResponseDto> list, Long timeRuleId, Date date) {
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        this.timeRuleId = timeRuleId;
        this.date = date;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent for its layout params without attaching, since RecyclerView
        // adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_rule_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TimeRuleResponseDto data = list.get(position);
        // First row without a begin time is the table header
        if (position == 0 && StringHelper.isBlank(data.getBeginTime())) {
            holder.idText.setText("序號");
            holder.dateText.setText("日期");
            holder.weekText.setText("星期");
            holder.timeText.setText("上課時間");
            holder.itemRoot.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.idText.setTextColor(context.getResources().getColor(R.color.black));
            holder.dateText.setTextColor(context.getResources().getColor(R.color.black));
            holder.weekText.setTextColor(context.getResources().getColor(R.color.black));
            holder.timeText.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            // The serial number is the raw position, so with a header at 0 the first data row
            // reads 1. Without a header it reads 0.
            holder.idText.setText(String.valueOf(position));
            // Date text and weekday text both come from the same getDate() value, formatted by
            // StringHelper.
            holder.dateText.setText(StringHelper.format(data.getDate()));
            holder.weekText.setText(StringHelper.formatDayOfWeek(data.getDate()));
            holder.timeText.setText(data.getBeginTime() + " 至 " + data.getEndTime());

            // Views are recycled, so the else branch sets the plain colours back. The date field
            // must be non-null whenever timeRuleId is set.
            if(timeRuleId != null && timeRuleId.equals(data.getTimeRuleId()) && date.equals(data.getDate())) {
                holder.itemRoot.setBackgroundColor(context.getResources().getColor(R.color.colorTheme));
                holder.idText.setTextColor(context.getResources().getColor(R.color.text_color_White));
                holder.dateText.setTextColor(context.getResources().getColor(R.color.text_color_White));
                holder.weekText.setTextColor(context.getResources().getColor(R.color.text_color_White));
                holder.timeText.setTextColor(context.getResources().getColor(R.color.text_color_White));
            } else {
                holder.itemRoot.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.idText.setTextColor(context.getResources().getColor(R.color.black));
                holder.dateText.setTextColor(context.getResources().getColor(R.color.black));
                holder.weekText.setTextColor(context.getResources().getColor(R.color.black));
                holder.timeText.setTextColor(context.getResources().getColor(R.color.black));
            }

            // Only the final row shows bottomView. With 5 rows, position 4 gets VISIBLE and
            // positions 1 to 3 are set back to GONE, because a recycled holder keeps the
            // visibility from its last bind.
            if(position + 1 == list.size()) {
                holder.bottomView.setVisibility(View.VISIBLE);
            } else {
                holder.bottomView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never called and list.get is never
        // reached.
        return list == null ? 0 : list.size();
    }


    /**
     * Resolves the six child views once per inflated row, so each rebind only sets text and
     * colours.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView idText;
        TextView dateText;
        TextView weekText;
        TextView timeText;
        LinearLayout itemRoot;
        View bottomView;

        MyViewHolder(View itemView) {
            super(itemView);
            idText = itemView.findViewById(R.id.id_text);
            dateText = itemView.findViewById(R.id.date_text);
            weekText = itemView.findViewById(R.id.week_text);
            timeText = itemView.findViewById(R.id.time_text);
            itemRoot = itemView.findViewById(R.id.item_root);
            bottomView = itemView.findViewById(R.id.bottom_view);
        }
    }
}
