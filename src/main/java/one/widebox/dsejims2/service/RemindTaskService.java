/*
 * Keeps RemindTask rows in the default Realm, keyed by id, and reports write results over the
 * event bus. Reads return detached copies made by copyFromRealm, so they stay usable after the
 * Realm closes. saveOrUpdate and deleteRemindTask run as async transactions and, on completion,
 * post a BaseEvent from EventFactory whose type string tells listeners what happened.
 */
package one.widebox.dsejims2.service;

import io.realm.Realm;

import java.util.List;

import one.widebox.dsejims2.components.EventBusUtils.EventBusUtil;
import one.widebox.dsejims2.components.EventBusUtils.EventFactory;
import one.widebox.dsejims2.components.utils.LogUtil;
import one.widebox.dsejims2.entity.BaseEvent;
import one.widebox.dsejims2.entity.RemindTask;

public class RemindTaskService {

    /**
     * Returns a detached copy of the row, or null when no row has that id.
     */
    public static RemindTask findRemindTask(Long id){
        Realm realm = Realm.getDefaultInstance();
        RemindTask temp = realm.where(RemindTask.class).equalTo("id", id).findFirst();
        RemindTask tempEntity = null;
        if(temp != null){
            tempEntity = realm.copyFromRealm(temp);
        }
        realm.close();
        return tempEntity;
    }

    /**
     * Creates or updates the reminder for id, sets taskId to that same id, and stores date
     * unchanged. Success posts "Preview_Temporary_Save_Success"; failure posts an error event and
     * logs the error.
     */
    public static void saveOrUpdate(final Long id, final String date){
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RemindTask remindTask = realm.where(RemindTask.class).equalTo("id", id).findFirst();
                if(remindTask == null){
                    remindTask = new RemindTask();
                    remindTask.setId(id);
                }
                remindTask.setTaskId(id);
                remindTask.setDate(date);
                realm.copyToRealmOrUpdate(remindTask);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                BaseEvent baseEvent = EventFactory.getInstance();
                baseEvent.type = "Preview_Temporary_Save_Success";
                EventBusUtil.post(baseEvent);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                BaseEvent baseEvent = EventFactory.getInstance();
                baseEvent.type = "Preview_Temporary_Save_Error";
                baseEvent.content = "";
                // content is set to empty and the error text goes in object.
                baseEvent.object = "Preview_Temporary_save_Error_1："+error;
                EventBusUtil.post(baseEvent);
                LogUtil.postCatchedException("RemindTaskService_1:AppVersion_2.0.16\n"
                        + "msg：" + error);
            }
        });
        realm.close();
    }

    public static List<RemindTask> listRemindTask(){
        Realm realm = Realm.getDefaultInstance();
        List<RemindTask> tempEntity = realm.copyFromRealm(realm.where(RemindTask.class).findAll());
        realm.close();
        return tempEntity;
    }

    /**
     * Deletes the row if one exists; a missing id still commits and posts
     * "DeleteRemindTask_Success". No error callback is given, so a failed delete posts no event
     * and is not logged.
     */
    public static void deleteRemindTask(final Long id){
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RemindTask remindTask = realm.where(RemindTask.class).equalTo("id", id).findFirst();
                if(remindTask != null) {
                    remindTask.deleteFromRealm();
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                BaseEvent baseEvent = EventFactory.getInstance();
                baseEvent.type = "DeleteRemindTask_Success";
                EventBusUtil.post(baseEvent);
            }
        });
        realm.close();
    }


}
