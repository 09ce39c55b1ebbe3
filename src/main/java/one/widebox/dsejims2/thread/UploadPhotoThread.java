/*
 * Uploads a task's photos on a background thread and tells the screen that started it when the
 * upload is done. It reads the task's files that still have a local path, sends them in one call
 * to WebServiceClient, and on a result of 0 posts one event through EventBusUtil. The event's type
 * depends on the page name and the notification flag. Any exception is only logged, so the caller
 * gets no event on failure.
 */
package one.widebox.dsejims2.thread;

import android.content.Context;
import android.util.Log;

import java.util.List;

import one.widebox.dsejims2.components.EventBusUtils.EventBusUtil;
import one.widebox.dsejims2.components.EventBusUtils.EventFactory;
import one.widebox.dsejims2.components.utils.LogUtil;
import one.widebox.dsejims2.entity.BaseEvent;
import one.widebox.dsejims2.entity.InspectionTaskFile;
import one.widebox.dsejims2.service.InspectionTaskFileService;
import one.widebox.dsejims2.webService.WebServiceClient;

public class UploadPhotoThread extends Thread {
    private Long inspectionTaskId;
    private boolean isNotification;
    private String page;
    private Context context;

    public UploadPhotoThread(Long inspectionTaskId, String page, boolean isNotification, Context context) {

        this.inspectionTaskId = inspectionTaskId;
        this.isNotification = isNotification;
        this.page = page;
        this.context = context;
    }

    @Override
    public void run() {
        super.run();
        try {
            List<InspectionTaskFile> list = InspectionTaskFileService.listIsNotNullLocalFilePath(inspectionTaskId);
            // With an empty list nothing is uploaded and no event is posted.
            if (list.size() > 0) {
                Integer result = WebServiceClient.updateInspectionTaskFilePost(list, page, context, isNotification);
                // Only three of the page and flag pairs post an event: "Main" with the flag gives
                // Main_Notification_Upload, "Preview" without it gives Preview_Notification, and
                // "Main" without it gives Main_Notification. "Preview" with the flag, any other
                // page, or any nonzero result posts nothing.
                if (isNotification && result == 0 && "Main".equals(page)) {
                    BaseEvent baseEvent = EventFactory.getInstance();
                    baseEvent.type = "Main_Notification_Upload";
                    baseEvent.content = "";
                    EventBusUtil.post(baseEvent);

                }
                if (!isNotification && result == 0 && "Preview".equals(page)) {
                    BaseEvent baseEvent = EventFactory.getInstance();
                    baseEvent.type = "Preview_Notification";
                    baseEvent.content = "";
                    EventBusUtil.post(baseEvent);

                }
                if (!isNotification && result == 0 && "Main".equals(page)) {
                    BaseEvent baseEvent = EventFactory.getInstance();
                    baseEvent.type = "Main_Notification";
                    baseEvent.content = "";
                    EventBusUtil.post(baseEvent);

                }
            }
        } catch (Exception e) {
            // Failures in the query, the upload or posting the event all end here and are logged
            // as warnings, not rethrown.
            LogUtil.w("DsedjImsLog TouchUploadPhotoThread-Exception " + Log.getStackTraceString(e));

        }
    }
}
