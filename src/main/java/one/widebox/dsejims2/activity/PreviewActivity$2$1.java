package one.widebox.dsejims2.activity;

import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.enums.YesOrNo;
import one.widebox.dsejims2.webService.WebServiceClient;

/**
 * Background thread that validates the preview before submitting; the post result comes back
 * through the activity's handler.
 */
class PreviewActivity$2$1 extends Thread {
    final PreviewActivity$2 this$1;

    PreviewActivity$2$1(PreviewActivity$2 activity) {
        super();
        this.this$1 = activity;
    }

    public void run() {
        super.run();
        // The end arrival time field's text; an empty field falls back to the end time stored on
        // the task, so only both blank blocks submission.
        String endArrivalTime = PreviewActivity.access$000(this.this$1.activity).getText().toString();
        String time = PreviewActivity.access$100(this.this$1.activity).getEndArrivalTime();
        if (StringHelper.isBlank(endArrivalTime)&&StringHelper.isBlank(time)) {
            PreviewActivity.access$200(this.this$1.activity, "巡查結束時間不能為空");
        } else if ((PreviewActivity.access$300(this.this$1.activity) == 0 && !PreviewActivity.access$400(this.this$1.activity) && !YesOrNo.Y.toString().equals(PreviewActivity.access$500(this.this$1.activity)) && this.this$1.activity.isNoTeacher) || (PreviewActivity.access$700(this.this$1.activity) == 0 && !this.this$1.activity.isUsualOffice && !YesOrNo.Y.toString().equals(PreviewActivity.access$900(this.this$1.activity)) && this.this$1.activity.isNoTeacher) || (PreviewActivity.access$1000(this.this$1.activity) == 0)
                || (PreviewActivity.access$1100(this.this$1.activity) == 0)
                ) {
            // Any zero count from access$1000 or access$1100 blocks submission regardless of the
            // other flags.
            PreviewActivity.access$200(this.this$1.activity, "未完成簽名！");
        }
        else {
            PreviewActivity.access$1202(this.this$1.activity, "updateInspectionTask");
            // Sends the field's end time when present, otherwise the stored one, matching the check
            // above.
            WebServiceClient.updateInspectionTaskPost(StringHelper.isBlank(endArrivalTime)? time : endArrivalTime, PreviewActivity.access$1300(this.this$1.activity), this.this$1.activity.handler);
        }
    }
}
