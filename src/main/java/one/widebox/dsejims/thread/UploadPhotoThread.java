/*
 * Uploads one inspection task's locally stored files on a background thread and announces success
 * over the event bus. run() fetches the task's files that have a local path and sends them through
 * the web-service client. When the upload returns 0, it posts an event whose type depends on the
 * notification flag. Any exception is caught and logged as a warning, so the thread ends without
 * throwing.
 */
package one.widebox.dsejims.thread;

import android.content.Context;
import android.util.Log;

import java.util.List;

import one.widebox.dsejims.components.EventBusUtils.EventBusUtil;
import one.widebox.dsejims.components.EventBusUtils.EventFactory;
import one.widebox.dsejims.components.utils.LogUtil;
import one.widebox.dsejims.entity.BaseEvent;
import one.widebox.dsejims.entity.InspectionTaskFile;
import one.widebox.dsejims.service.InspectionTaskFileService;
import one.widebox.dsejims.webService.WebServiceClient;

public class UploadPhotoThread extends Thread {
    private Long inspectionTaskId;
    private boolean isNotification;
    private Context context;

    public UploadPhotoThread(Long inspectionTaskId, boolean isNotification, Context context) {
        this.inspectionTaskId = inspectionTaskId;
        this.isNotification = isNotification;
        this.context = context;
    }

    @Override
    public void run() {
        super.run();
        try {
            List<InspectionTaskFile> inspectionTaskFiles = InspectionTaskFileService.listIsNotNullLocalFilePath(inspectionTaskId);
            // With an empty list no upload is attempted and no event is posted.
            if (inspectionTaskFiles.size() > 0) {
                Integer uploadResult = WebServiceClient.updateInspectionTaskFilePost(inspectionTaskFiles,context,isNotification);

                // Only a result of 0 leads to an event. The notification flag picks the event
                // type, and the two conditions exclude each other, so at most one event is posted
                // per run.
                if (isNotification && uploadResult == 0) {
                    BaseEvent myEvent = EventFactory.getInstance();
                    myEvent.type = "Main_Notification_Upload";
                    myEvent.content = "";
                    EventBusUtil.post(myEvent);
                }

                if (!isNotification&& uploadResult ==0) {
                    BaseEvent myEvent = EventFactory.getInstance();
                    myEvent.type = "Preview_Notification";
                    myEvent.content = "";
                    EventBusUtil.post(myEvent);
                }
            }
        } catch (Exception ex) {
            LogUtil.w("DsedjImsLog " + "TouchUploadPhotoThread-Exception " + Log.getStackTraceString(ex));
        }
    }
}
