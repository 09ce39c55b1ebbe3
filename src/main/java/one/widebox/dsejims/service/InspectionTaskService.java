/*
 * Keeps the local Realm store of inspection tasks, with their files and live records, in step with
 * the server and with edits made on the device. Reads open the default Realm, query, detach the
 * results with copyFromRealm and close, so callers get plain objects. The date merge writes a
 * server response in one async transaction, keeps many values entered locally, and deletes the
 * user's tasks for that date that the server no longer lists. The other writers overwrite either a
 * whole task or a few fields. The async writers run a Looper on the calling thread and report to a
 * Handler with what = 0 on success and 4 on failure.
 */
package one.widebox.dsejims.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import one.widebox.dsejims.components.utils.LogUtil;
import one.widebox.dsejims.components.utils.PreferencesUtil;
import one.widebox.dsejims.components.utils.StringHelper;
import one.widebox.dsejims.dtos.InspectionTaskFileResponseDto;
import one.widebox.dsejims.dtos.InspectionTaskRequestDto;
import one.widebox.dsejims.dtos.LiveRecordResponseDto;
import one.widebox.dsejims.entity.InspectionTask;
import one.widebox.dsejims.entity.InspectionTaskFile;
import one.widebox.dsejims.entity.LiveRecord;
import one.widebox.dsejims.entity.User;
import one.widebox.dsejims.enums.FollowResults;
import one.widebox.dsejims.enums.InspectionTaskStatus;
import one.widebox.dsejims.internal.SampleApplicationLike;

public class InspectionTaskService {
    /**
     * Looks up one task by id and returns a detached copy, or null when no task has that id. The
     * copy stays readable after realm.close().
     */
    public static InspectionTask findByInspectionTaskId(Long inspectionTaskId) {
        Realm realm = Realm.getDefaultInstance();
        InspectionTask inspectionTask = realm.where(InspectionTask.class).equalTo("inspectionTaskId", inspectionTaskId).findFirst();
        // The copy must be taken before close, because managed objects can no longer be read once
        // their Realm is closed.
        inspectionTask = inspectionTask == null ? null : realm.copyFromRealm(inspectionTask);
        realm.close();
        return inspectionTask;
    }

    /**
     * Returns detached copies of the logged-in user's tasks on the given date, where the user is
     * either inspector, sorted by planTime in timeOrder. With no logged-in user it returns an
     * empty list without opening Realm. The date test is exact equality on the stored Date, so the
     * caller must pass the same instant the tasks were saved with.
     */
    public static List<InspectionTask> listInspectionTask(Date date, Sort timeOrder) {
        User loginUser = UserService.findUser();

        List<InspectionTask> result = new ArrayList<>();

        if (loginUser == null) {
            return result;
        }

        String loginId = loginUser.getLoginId();

        Realm realm = Realm.getDefaultInstance();

        // The begin/endGroup pair keeps the OR inside the two inspector fields, so every result
        // both falls on the date and names loginId in one of the two slots.
        RealmResults<InspectionTask> inspectionTasks = realm.where(InspectionTask.class)
                .equalTo("date", date)
                .beginGroup()
                .equalTo("inspector1LoginId", loginId)
                .or()
                .equalTo("inspector2LoginId", loginId)
                .endGroup()
                .findAll().sort("planTime", timeOrder);

        // Detaching keeps the sorted order and lets the list outlive the close below.
        result = realm.copyFromRealm(inspectionTasks);

        realm.close();

        return result;
    }

    /**
     * Merges the server's task list for one date into the local store and reports back through the
     * handler: what = 0 on success, what = 4 on error. It calls Looper.prepare(), so it must run
     * on a thread that has no Looper yet, because prepare throws on a second call. Looper.loop()
     * then blocks this thread until a callback quits the looper. The async callbacks need this
     * looper to be delivered.
     */
    public static void saveOrUpdate(Date date, InspectionTaskRequestDto[] inspectionTaskRequestDtos, Handler handler) {

        Looper.prepare();

        Realm realm = Realm.getDefaultInstance();

        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // With no logged-in user the body changes nothing, yet the transaction still
                // completes, so the handler receives what = 0 even though no data was merged.
                User user = UserService.findUser();
                if (user == null) return;
                String loginId = user.getLoginId();
                // Collects the ids of this user's tasks already stored for the date. Each id the
                // server still sends is struck off in the loop, and the ids that remain are
                // deleted after it. Example: stored 11, 12 and 13 with a server list of 12, 13 and
                // 14 leaves [11], so task 11 is removed and 14 is created.
                RealmResults<InspectionTask> existingInspectionTasks = realm.where(InspectionTask.class)
                        .beginGroup().equalTo("inspector1LoginId", loginId)
                        .or().equalTo("inspector2LoginId", loginId).endGroup()
                        .equalTo("date", date).findAll();
                List<Long> inspectionTaskIds = new ArrayList<>();
                for (InspectionTask inspectionTask : existingInspectionTasks) {
                    inspectionTaskIds.add(inspectionTask.getInspectionTaskId());
                }

                for (InspectionTaskRequestDto inspectionTaskRequestDto : inspectionTaskRequestDtos) {
                    inspectionTaskIds.remove(inspectionTaskRequestDto.getInspectionTaskId());

                    // The lookup is by id alone, across all dates and users, so a task that moved
                    // to another date or inspector updates the same row instead of adding a
                    // duplicate. A missing task starts as an unmanaged object that
                    // copyToRealmOrUpdate inserts further down.
                    InspectionTask saved = realm.where(InspectionTask.class)
                            .equalTo("inspectionTaskId", inspectionTaskRequestDto.getInspectionTaskId()).findFirst();
                    if (saved == null) {
                        saved = new InspectionTask();
                        saved.setInspectionTaskId(inspectionTaskRequestDto.getInspectionTaskId());
                    }

                    // The fields from here through afterClassTime belong to the server and are
                    // always overwritten.
                    saved.setVersion(inspectionTaskRequestDto.getVersion());
                    saved.setTrainingId(inspectionTaskRequestDto.getTrainingId());
                    saved.setTimeRuleId(inspectionTaskRequestDto.getTimeRuleId());
                    saved.setNo(inspectionTaskRequestDto.getNo());
                    saved.setDate(inspectionTaskRequestDto.getDate());
                    saved.setPlanTime(inspectionTaskRequestDto.getPlanTime());
                    saved.setInspector1LoginId(inspectionTaskRequestDto.getInspector1LoginId());
                    saved.setInspector1Name(inspectionTaskRequestDto.getInspector1Name());
                    saved.setInspector2LoginId(inspectionTaskRequestDto.getInspector2LoginId());
                    saved.setInspector2Name(inspectionTaskRequestDto.getInspector2Name());
                    saved.setOrganizationNo(inspectionTaskRequestDto.getOrganizationNo());
                    saved.setOrganizationName(inspectionTaskRequestDto.getOrganizationName());
                    saved.setCourseTitle(inspectionTaskRequestDto.getCourseTitle());
                    saved.setCourseNo(inspectionTaskRequestDto.getCourseNo());
                    saved.setCourseContent(inspectionTaskRequestDto.getCourseContent());
                    saved.setCourseArrangement(inspectionTaskRequestDto.getCourseArrangement());
                    saved.setHostingLocation(inspectionTaskRequestDto.getHostingLocation());
                    saved.setAdmissionQuota(inspectionTaskRequestDto.getAdmissionQuota());
                    saved.setActualAdmissionQuota(inspectionTaskRequestDto.getActualAdmissionQuota());
                    saved.setClassTime(inspectionTaskRequestDto.getClassTime());
                    saved.setAfterClassTime(inspectionTaskRequestDto.getAfterClassTime());

                    // An arrival time is replaced when the local one is blank or the server sends
                    // a non-blank one, so a local time survives only against a blank server value.
                    // Local 09:00 with a blank server value stays 09:00; with a server value of
                    // 09:05 it becomes 09:05.
                    if (StringHelper.isBlank(saved.getBeginArrivalTime()) || StringHelper.isNotBlank(inspectionTaskRequestDto.getBeginArrivalTime())) {
                        saved.setBeginArrivalTime(inspectionTaskRequestDto.getBeginArrivalTime());
                    }
                    if (StringHelper.isBlank(saved.getEndArrivalTime()) || StringHelper.isNotBlank(inspectionTaskRequestDto.getEndArrivalTime())) {
                        saved.setEndArrivalTime(inspectionTaskRequestDto.getEndArrivalTime());
                    }
                    // The situation is stored as its toString text, and a null becomes an empty
                    // string rather than null.
                    saved.setSituation(inspectionTaskRequestDto.getSituation() == null ? "" : inspectionTaskRequestDto.getSituation().toString());

                    // Values entered on the device win here. studentNum and makeupNum take the
                    // server value only while the local one is null, and organizationStaffName is
                    // filled only while it is blank.
                    if (saved.getStudentNum() == null) {
                        saved.setStudentNum(inspectionTaskRequestDto.getStudentNum());
                    }
                    if (saved.getMakeupNum() == null) {
                        saved.setMakeupNum(inspectionTaskRequestDto.getMakeupNum());
                    }
                    saved.setTeacherName(inspectionTaskRequestDto.getTeacherName());

                    if (StringHelper.isBlank(saved.getOrganizationStaffName())) {
                        saved.setOrganizationStaffName(inspectionTaskRequestDto.getOrganizationStaffName());
                    }
                    saved.setStatus(inspectionTaskRequestDto.getStatus());

                    InspectionTaskStatus inspectionTaskStatus = inspectionTaskRequestDto.getStatus();
                    saved.setSubmitStep2(inspectionTaskRequestDto.getSubmitStep2());
                    saved.setType(inspectionTaskRequestDto.getType());

                    // The preference is read again for each task. When it equals
                    // PreferencesUtil.TRUE the local supplement is left as it is. Any other value,
                    // including a missing one, lets the server value through.
                    String supplement = PreferencesUtil.getString(SampleApplicationLike.getContext(), "preferences_supplement");
                    // 如果boolean false, 设置supplement
                    if (!PreferencesUtil.TRUE.equals(supplement)) {
                        saved.setSupplement(inspectionTaskRequestDto.getSupplement());
                    }


                    // 如果client为null, 设置之
                    if (saved.getEquipmentQty() == null) {
                        saved.setEquipmentQty(inspectionTaskRequestDto.getEquipmentQty());
                    }

                    // results, 如果client为null, 设置之
                    if (saved.getResults() == null) {
                        FollowResults followResults = inspectionTaskRequestDto.getResults();
                        saved.setResults(followResults == null ? "" : followResults.toString());
                    }


                    // upload comes only from the server status. INSPECTED, FINISHED and CANCELLED
                    // mark the task as uploaded, and every other status, null included, marks it
                    // as not uploaded.
                    if (InspectionTaskStatus.INSPECTED.equals(inspectionTaskStatus) || InspectionTaskStatus.FINISHED.equals(inspectionTaskStatus) || InspectionTaskStatus.CANCELLED.equals(inspectionTaskStatus)) {
                        saved.setUpload(true);
                    } else {
                        saved.setUpload(false);
                    }

                    // The address and the three attendance counts are always overwritten from the
                    // server. The expected male and female counts below keep their local values
                    // while those are set.
                    saved.setOrganizationAddr(inspectionTaskRequestDto.getOrganizationAddr());
                    saved.setTeacherNumAttend(inspectionTaskRequestDto.getTeacherNumAttend());
                    saved.setMaleNumAttend(inspectionTaskRequestDto.getMaleNumAttend());
                    saved.setFemaleNumAttend(inspectionTaskRequestDto.getFemaleNumAttend());
                    if (saved.getMaleNum() == null) {
                        saved.setMaleNum(inspectionTaskRequestDto.getMaleNum());
                    }
                    if (saved.getFemaleNum() == null) {
                        saved.setFemaleNum(inspectionTaskRequestDto.getFemaleNum());
                    }

                    // The remarks and the two reject signatures are filled from the server only
                    // while the local text is blank. riskText is always overwritten.
                    if (StringHelper.isBlank(saved.getCancelRemark())) {
                        saved.setCancelRemark(inspectionTaskRequestDto.getCancelRemark());
                    }

                    if (StringHelper.isBlank(saved.getRemark())) {
                        saved.setRemark(inspectionTaskRequestDto.getRemark());
                    }
                    if (StringHelper.isBlank(saved.getTeacherRejectSign())) {
                        saved.setTeacherRejectSign(inspectionTaskRequestDto.getTeacherRejectSign());
                    }
                    if (StringHelper.isBlank(saved.getInspectorRejectSign())) {
                        saved.setInspectorRejectSign(inspectionTaskRequestDto.getInspectorRejectSign());
                    }
                    saved.setRiskText(inspectionTaskRequestDto.getRiskText());

                    // This call is needed for a new task, which stays unmanaged until it is copied
                    // in. For a found task the setters above have already written to the managed
                    // row.
                    realm.copyToRealmOrUpdate(saved);

                    InspectionTaskFileResponseDto[] inspectionTaskFileResponseDtos = inspectionTaskRequestDto.getInspectionTaskFileResponseDtos();
                    if (inspectionTaskFileResponseDtos != null) {
                        for (InspectionTaskFileResponseDto inspectionTaskFileResponseDto : inspectionTaskFileResponseDtos) {
                            // Files are matched by fileName alone, not by task id, so a server
                            // file whose name is already stored is updated in place and pointed at
                            // this task. A new row gets a random UUID in no. Every row written
                            // here is marked uploaded because it came from the server.
                            InspectionTaskFile inspectionTaskFile = realm.where(InspectionTaskFile.class).equalTo("fileName", inspectionTaskFileResponseDto.getFilename()).findFirst();
                            if (inspectionTaskFile == null) {
                                inspectionTaskFile = new InspectionTaskFile();
                                inspectionTaskFile.setNo(UUID.randomUUID().toString());
                            }
                            inspectionTaskFile.setInspectionTaskFileId(inspectionTaskFileResponseDto.getInspectionTaskFileId());
                            inspectionTaskFile.setInspectionTaskId(inspectionTaskRequestDto.getInspectionTaskId());
                            inspectionTaskFile.setType(inspectionTaskFileResponseDto.getType());
                            inspectionTaskFile.setFilePath(inspectionTaskFileResponseDto.getFilePath());
                            inspectionTaskFile.setFileName(inspectionTaskFileResponseDto.getFilename());
                            inspectionTaskFile.setRemark(inspectionTaskFileResponseDto.getRemark());
                            inspectionTaskFile.setUpload(true);
                            realm.copyToRealmOrUpdate(inspectionTaskFile);
                        }
                    }

                    LiveRecordResponseDto[] liveRecordResponseDtos = inspectionTaskRequestDto.getLiveRecordResponseDtos();
                    if (liveRecordResponseDtos != null) {
                        for (LiveRecordResponseDto liveRecordResponseDto : liveRecordResponseDtos) {
                            // Live records are matched on task id together with liveRecordId. A
                            // new record also takes liveRecordId as its id.
                            LiveRecord liveRecord = realm.where(LiveRecord.class).equalTo("inspectionTaskId", saved.getInspectionTaskId())
                                    .equalTo("liveRecordId", liveRecordResponseDto.getLiveRecordId())
                                    .findFirst();
                            if (liveRecord == null) {
                                liveRecord = new LiveRecord();
                                liveRecord.setId(liveRecordResponseDto.getLiveRecordId());
                            }

                            liveRecord.setLiveRecordId(liveRecordResponseDto.getLiveRecordId());
                            liveRecord.setInspectionTaskId(saved.getInspectionTaskId());
                            liveRecord.setIdx(liveRecordResponseDto.getIdx());
                            liveRecord.setName(liveRecordResponseDto.getName());
                            // answer is taken from the server only while the local one is null.
                            // answerNum and answerOther are overwritten unless answerEdited is
                            // TRUE, and a null answerEdited counts as not edited.
                            if (liveRecord.getAnswer() == null) {
                                liveRecord.setAnswer(liveRecordResponseDto.getAnswer());
                            }

                            if (!Boolean.TRUE.equals(liveRecord.getAnswerEdited())) {
                                liveRecord.setAnswerNum(liveRecordResponseDto.getAnswerNum());
                                liveRecord.setAnswerOther(liveRecordResponseDto.getAnswerOther());
                            }

                            // step and the eight option and weight pairs belong to the server and
                            // are always overwritten.
                            liveRecord.setLrId(liveRecordResponseDto.getLrId());
                            liveRecord.setStep(liveRecordResponseDto.getStep());
                            liveRecord.setOption1(liveRecordResponseDto.getOption1());
                            liveRecord.setWeight1(liveRecordResponseDto.getWeight1());
                            liveRecord.setOption2(liveRecordResponseDto.getOption2());
                            liveRecord.setWeight2(liveRecordResponseDto.getWeight2());
                            liveRecord.setOption3(liveRecordResponseDto.getOption3());
                            liveRecord.setWeight3(liveRecordResponseDto.getWeight3());
                            liveRecord.setOption4(liveRecordResponseDto.getOption4());
                            liveRecord.setWeight4(liveRecordResponseDto.getWeight4());
                            liveRecord.setOption5(liveRecordResponseDto.getOption5());
                            liveRecord.setWeight5(liveRecordResponseDto.getWeight5());
                            liveRecord.setOption6(liveRecordResponseDto.getOption6());
                            liveRecord.setWeight6(liveRecordResponseDto.getWeight6());
                            liveRecord.setOption7(liveRecordResponseDto.getOption7());
                            liveRecord.setWeight7(liveRecordResponseDto.getWeight7());
                            liveRecord.setOption8(liveRecordResponseDto.getOption8());
                            liveRecord.setWeight8(liveRecordResponseDto.getWeight8());
                            realm.copyToRealmOrUpdate(liveRecord);
                        }
                    }

                }

                // Deletes the tasks still in the list: stored for this user and date but missing
                // from the server response. Only the task rows are deleted; their files and live
                // records stay in the store.
                if (!inspectionTaskIds.isEmpty()) {
                    RealmResults<InspectionTask> removed = realm.where(InspectionTask.class).in("inspectionTaskId", inspectionTaskIds.toArray(new Long[0])).findAll();
                    for (InspectionTask removedInspectionTask : removed) {
                        removedInspectionTask.deleteFromRealm();
                    }
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                //成功的回调
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
                // The callbacks run on this thread's Looper, so myLooper is the one prepared
                // above. Quitting it lets the loop at the end of the method return, and the
                // message is sent before that happens.
                Looper.myLooper().quit();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                //失败的回调
                LogUtil.e("JSON-listInspectionTask-8-" + error.toString());
                Message message = new Message();
                message.what = 4;
                handler.sendMessage(message);
                Looper.myLooper().quit();
            }
        });

        // Only this thread's instance is closed. The async transaction runs against its own Realm
        // on a background thread.
        realm.close();

        // The method returns only after the transaction has ended and the handler has been sent
        // its message, so the caller's next step can rely on the write being finished.
        Looper.loop();
    }

    /**
     * Writes every listed field of the given task over the stored row, synchronously on the
     * calling thread and with no keep-local rules. Null values replace stored ones, except
     * results, which becomes an empty string. It creates the row when the id is new and writes no
     * files or live records.
     */
    public static void saveOrUpdate(InspectionTask inspectionTask) {

        Realm realm = Realm.getDefaultInstance();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Looking the row up by id inside the transaction gives a managed object to write
                // into. Only the field values of the argument are copied; the argument object
                // itself is not.
                InspectionTask saved = realm.where(InspectionTask.class).equalTo("inspectionTaskId", inspectionTask.getInspectionTaskId()).findFirst();
                if (saved == null) {
                    saved = new InspectionTask();
                    saved.setInspectionTaskId(inspectionTask.getInspectionTaskId());
                }

                saved.setVersion(inspectionTask.getVersion());
                saved.setTrainingId(inspectionTask.getTrainingId());
                saved.setTimeRuleId(inspectionTask.getTimeRuleId());
                saved.setNo(inspectionTask.getNo());
                saved.setDate(inspectionTask.getDate());
                saved.setPlanTime(inspectionTask.getPlanTime());
                saved.setInspector1LoginId(inspectionTask.getInspector1LoginId());
                saved.setInspector1Name(inspectionTask.getInspector1Name());
                saved.setInspector2LoginId(inspectionTask.getInspector2LoginId());
                saved.setInspector2Name(inspectionTask.getInspector2Name());
                saved.setOrganizationNo(inspectionTask.getOrganizationNo());
                saved.setOrganizationName(inspectionTask.getOrganizationName());
                saved.setCourseTitle(inspectionTask.getCourseTitle());
                saved.setCourseNo(inspectionTask.getCourseNo());
                saved.setCourseContent(inspectionTask.getCourseContent());
                saved.setCourseArrangement(inspectionTask.getCourseArrangement());
                saved.setHostingLocation(inspectionTask.getHostingLocation());
                saved.setAdmissionQuota(inspectionTask.getAdmissionQuota());
                saved.setActualAdmissionQuota(inspectionTask.getActualAdmissionQuota());
                saved.setClassTime(inspectionTask.getClassTime());
                saved.setAfterClassTime(inspectionTask.getAfterClassTime());
                saved.setBeginArrivalTime(inspectionTask.getBeginArrivalTime());
                saved.setEndArrivalTime(inspectionTask.getEndArrivalTime());
                saved.setSituation(inspectionTask.getSituation());
                saved.setStudentNum(inspectionTask.getStudentNum());
                saved.setMakeupNum(inspectionTask.getMakeupNum());
                saved.setTeacherName(inspectionTask.getTeacherName());
                saved.setOrganizationStaffName(inspectionTask.getOrganizationStaffName());
                saved.setStatus(inspectionTask.getStatus());
                saved.setSubmitStep2(inspectionTask.getSubmitStep2());
                saved.setType(inspectionTask.getType());
                saved.setEquipmentQty(inspectionTask.getEquipmentQty());
                saved.setSupplement(inspectionTask.getSupplement());
                saved.setOrganizationAddr(inspectionTask.getOrganizationAddr());
                saved.setTeacherNumAttend(inspectionTask.getTeacherNumAttend());
                saved.setMaleNumAttend(inspectionTask.getMaleNumAttend());
                saved.setFemaleNumAttend(inspectionTask.getFemaleNumAttend());
                saved.setMaleNum(inspectionTask.getMaleNum());
                saved.setFemaleNum(inspectionTask.getFemaleNum());
                saved.setCancelRemark(inspectionTask.getCancelRemark());
                saved.setRemark(inspectionTask.getRemark());
                saved.setResults(inspectionTask.getResults() == null ? "" : inspectionTask.getResults());
                // upload is stored as given here, while the date merge derives it from the status.
                saved.setUpload(inspectionTask.getUpload());
                saved.setTeacherRejectSign(inspectionTask.getTeacherRejectSign());
                saved.setInspectorRejectSign(inspectionTask.getInspectorRejectSign());
                saved.setRiskText(inspectionTask.getRiskText());

                realm.copyToRealmOrUpdate(saved);
            }
        });

        realm.close();
    }


    /**
     * Updates only the three attendance counts of one task and creates the task if it is missing.
     * It has the same Looper requirement as the date merge: no existing Looper on the thread, and
     * the thread stays in Looper.loop() until a callback quits it. The callbacks send nothing, so
     * the caller gets no signal of success or failure.
     */
    public static void saveOrUpdate(Long inspectionTaskId, Integer teacherNumAttend, Integer maleNumAttend, Integer femaleNumAttend) {

        Looper.prepare();

        Realm realm = Realm.getDefaultInstance();

        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // When no row exists, this creates a bare task with only the id and the three
                // counts. Its other fields keep their defaults until a date merge finds it by id
                // and fills them.
                InspectionTask saved = realm.where(InspectionTask.class).equalTo("inspectionTaskId", inspectionTaskId).findFirst();
                if (saved == null) {
                    saved = new InspectionTask();
                    saved.setInspectionTaskId(inspectionTaskId);
                }

                // Null arguments are written as null and clear the stored counts.
                saved.setTeacherNumAttend(teacherNumAttend);
                saved.setMaleNumAttend(maleNumAttend);
                saved.setFemaleNumAttend(femaleNumAttend);

                realm.copyToRealmOrUpdate(saved);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                //成功的回调
                Looper.myLooper().quit();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                //失败的回调
                Looper.myLooper().quit();
            }
        });

        realm.close();

        Looper.loop();
    }

    /**
     * Sets submitStep2 to true for one task, creating a bare row when the id is unknown, and
     * reports to the handler. It needs a thread with no Looper yet and blocks in Looper.loop()
     * until a callback quits it, the same as the date merge.
     */
    public static void saveOrUpdate(Long inspectionTaskId, Handler handler) {

        Looper.prepare();

        Realm realm = Realm.getDefaultInstance();

        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                InspectionTask saved = realm.where(InspectionTask.class).equalTo("inspectionTaskId", inspectionTaskId).findFirst();
                if (saved == null) {
                    saved = new InspectionTask();
                    saved.setInspectionTaskId(inspectionTaskId);
                }

                saved.setSubmitStep2(true);

                realm.copyToRealmOrUpdate(saved);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                //成功的回调
                Message message = new Message();
                message.what = 0;
                // obj lets the receiver tell this success apart from the date merge's, which also
                // sends what = 0 but leaves obj null.
                message.obj = "updateStep2OfInspectionTask";
                handler.sendMessage(message);
                Looper.myLooper().quit();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                //失败的回调
                LogUtil.e("JSON-listInspectionTask-8-" + error.toString());
                Message message = new Message();
                message.what = 4;
                handler.sendMessage(message);
                Looper.myLooper().quit();
            }
        });

        realm.close();

        // The method returns only after the transaction has ended and the handler has been told
        // the result.
        Looper.loop();
    }


}
