/*
 * Builds inspection task cards. For each task it looks up a stored reminder through
 * RemindTaskService and the photos not yet uploaded through InspectionTaskFileService. From the
 * status and those lookups it sets the labels, status text and colour, and shows or hides the
 * cancel, submit, supplement and warning controls. Each tap goes to the OnItemClickListener with
 * the task id, plus the status or end arrival time where the callback takes them. The listener
 * must be set before any tap, because the handlers call it without a check. updateList replaces
 * the rows with a copy of the given list and redraws.
 */
package one.widebox.dsejims2.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.entity.InspectionTask;
import one.widebox.dsejims2.entity.InspectionTaskFile;
import one.widebox.dsejims2.entity.RemindTask;
import one.widebox.dsejims2.enums.InspectionTaskFileType;
import one.widebox.dsejims2.enums.InspectionTaskStatus;
import one.widebox.dsejims2.enums.InspectionTaskType;
import one.widebox.dsejims2.service.InspectionTaskFileService;
import one.widebox.dsejims2.service.RemindTaskService;

/**
 * 任务适配器
 */
public class InspectTaskAdapter extends RecyclerView.Adapter<InspectTaskAdapter.MyViewHolder> {
    private Context context;
    private List<InspectionTask> list;
    private LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;

    /**
     * 任务状态
     */
    private InspectionTaskStatus status;

    public InspectTaskAdapter(Context context, List<InspectionTask> list) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(this.context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new MyViewHolder(layoutInflater.inflate(R.layout.item_main, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        InspectionTask inspectionTask = list.get(position);
        // The field is overwritten for every row bound, so afterwards it holds the status of
        // whichever row was bound last. The final copy below is what the click handlers capture,
        // which keeps each card tied to its own status.
        status = inspectionTask.getStatus();
        // 当前条目的状态，供点击事件使用
        final InspectionTaskStatus taskStatus = status;
        String type = inspectionTask.getType();
        String endArrivalTime = inspectionTask.getEndArrivalTime();
        // 任务id
        final Long inspectionTaskId = inspectionTask.getInspectionTaskId();
        // A stored reminder changes the pending label to the saved text. It is also the only way
        // the submit button appears.
        RemindTask remindTask = RemindTaskService.findRemindTask(inspectionTaskId);
        // These are the photos of this task not yet uploaded. A non-empty result on an inspected
        // task shows the warning icon.
        List<InspectionTaskFile> inspectionTaskFileList = InspectionTaskFileService.listByTypeAndInspectionTaskIdAndIsUpload(InspectionTaskFileType.PHOTO.getValue(), inspectionTaskId, false);
        // The constant is the receiver of equals, so a null type falls through to the default
        // course labels.
        if (InspectionTaskType.LICENSE_EXAM.getValue().equals(type)) {
            myViewHolder.course_name_text.setText(context.getResources().getString(R.string.task_course_name2));
            myViewHolder.class_time_text.setText(context.getResources().getString(R.string.task_class_time2));
        } else {
            myViewHolder.course_name_text.setText(context.getResources().getString(R.string.task_course_name));
            myViewHolder.class_time_text.setText(context.getResources().getString(R.string.task_class_time));
        }

        // 任务编号
        myViewHolder.no.setText(inspectionTask.getNo());
        // 机构名称
        myViewHolder.organization_name.setText(inspectionTask.getOrganizationName());
        // 督导员1
        myViewHolder.inspector1.setText(inspectionTask.getInspector1LoginId());
        // 督导员2
        myViewHolder.inspector2.setText(inspectionTask.getInspector2LoginId());
        // 课程名称
        myViewHolder.course_name.setText(inspectionTask.getCourseTitle());
        // 上课时间
        // 上课日期是否变更
        Boolean timeRuleDateChange = inspectionTask.getTimeRuleDateChange();
        // Boolean.TRUE.equals treats a null flag the same as no date change.
        if (Boolean.TRUE.equals(timeRuleDateChange)) {
            // 上课日期
            Date timeRuleDate = inspectionTask.getTimeRuleDate();
            // With class time 09:00 and after-class time 10:30, the text reads the formatted date,
            // a space, then 09:00至10:30. Without a date change, the else branch omits the date
            // part.
            myViewHolder.class_time.setText(StringHelper.format(timeRuleDate) + " " + inspectionTask.getClassTime() + "至" + inspectionTask.getAfterClassTime());
            // 显示提示框
            myViewHolder.timeRuleDateChangeImage.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.class_time.setText(inspectionTask.getClassTime() + "至" + inspectionTask.getAfterClassTime());
            myViewHolder.timeRuleDateChangeImage.setVisibility(View.GONE);
        }
        // 规划时间
        myViewHolder.plan_time.setText(StringHelper.formatTime(inspectionTask.getPlanTime()));
        // 上课地点
        myViewHolder.hosting_location.setText(inspectionTask.getHostingLocation());
        // 状态
        if (inspectionTask.getTimeRuleCancel() != null && inspectionTask.getTimeRuleCancel()) {
            myViewHolder.status.setText(context.getResources().getString(R.string.task_status_time_rule_cancel));
        } else {
            myViewHolder.status.setText(getStatus(status, remindTask != null));
        }
        // 点击事件
        myViewHolder.viewpager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(inspectionTaskId, taskStatus);
            }
        });

        // 取消事件
        myViewHolder.cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemCancelClick(inspectionTaskId);
            }
        });
        // 提交事件
        myViewHolder.submitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit passes the end arrival time read at bind time, together with the id and
                // the captured status.
                onItemClickListener.onItemSubmit(inspectionTaskId, taskStatus, endArrivalTime);
            }
        });

        // Colour and button visibility depend on status. A status outside the four known ones
        // falls back to black with cancel hidden. Submit shows only for a pending task with a
        // reminder.
        myViewHolder.submitBt.setVisibility(View.GONE);
        if (InspectionTaskStatus.PENDING.equals(status)) {
            // 待处理
            myViewHolder.status.setTextColor(context.getResources().getColor(R.color.status_pending));
            // 显示取消按钮
            myViewHolder.cancelBt.setVisibility(View.VISIBLE);
            // 显示提交按钮
            if (remindTask != null) {
                myViewHolder.submitBt.setVisibility(View.VISIBLE);
            }
        } else if (InspectionTaskStatus.INSPECTED.equals(status)) {
            // 已督导
            myViewHolder.status.setTextColor(context.getResources().getColor(R.color.status_inspected));
            // 不显示取消按钮
            myViewHolder.cancelBt.setVisibility(View.GONE);
        } else if (InspectionTaskStatus.FINISHED.equals(status)) {
            // 完成
            myViewHolder.status.setTextColor(context.getResources().getColor(R.color.status_finished));
            // 不显示取消按钮
            myViewHolder.cancelBt.setVisibility(View.GONE);
        } else if (InspectionTaskStatus.CANCELLED.equals(status)) {
            // 取消
            myViewHolder.status.setTextColor(context.getResources().getColor(R.color.status_cancelled));
            // 不显示取消按钮
            myViewHolder.cancelBt.setVisibility(View.GONE);
        } else {
            myViewHolder.status.setTextColor(context.getResources().getColor(R.color.black));
            myViewHolder.cancelBt.setVisibility(View.GONE);
        }

        // 如果是‘已取消’状态，取消理由为空，显示补录按钮，反之隐藏
        if (InspectionTaskStatus.CANCELLED.equals(status) && StringHelper.isBlank(inspectionTask.getCancelRemark())) {
            myViewHolder.supplementBt.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.supplementBt.setVisibility(View.GONE);
        }

        // 已督导且有未上传的数据
        boolean hasDataToUpload = InspectionTaskStatus.INSPECTED.equals(status) && !inspectionTask.getUpload() || InspectionTaskStatus.INSPECTED.equals(status) && inspectionTaskFileList.size() > 0;
        if (hasDataToUpload) {
            myViewHolder.caveatImage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the card layout is the same
            // whether or not it shows.
            myViewHolder.caveatImage.setVisibility(View.INVISIBLE);
        }
        // 点击提示框重新上传
        myViewHolder.caveatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemAgainUploadClick(inspectionTaskId);
            }
        });

        // 补录按钮事件
        myViewHolder.supplementBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemSupplementBtClick(inspectionTaskId);
            }
        });
    }

    /**
     * Maps a status to its display string. Pending becomes the saved label when a reminder exists,
     * and a status outside the four known ones yields an empty string.
     */
    private String getStatus(InspectionTaskStatus status, Boolean hasRemindTask) {
        if (InspectionTaskStatus.PENDING.equals(status)) {
            String s = context.getResources().getString(R.string.main_pending);
            if (hasRemindTask) {
                s = "已儲存";
            }
            return s;
        } else if (InspectionTaskStatus.INSPECTED.equals(status)) {
            return context.getResources().getString(R.string.main_inspected);
        } else if (InspectionTaskStatus.FINISHED.equals(status)) {
            return context.getResources().getString(R.string.main_finished);
        } else if (InspectionTaskStatus.CANCELLED.equals(status)) {
            return context.getResources().getString(R.string.main_cancelled);
        }
        return "";
    }

    @Override
    public int getItemCount() {
        // There is no null guard here, unlike updateList, so the list given to the constructor
        // must not be null.
        return list.size();
    }

    /**
     * Copies into a new list, so later changes to the caller's list do not reach the adapter until
     * the next update. A null argument gives an empty list.
     */
    public void updateList(List<InspectionTask> list) {
        this.list = new ArrayList<>();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 查看
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        // 督导任务编号
        TextView no;
        // 机构名称
        TextView organization_name;
        // 督导员1
        TextView inspector1;
        // 督导员2
        TextView inspector2;
        // 课程名称
        TextView course_name;
        // 上课时间
        TextView class_time;
        // 规划时间
        TextView plan_time;
        // 上课地点
        TextView hosting_location;
        // 状态
        TextView status;
        // 查看
        CardView viewpager;
        // 取消
        Button cancelBt;
        // 提交
        Button submitBt;
        // 补录按钮
        Button supplementBt;
        // 上传失败提示框
        ImageView caveatImage;
        // 日期修改提示框
        ImageView timeRuleDateChangeImage;
        // 任务名称
        TextView course_name_text;
        // 上课时间
        TextView class_time_text;

        /**
         * Looks up every card view once at inflation. The bind step relies on each of these ids
         * existing in the item_main layout.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            no = itemView.findViewById(R.id.no);
            organization_name = itemView.findViewById(R.id.organization_name);
            inspector1 = itemView.findViewById(R.id.inspector1);
            inspector2 = itemView.findViewById(R.id.inspector2);
            course_name = itemView.findViewById(R.id.course_name);
            class_time = itemView.findViewById(R.id.class_time);
            plan_time = itemView.findViewById(R.id.plan_time);
            hosting_location = itemView.findViewById(R.id.hosting_location);
            status = itemView.findViewById(R.id.status);
            viewpager = itemView.findViewById(R.id.viewpager);
            cancelBt = itemView.findViewById(R.id.bt_cancel);
            submitBt = itemView.findViewById(R.id.bt_submit);
            supplementBt = itemView.findViewById(R.id.bt_supplement);
            caveatImage = itemView.findViewById(R.id.caveatImage);
            // 日期修改提示框
            timeRuleDateChangeImage = itemView.findViewById(R.id.time_rule_date_change_image);
            // 任务名称
            course_name_text = itemView.findViewById(R.id.course_name_text);
            // 上课时间
            class_time_text = itemView.findViewById(R.id.class_time_text);
        }
    }

    /**
     * 事件接口
     */
    public interface OnItemClickListener {
        // 点击
        void onItemClick(Long inspectionTaskId, InspectionTaskStatus inspectionTaskStatus);

        // 取消
        void onItemCancelClick(Long inspectionTaskId);

        // 提交
        void onItemSubmit(Long inspectionTaskId, InspectionTaskStatus status, String endArrivalTime);

        // 提示框是否需要重新上传
        void onItemAgainUploadClick(Long inspectionTaskId);

        // 补录按钮
        void onItemSupplementBtClick(Long inspectionTaskId);
    }
}
