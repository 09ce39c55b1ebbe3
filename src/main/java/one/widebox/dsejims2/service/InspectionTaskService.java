/*
 * Keeps the local Realm copy of inspection tasks in step with the server and with edits made on
 * the device. Reads open the default Realm, copy results out with copyFromRealm and close it, so
 * callers get detached objects. The list merge takes server DTOs for one date and writes tasks,
 * their files and live records, keeping values the device has already filled in. It then deletes
 * the user's tasks for that date that the server dropped. Three writers run an async transaction
 * on a looper they create, block in Looper.loop, and report through a Handler message or an event
 * bus post before quitting that looper; the rest overwrite a task from a given object or set its
 * timeRuleCancel flag.
 */
package one.widebox.dsejims2.service;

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

import one.widebox.dsejims2.components.EventBusUtils.EventBusUtil;
import one.widebox.dsejims2.components.EventBusUtils.EventFactory;
import one.widebox.dsejims2.components.utils.LogUtil;
import one.widebox.dsejims2.components.utils.PreferencesUtil;
import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.dtos.InspectionTaskFileResponseDto;
import one.widebox.dsejims2.dtos.InspectionTaskRequestDto;
import one.widebox.dsejims2.dtos.LiveRecordResponseDto;
import one.widebox.dsejims2.entity.BaseEvent;
import one.widebox.dsejims2.entity.InspectionTask;
import one.widebox.dsejims2.entity.InspectionTaskFile;
import one.widebox.dsejims2.entity.LiveRecord;
import one.widebox.dsejims2.entity.User;
import one.widebox.dsejims2.enums.InspectionTaskStatus;
import one.widebox.dsejims2.internal.SampleApplicationLike;

/**
 * Holds only static methods. Each call opens its own default Realm instance and closes it before
 * returning, so no Realm or task object is shared between calls.
 */
public class InspectionTaskService {

    /**
     * Returns a detached copy of the stored task with this id, which stays readable after the
     * Realm is closed. The id must match a stored task, since the findFirst result goes straight
     * into copyFromRealm.
     */
    public static InspectionTask findByInspectionTaskId(Long inspectionTaskId) {
        Realm realm = Realm.getDefaultInstance();
        InspectionTask inspectionTask = realm.where(InspectionTask.class).equalTo("inspectionTaskId", inspectionTaskId).findFirst();
        inspectionTask = realm.copyFromRealm(inspectionTask);
        realm.close();
        return inspectionTask;
    }


    /**
     * Lists the current user's tasks for one date, where the user is either inspector, sorted by
     * planTime in the given direction. With no stored user the result is an empty list. Otherwise
     * it holds detached copies, so callers may keep it after the Realm is closed.
     */
    public static List<InspectionTask> listInspectionTask(Date date, Sort sort) {
        User user = UserService.findUser();
        List<InspectionTask> list = new ArrayList<>();
        if (user == null) return list;
        String loginId = user.getLoginId();
        Realm realm = Realm.getDefaultInstance();

        // The group keeps the OR on the two inspector ids from swallowing the date condition, so
        // the query reads date AND (inspector1 OR inspector2).
        RealmResults<InspectionTask> res = realm.where(InspectionTask.class).equalTo("date", date).beginGroup().equalTo("inspector1LoginId", loginId).or().equalTo("inspector2LoginId", loginId).endGroup().findAll().sort("planTime", sort);
        list = realm.copyFromRealm(res);
        realm.close();

        return list;
    }

    /**
     * Merges the server's task list for one date into the local store and deletes local tasks of
     * that date for this user that the server no longer lists. It must run on a thread without a
     * Looper. Looper.prepare/loop give the async transaction a looper to deliver its callbacks on.
     * Each callback quits that looper, so the thread leaves Looper.loop once the result is sent.
     * The handler receives what = 0 on success and what = 4 on failure.
     */
    public static void saveOrUpdate(final Date date, final InspectionTaskRequestDto[] inspectionTaskRequestDtos, final Handler handler) {
        // Looper.prepare allows one Looper per thread, so this call fails on a thread that already
        // has one, such as the main thread.
        Looper.prepare();
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                User user = UserService.findUser();
                // With no stored user the transaction writes nothing and still succeeds, so the
                // handler gets what = 0 and no local task is deleted.
                if (user == null) return;
                String loginId = user.getLoginId();
                // Collects the ids of this user's local tasks for the date. Each id the server
                // sends is struck from this list, and whatever remains is deleted after the loop.
                RealmResults<InspectionTask> res = realm.where(InspectionTask.class).beginGroup().equalTo("inspector1LoginId", loginId).or().equalTo("inspector2LoginId", loginId).endGroup().equalTo("date", date).findAll();
                List<Long> inspectionTaskIds = new ArrayList<>();
                for (InspectionTask inspectionTask : res) {
                    inspectionTaskIds.add(inspectionTask.getInspectionTaskId());
                }
                // Each DTO is merged in turn. A DTO whose id is not among the local ids for this
                // date is still written.
                for (InspectionTaskRequestDto dto : inspectionTaskRequestDtos) {
                    // Example: local ids {1, 2, 3} and server ids {2, 3, 4} leave {1}. Task 4 is
                    // created below and task 1 is deleted after the loop.
                    inspectionTaskIds.remove(dto.getInspectionTaskId());
                    // The lookup is by id alone, not by date or inspector, so a task the server
                    // moved to this date is updated in place rather than duplicated.
                    InspectionTask inspectionTask = realm.where(InspectionTask.class).equalTo("inspectionTaskId", dto.getInspectionTaskId()).findFirst();
                    if (inspectionTask == null) {
                        // A new task starts unmanaged with only its id and enters the Realm at
                        // copyToRealmOrUpdate below. A found task is managed, so each setter
                        // writes straight into the transaction.
                        inspectionTask = new InspectionTask();
                        inspectionTask.setInspectionTaskId(dto.getInspectionTaskId());
                    }
                    // The fields from here through afterClassTime are replaced by the server's
                    // values on every sync.
                    inspectionTask.setVersion(dto.getVersion());
                    inspectionTask.setTrainingId(dto.getTrainingId());
                    inspectionTask.setTimeRuleId(dto.getTimeRuleId());
                    inspectionTask.setNo(dto.getNo());
                    inspectionTask.setDate(dto.getDate());
                    inspectionTask.setTimeRuleDate(dto.getTimeRuleDate());
                    inspectionTask.setTimeRuleDateChange(dto.getTimeRuleDateChange());
                    inspectionTask.setPlanTime(dto.getPlanTime());
                    inspectionTask.setInspector1LoginId(dto.getInspector1LoginId());
                    inspectionTask.setInspector1Name(dto.getInspector1Name());
                    inspectionTask.setInspector2LoginId(dto.getInspector2LoginId());
                    inspectionTask.setInspector2Name(dto.getInspector2Name());
                    inspectionTask.setOrganizationNo(dto.getOrganizationNo());
                    inspectionTask.setOrganizationName(dto.getOrganizationName());
                    inspectionTask.setCourseTitle(dto.getCourseTitle());
                    inspectionTask.setCourseNo(dto.getCourseNo());
                    inspectionTask.setCourseContent(dto.getCourseContent());
                    inspectionTask.setCourseArrangement(dto.getCourseArrangement());
                    inspectionTask.setHostingLocation(dto.getHostingLocation());
                    inspectionTask.setAdmissionQuota(dto.getAdmissionQuota());
                    inspectionTask.setActualAdmissionQuota(dto.getActualAdmissionQuota());
                    inspectionTask.setClassTime(dto.getClassTime());
                    inspectionTask.setRemark2(dto.getRemark2());
                    inspectionTask.setAfterClassTime(dto.getAfterClassTime());
                    // Arrival times take the server value unless the server sends a blank one
                    // while the device already has one. Example: local "09:00" with server ""
                    // keeps "09:00"; local "" with server "" stores ""; server "09:15" replaces
                    // either.
                    if (StringHelper.isBlank(inspectionTask.getBeginArrivalTime()) || StringHelper.isNotBlank(dto.getBeginArrivalTime())) {
                        inspectionTask.setBeginArrivalTime(dto.getBeginArrivalTime());
                    }
                    if (StringHelper.isBlank(inspectionTask.getEndArrivalTime()) || StringHelper.isNotBlank(dto.getEndArrivalTime())) {
                        inspectionTask.setEndArrivalTime(dto.getEndArrivalTime());
                    }
                    // From here on, situation, the student and makeup counts, the teacher name and
                    // the staff name are taken from the server only while still null or blank
                    // locally, so once set on the device they survive later syncs. A null server
                    // situation becomes empty text, which counts as set for the next sync.
                    if (inspectionTask.getSituation() == null) {
                        inspectionTask.setSituation(dto.getSituation() == null ? "" : dto.getSituation().toString());
                    }
                    if (inspectionTask.getStudentNum() == null) {
                        inspectionTask.setStudentNum(dto.getStudentNum());
                    }
                    if (inspectionTask.getMakeupNum() == null) {
                        inspectionTask.setMakeupNum(dto.getMakeupNum());
                    }
                    if (inspectionTask.getTeacherName() == null) {
                        inspectionTask.setTeacherName(dto.getTeacherName());
                    }
                    if (StringHelper.isBlank(inspectionTask.getOrganizationStaffName())) {
                        inspectionTask.setOrganizationStaffName(dto.getOrganizationStaffName());
                    }
                    // A local STORED status is kept when the server still reports PENDING, and any
                    // other combination takes the server status. Example: local STORED with server
                    // PENDING stays STORED; local STORED with server INSPECTED becomes INSPECTED.
                    if (!(dto.getStatus() == InspectionTaskStatus.PENDING && inspectionTask.getStatus() == InspectionTaskStatus.STORED)) {
                        inspectionTask.setStatus(dto.getStatus());
                    }
                    // The upload flag below is decided from this server status, not from the
                    // merged one. A task kept at STORED because the server says PENDING therefore
                    // gets upload false.
                    InspectionTaskStatus status = dto.getStatus();
                    inspectionTask.setTimeRuleCancel(dto.getTimeRuleCancel());
                    inspectionTask.setSubmitStep2(dto.getSubmitStep2());
                    inspectionTask.setRemarkDSEJ(dto.getRemarkDSEJ());
                    inspectionTask.setType(dto.getType());
                    // When the preferences_supplement preference holds PreferencesUtil.TRUE, the
                    // local supplement is left as is; otherwise the server value replaces it. The
                    // preference is read again for every DTO.
                    String pref_supplement = PreferencesUtil.getString(SampleApplicationLike.getContext(), "preferences_supplement");
                    if (!PreferencesUtil.TRUE.equals(pref_supplement)) {
                        inspectionTask.setSupplement(dto.getSupplement());
                    }
                    if (inspectionTask.getEquipmentQty() == null) {
                        inspectionTask.setEquipmentQty(dto.getEquipmentQty());
                    }
                    if (inspectionTask.getResults() == null) {     //如果本地巡查任务跟随度调查结果为null的话
                        inspectionTask.setResults(dto.getResults() == null ? "" : dto.getResults().toString());     //把获取得到的inspectionTask里面的Results给他赋值，如果为null就赋予""
                    }
                    // Tasks the server reports as INSPECTED, FINISHED or CANCELLED are marked
                    // uploaded, and any other status clears the flag, so this flag follows the
                    // server on every sync.
                    if (InspectionTaskStatus.INSPECTED.equals(status) || InspectionTaskStatus.FINISHED.equals(status) || InspectionTaskStatus.CANCELLED.equals(status)) {
                        inspectionTask.setUpload(true);
                    } else {
                        inspectionTask.setUpload(false);
                    }
                    // The address and attendance counts are server-owned, while maleNum and
                    // femaleNum below follow the keep-if-set rule.
                    inspectionTask.setOrganizationAddr(dto.getOrganizationAddr());
                    inspectionTask.setTeacherNumAttend(dto.getTeacherNumAttend());
                    inspectionTask.setMaleNumAttend(dto.getMaleNumAttend());
                    inspectionTask.setFemaleNumAttend(dto.getFemaleNumAttend());
                    if (inspectionTask.getMaleNum() == null) {
                        inspectionTask.setMaleNum(dto.getMaleNum());
                    }
                    if (inspectionTask.getFemaleNum() == null) {
                        inspectionTask.setFemaleNum(dto.getFemaleNum());
                    }
                    // Both remarks and both reject signatures keep a non-blank local value and
                    // take the server's value only when the local one is blank.
                    if (StringHelper.isBlank(inspectionTask.getCancelRemark())) {
                        inspectionTask.setCancelRemark(dto.getCancelRemark());
                    }
                    if (StringHelper.isBlank(inspectionTask.getRemark())) {
                        inspectionTask.setRemark(dto.getRemark());
                    }
                    if (StringHelper.isBlank(inspectionTask.getTeacherRejectSign())) {
                        inspectionTask.setTeacherRejectSign(dto.getTeacherRejectSign());
                    }
                    if (StringHelper.isBlank(inspectionTask.getInspectorRejectSign())) {
                        inspectionTask.setInspectorRejectSign(dto.getInspectorRejectSign());
                    }
                    inspectionTask.setRiskText(dto.getRiskText());
                    // Stores a new task, or writes back the found one, before its files and live
                    // records are merged.
                    realm.copyToRealmOrUpdate(inspectionTask);
                    InspectionTaskFileResponseDto[] inspectionTaskFileResponseDtos = dto.getInspectionTaskFileResponseDtos();
                    if (inspectionTaskFileResponseDtos != null) {
                        for (InspectionTaskFileResponseDto file : inspectionTaskFileResponseDtos) {
                            // Files are matched by file name across all stored files, not per
                            // task. A match is reassigned to this task and overwritten with the
                            // server's data.
                            InspectionTaskFile inspectionTaskFile = realm.where(InspectionTaskFile.class).equalTo("fileName", file.getFilename()).findFirst();
                            if (inspectionTaskFile == null) {
                                inspectionTaskFile = new InspectionTaskFile();
                                // A new file gets a random UUID as its no, while a matched file
                                // keeps the no it already has.
                                inspectionTaskFile.setNo(UUID.randomUUID().toString());
                            }
                            inspectionTaskFile.setInspectionTaskFileId(file.getInspectionTaskFileId());
                            inspectionTaskFile.setInspectionTaskId(dto.getInspectionTaskId());
                            inspectionTaskFile.setType(file.getType());
                            inspectionTaskFile.setFilePath(file.getFilePath());
                            inspectionTaskFile.setFileName(file.getFilename());
                            inspectionTaskFile.setRemark(file.getRemark());
                            // Every file listed by the server is marked uploaded, including one
                            // that matched a file already stored on the device.
                            inspectionTaskFile.setUpload(true);
                            realm.copyToRealmOrUpdate(inspectionTaskFile);
                        }
                    }

                    LiveRecordResponseDto[] liveRecordResponseDtos = dto.getLiveRecordResponseDtos();
                    if (liveRecordResponseDtos != null) {
                        for (LiveRecordResponseDto liveRecordResponseDto : liveRecordResponseDtos) {
                            // Live records are matched on task id and liveRecordId together. A new
                            // record also uses liveRecordId as its id.
                            LiveRecord liveRecord = realm.where(LiveRecord.class).equalTo("inspectionTaskId", inspectionTask.getInspectionTaskId()).equalTo("liveRecordId", liveRecordResponseDto.getLiveRecordId()).findFirst();
                            if (liveRecord == null) {
                                liveRecord = new LiveRecord();
                                liveRecord.setId(liveRecordResponseDto.getLiveRecordId());
                            }
                            liveRecord.setLiveRecordId(liveRecordResponseDto.getLiveRecordId());
                            liveRecord.setInspectionTaskId(inspectionTask.getInspectionTaskId());
                            liveRecord.setIdx(liveRecordResponseDto.getIdx());
                            liveRecord.setName(liveRecordResponseDto.getName());
                            // A non-null local answer is kept. answerNum and answerOther are kept
                            // only while answerEdited is TRUE; a null or false flag lets the
                            // server replace them.
                            if (liveRecord.getAnswer() == null) {
                                liveRecord.setAnswer(liveRecordResponseDto.getAnswer());
                            }
                            if (!Boolean.TRUE.equals(liveRecord.getAnswerEdited())) {
                                liveRecord.setAnswerNum(liveRecordResponseDto.getAnswerNum());
                                liveRecord.setAnswerOther(liveRecordResponseDto.getAnswerOther());
                            }
                            // The question data, meaning step, option count and options and
                            // weights 1 to 8, is replaced from the server every time.
                            liveRecord.setLrId(liveRecordResponseDto.getLrId());
                            liveRecord.setStep(liveRecordResponseDto.getStep());
                            liveRecord.setOptionNum(liveRecordResponseDto.getOptionNum());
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
                // Local tasks of this date that the server no longer lists are removed
                if (!inspectionTaskIds.isEmpty()) {
                    // Only the ids still in the list after the loop are deleted. Only the task
                    // rows go; their files and live records are not deleted here.
                    RealmResults<InspectionTask> results = realm.where(InspectionTask.class).in("inspectionTaskId", inspectionTaskIds.toArray(new Long[0])).findAll();
                    for (InspectionTask staleTask : results) {
                        staleTask.deleteFromRealm();
                    }
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // Success sends what = 0 with obj left null. The step-two writer below also sends
                // what = 0 but sets obj, which lets a handler tell the two apart.
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
                Looper.myLooper().quit();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                // The error text is reported through LogUtil under a fixed tag before the handler
                // is told of the failure.
                LogUtil.postCatchedException("inspectionTaskService_1:AppVersion_2.0.16\nmsg：" + error.toString());
                Message message = new Message();
                message.what = 4;
                handler.sendMessage(message);
                Looper.myLooper().quit();
            }
        });
        // The async transaction uses its own Realm on a background thread, passed in as the
        // execute parameter, so this thread's instance is closed as soon as the work is queued.
        realm.close();
        // The method returns only after a callback has quit the looper, so to its caller it
        // behaves as a blocking call.
        Looper.loop();
    }

    /**
     * Writes a task from the given object, overwriting the stored fields without the keep-if-set
     * checks of the list merge; only results falls back to empty text when null. The write is
     * async with no callbacks, so it may still be running when this method returns.
     */
    public static void saveOrUpdate(InspectionTask inspectionTask) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The given object is read inside the background transaction, so it needs to be an
                // unmanaged object such as the detached copies returned by the finders above.
                InspectionTask is = realm.where(InspectionTask.class).equalTo("inspectionTaskId", inspectionTask.getInspectionTaskId()).findFirst();
                if (is == null) {
                    is = new InspectionTask();
                    is.setInspectionTaskId(inspectionTask.getInspectionTaskId());
                }
                is.setVersion(inspectionTask.getVersion());
                is.setTrainingId(inspectionTask.getTrainingId());
                is.setTimeRuleId(inspectionTask.getTimeRuleId());
                is.setNo(inspectionTask.getNo());
                is.setDate(inspectionTask.getDate());
                is.setTimeRuleDate(inspectionTask.getTimeRuleDate());
                is.setTimeRuleDateChange(inspectionTask.getTimeRuleDateChange());
                is.setPlanTime(inspectionTask.getPlanTime());
                is.setInspector1LoginId(inspectionTask.getInspector1LoginId());
                is.setInspector1Name(inspectionTask.getInspector1Name());
                is.setInspector2LoginId(inspectionTask.getInspector2LoginId());
                is.setInspector2Name(inspectionTask.getInspector2Name());
                is.setOrganizationNo(inspectionTask.getOrganizationNo());
                is.setOrganizationName(inspectionTask.getOrganizationName());
                is.setCourseTitle(inspectionTask.getCourseTitle());
                is.setCourseNo(inspectionTask.getCourseNo());
                is.setCourseContent(inspectionTask.getCourseContent());
                is.setCourseArrangement(inspectionTask.getCourseArrangement());
                is.setHostingLocation(inspectionTask.getHostingLocation());
                is.setAdmissionQuota(inspectionTask.getAdmissionQuota());
                is.setClassTime(inspectionTask.getClassTime());
                is.setRemark2(inspectionTask.getRemark2());
                is.setAfterClassTime(inspectionTask.getAfterClassTime());
                is.setBeginArrivalTime(inspectionTask.getBeginArrivalTime());
                is.setEndArrivalTime(inspectionTask.getEndArrivalTime());
                is.setSituation(inspectionTask.getSituation());
                is.setStudentNum(inspectionTask.getStudentNum());
                is.setMakeupNum(inspectionTask.getMakeupNum());
                is.setTeacherName(inspectionTask.getTeacherName());
                is.setOrganizationStaffName(inspectionTask.getOrganizationStaffName());
                is.setStatus(inspectionTask.getStatus());
                is.setTimeRuleCancel(inspectionTask.getTimeRuleCancel());
                is.setSubmitStep2(inspectionTask.getSubmitStep2());
                is.setRemarkDSEJ(inspectionTask.getRemarkDSEJ());
                is.setType(inspectionTask.getType());
                is.setEquipmentQty(inspectionTask.getEquipmentQty());
                is.setSupplement(inspectionTask.getSupplement());
                is.setOrganizationAddr(inspectionTask.getOrganizationAddr());
                is.setTeacherNumAttend(inspectionTask.getTeacherNumAttend());
                is.setMaleNumAttend(inspectionTask.getMaleNumAttend());
                is.setFemaleNumAttend(inspectionTask.getFemaleNumAttend());
                is.setMaleNum(inspectionTask.getMaleNum());
                is.setFemaleNum(inspectionTask.getFemaleNum());
                is.setCancelRemark(inspectionTask.getCancelRemark());
                is.setRemark(inspectionTask.getRemark());
                is.setResults(inspectionTask.getResults() == null ? "" : inspectionTask.getResults());
                is.setUpload(inspectionTask.getUpload());
                is.setTeacherRejectSign(inspectionTask.getTeacherRejectSign());
                is.setInspectorRejectSign(inspectionTask.getInspectorRejectSign());
                is.setRiskText(inspectionTask.getRiskText());
                realm.copyToRealmOrUpdate(is);
            }
        });
        realm.close();
    }

    /**
     * Marks one task's time rule as cancelled in a blocking transaction on the calling thread. If
     * no task has this id, a new one holding only the id and the flag is stored.
     */
    public static void saveOrUpdateByTimeRuleCancel(Long inspectionTaskId) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                InspectionTask is = realm.where(InspectionTask.class).equalTo("inspectionTaskId", inspectionTaskId).findFirst();
                if (is == null) {
                    is = new InspectionTask();
                    is.setInspectionTaskId(inspectionTaskId);
                }
                is.setTimeRuleCancel(true);
                realm.copyToRealmOrUpdate(is);
            }
        });
        realm.close();
    }

    /**
     * Updates attendance counts, the timeRuleCancel flag and remarkDSEJ for one task and reports
     * the result on the event bus. The event carries the given type and the task id. Its content
     * is timeRuleCancel as text on success, or "false" when the flag is null or the write fails.
     * Like the list merge, it needs a thread without a Looper and quits its looper once the event
     * is posted.
     */
    public static void saveOrUpdate(Long inspectionTaskId, Integer teacherNumAttend, Integer maleNumAttend, Integer femaleNumAttend, String remarkDSEJ, Boolean timeRuleCancel, String type) {
        Looper.prepare();
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Only the five fields set below change. A missing task is created holding just
                // these values and its id.
                InspectionTask is = realm.where(InspectionTask.class).equalTo("inspectionTaskId", inspectionTaskId).findFirst();
                if (is == null) {
                    is = new InspectionTask();
                    is.setInspectionTaskId(inspectionTaskId);
                }
                is.setTeacherNumAttend(teacherNumAttend);
                is.setMaleNumAttend(maleNumAttend);
                is.setFemaleNumAttend(femaleNumAttend);
                is.setTimeRuleCancel(timeRuleCancel);
                is.setRemarkDSEJ(remarkDSEJ);
                realm.copyToRealmOrUpdate(is);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                BaseEvent event = EventFactory.getInstance();
                event.type = type;
                // A null flag is stored as null but reported as "false", the same content the
                // error path sends. So content "false" covers a stored false, a null flag and a
                // failed write.
                if (timeRuleCancel != null)
                    event.content = timeRuleCancel.toString();
                else
                    event.content = Boolean.FALSE.toString();
                // The task id goes in event.object so listeners can tell which task the result
                // belongs to.
                event.object = inspectionTaskId;
                EventBusUtil.post(event);
                Looper.myLooper().quit();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                BaseEvent event = EventFactory.getInstance();
                event.type = type;
                event.content = Boolean.FALSE.toString();
                event.object = inspectionTaskId;
                EventBusUtil.post(event);
                Looper.myLooper().quit();
            }
        });
        realm.close();
        Looper.loop();
    }

    /**
     * Marks step two of a task as submitted, creating a bare task holding only the id if none
     * exists. It reports through the handler: what = 0 with obj "updateStep2OfInspectionTask" on
     * success, what = 4 on failure. Like the list merge, it must start on a thread without a
     * Looper and blocks until the result is sent.
     */
    public static void saveOrUpdate(Long inspectionTaskId, Handler handler) {
        Looper.prepare();
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                InspectionTask is = realm.where(InspectionTask.class).equalTo("inspectionTaskId", inspectionTaskId).findFirst();
                if (is == null) {
                    is = new InspectionTask();
                    is.setInspectionTaskId(inspectionTaskId);
                }
                is.setSubmitStep2(true);
                realm.copyToRealmOrUpdate(is);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Message message = new Message();
                message.what = 0;
                message.obj = "updateStep2OfInspectionTask";
                handler.sendMessage(message);
                Looper.myLooper().quit();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                // Failures here are logged under their own tag, distinct from the list merge's,
                // before what = 4 is sent.
                LogUtil.postCatchedException("inspectionTaskService_2:AppVersion_2.0.16\nmsg：" + error.toString());
                Message message = new Message();
                message.what = 4;
                handler.sendMessage(message);
                Looper.myLooper().quit();
            }
        });
        realm.close();
        // The thread waits here until one of the callbacks above quits the looper.
        Looper.loop();
    }

}
