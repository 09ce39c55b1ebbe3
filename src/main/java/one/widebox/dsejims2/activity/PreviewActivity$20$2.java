/*
 * Sets the text view returned by PreviewActivity.access$3300 to the task_view_training string,
 * when run on whichever thread it is posted to.
 */
package one.widebox.dsejims2.activity;

import one.widebox.dsejims2.R;

class PreviewActivity$20$2 implements Runnable {
    final PreviewActivity$20 this$1;

    PreviewActivity$20$2(PreviewActivity$20 activity) {

        this.this$1 = activity;
    }

    public void run() {
        PreviewActivity.access$3300(this.this$1.activity).setText(((PreviewActivity) this.this$1.activity).mContext.getResources().getString(R.string.task_view_training));
    }
}
