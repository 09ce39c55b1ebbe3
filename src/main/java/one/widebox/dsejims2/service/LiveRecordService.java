/*
 * Stores and reads LiveRecord answers in the default Realm, and builds summary text from them.
 * Writes run as async Realm transactions: each finds the record by "id", sets fields, writes it
 * back with copyToRealmOrUpdate, and sends failures to LogUtil.postCatchedException under a
 * numbered tag. Reads open a Realm, copy results out with copyFromRealm so they stay usable after
 * close, then close it. The two text builders fetch records through findByInspectionTaskIdAndLrId
 * using fixed lrId constants, with course tasks using a different set of lrIds than other tasks,
 * and join option text chosen by each record's answerNum.
 */
package one.widebox.dsejims2.service;

import io.realm.Realm;
import io.realm.Sort;

import java.util.List;

import one.widebox.dsejims2.components.ClassFileNameUtil;
import one.widebox.dsejims2.components.utils.LogUtil;
import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.entity.LiveRecord;
import one.widebox.dsejims2.enums.InspectionTaskType;

public class LiveRecordService {

    /**
     * Sets answerOther on the record with the given id and also flags it answerEdited. The write
     * happens later on Realm's worker thread, so a read made right after this returns may not see
     * it yet, and success reports nothing.
     */
    public static void saveOrUpdateAnswerOther(final Long id, final String answerOther){
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The transaction body works on the Realm passed to execute, not the outer
                // instance, which is closed at the end of this method while the write may still be
                // pending.
                LiveRecord temp = realm.where(LiveRecord.class).equalTo("id", id).findFirst();
                temp.setAnswerOther(answerOther);
                temp.setAnswerEdited(true);
                realm.copyToRealmOrUpdate(temp);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                // Each write method here logs under its own numbered tag, so a logged failure
                // shows which write it came from.
                LogUtil.postCatchedException("LiveRecordService_1:AppVersion_2.0.16\n"
                        + "msg：" + error);
            }
        });
        realm.close();
    }

    /**
     * Same flow as saveOrUpdateAnswerOther, but stores the chosen option number.
     * getCombinationRemark and getCombinationSupplement later read answerNum to pick the "option"
     * field whose name ends in that number.
     */
    public static void saveOrUpdateAnswerNum(final Long id, final Integer answerNum){
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                LiveRecord temp = realm.where(LiveRecord.class).equalTo("id", id).findFirst();
                temp.setAnswerNum(answerNum);
                temp.setAnswerEdited(true);
                realm.copyToRealmOrUpdate(temp);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                LogUtil.postCatchedException("LiveRecordService_2:AppVersion_2.0.16\n"
                        + "msg：" + error);
            }
        });
        realm.close();
    }

    /**
     * Sets only the answerEdited flag and leaves every answer value as stored.
     */
    public static void saveOrUpdateAnswerEdited(final Long id, final Boolean answerEdited){
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                LiveRecord temp = realm.where(LiveRecord.class).equalTo("id", id).findFirst();
                temp.setAnswerEdited(answerEdited);
                realm.copyToRealmOrUpdate(temp);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                LogUtil.postCatchedException("LiveRecordService_3:AppVersion_2.0.16\n"
                        + "msg：" + error);
            }
        });
        realm.close();
    }

    /**
     * Stores the boolean answer and, unlike the answerOther and answerNum writers, leaves
     * answerEdited unchanged.
     */
    public static void saveOrUpdate(final Long id, final Boolean answer){
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                LiveRecord temp = realm.where(LiveRecord.class).equalTo("id", id).findFirst();
                temp.setAnswer(answer);
                realm.copyToRealmOrUpdate(temp);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                LogUtil.postCatchedException("LiveRecordService_4:AppVersion_2.0.16\n"
                        + "msg：" + error);
            }
        });
        realm.close();
    }

    /**
     * Bulk sync: for each incoming record, reuses the stored row with the same id or creates one,
     * then copies idx, task ids, name, answer and answerNum. Fields not copied, such as
     * answerOther and answerEdited, keep their stored values on existing rows. All rows go through
     * one transaction, so an exception on any row cancels the whole list.
     */
    public static void saveOrUpdate(final List<LiveRecord> liveRecords){
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // An empty list commits an empty transaction and changes nothing.
                for (final LiveRecord liveRecord : liveRecords) {
                    LiveRecord temp = realm.where(LiveRecord.class).equalTo("id", liveRecord.getId()).findFirst();
                    if(temp == null){
                        temp = new LiveRecord();
                        // A new row gets the incoming id so copyToRealmOrUpdate inserts it; an
                        // existing row is a managed object and is updated in place.
                        temp.setId(liveRecord.getId());
                    }
                    temp.setIdx(liveRecord.getIdx());
                    temp.setInspectionTaskId(liveRecord.getInspectionTaskId());
                    temp.setLiveRecordId(liveRecord.getLiveRecordId());
                    temp.setLrId(liveRecord.getLrId());
                    temp.setName(liveRecord.getName());
                    temp.setAnswer(liveRecord.getAnswer());
                    temp.setAnswerNum(liveRecord.getAnswerNum());
                    realm.copyToRealmOrUpdate(temp);
                }

            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                LogUtil.postCatchedException("LiveRecordService_5:AppVersion_2.0.16\n"
                        + "msg：" + error);
            }
        });
        realm.close();
    }

    /**
     * Returns detached copies of the task's records ordered by idx ascending; for example, stored
     * idx 3, 1, 2 come back as 1, 2, 3. An unknown task gives an empty list.
     */
    public static List<LiveRecord> listLiveRecordByInspectionTaskId(Long inspectionTaskId){
        Realm realm = Realm.getDefaultInstance();
        List<LiveRecord> temp = realm.where(LiveRecord.class)
                .equalTo("inspectionTaskId", inspectionTaskId)
                .findAll().sort("idx", Sort.ASCENDING);
        // Copying out is required because the managed results stop being readable once the Realm
        // closes on the next line.
        List<LiveRecord> tempEntities = realm.copyFromRealm(temp);
        realm.close();
        return tempEntities;
    }

    /**
     * Like listLiveRecordByInspectionTaskId but without sorting, so the order is whatever the
     * query returns.
     */
    public static List<LiveRecord> listLiveRecord(Long inspectionTaskId){
        Realm realm = Realm.getDefaultInstance();
        List<LiveRecord> tempEntities = realm.copyFromRealm(realm.where(LiveRecord.class).equalTo("inspectionTaskId", inspectionTaskId).findAll());
        realm.close();
        return tempEntities;
    }

    /**
     * Finds the record for one task and lrId. When none matches it returns a new blank LiveRecord
     * instead of null, so callers such as the text builders can call getters on the result without
     * a null check.
     */
    public static LiveRecord findByInspectionTaskIdAndLrId(Long inspectionTaskId, Long lrId){
        Realm realm = Realm.getDefaultInstance();
        LiveRecord tempEntity = realm.where(LiveRecord.class)
                .equalTo("inspectionTaskId", inspectionTaskId)
                .equalTo("lrId", lrId)
                .findFirst();
        // The early return must close the Realm too, as every path opens it.
        if(tempEntity == null){
            realm.close();
            return new LiveRecord();
        }
        tempEntity = realm.copyFromRealm(tempEntity);
        realm.close();
        return tempEntity;
    }

    /**
     * Builds remark text from two records: lrIds TYPE_108 and TYPE_109 for COURSE tasks, TYPE_208
     * and TYPE_209 otherwise. Each record adds a labelled line only when its answerNum is set and
     * is not ANSWER_NUM_1. The line's text is the record's field named "option" plus answerNum,
     * read through ClassFileNameUtil.getFieldValueByFieldName. The free remark goes last, and the
     * result is empty when nothing qualifies.
     */
    public static String getCombinationRemark(Long inspectionTaskId, String inspectionTaskType, String remark){
        LiveRecord liveRecord108;
        LiveRecord liveRecord109;
        String remarkTemp = "";
        // The second record's label differs between the COURSE branch and the other branch, while
        // the first label is the same in both.
        if(InspectionTaskType.COURSE.getValue().equals(inspectionTaskType)){
            liveRecord108 = LiveRecordService.findByInspectionTaskIdAndLrId(inspectionTaskId, LiveRecord.TYPE_108);
            liveRecord109 = LiveRecordService.findByInspectionTaskIdAndLrId(inspectionTaskId, LiveRecord.TYPE_109);
            // For example, answerNum 2 appends the label, the value of field option2, and a
            // newline; answerNum 1 or null adds nothing.
            if(!LiveRecord.ANSWER_NUM_1.equals(liveRecord108.getAnswerNum()) && liveRecord108.getAnswerNum() != null){
                remarkTemp = remarkTemp + " 簽到設備：" + ClassFileNameUtil.getFieldValueByFieldName("option" + liveRecord108.getAnswerNum(), liveRecord108) + "\n";
            }
            if(!LiveRecord.ANSWER_NUM_1.equals(liveRecord109.getAnswerNum()) && liveRecord109.getAnswerNum() != null){
                remarkTemp = remarkTemp + " 導師：" + ClassFileNameUtil.getFieldValueByFieldName("option" + liveRecord109.getAnswerNum(), liveRecord109) + "\n";
            }
        }else{
            // The variables keep their 108/109 names here but hold the TYPE_208 and TYPE_209
            // records.
            liveRecord108 = LiveRecordService.findByInspectionTaskIdAndLrId(inspectionTaskId, LiveRecord.TYPE_208);
            liveRecord109 = LiveRecordService.findByInspectionTaskIdAndLrId(inspectionTaskId, LiveRecord.TYPE_209);
            if(!LiveRecord.ANSWER_NUM_1.equals(liveRecord108.getAnswerNum()) && liveRecord108.getAnswerNum() != null){
                remarkTemp = remarkTemp + " 簽到設備：" + ClassFileNameUtil.getFieldValueByFieldName("option" + liveRecord108.getAnswerNum(), liveRecord108) + "\n";
            }
            if(!LiveRecord.ANSWER_NUM_1.equals(liveRecord109.getAnswerNum()) && liveRecord109.getAnswerNum() != null){
                remarkTemp = remarkTemp + " 監考員：" + ClassFileNameUtil.getFieldValueByFieldName("option" + liveRecord109.getAnswerNum(), liveRecord109) + "\n";
            }
        }

        // The remark is appended last and gets no trailing newline.
        if(StringHelper.isNotBlank(remark)) {
            remarkTemp = remarkTemp + " 其他：" + remark;
        }
        return remarkTemp;
    }

    /**
     * Builds supplement text as dash-prefixed lines from the records whose lrIds getTYPE_116Or216
     * through getTYPE_121Or221 pick for the task type, plus TYPE_122 for COURSE tasks. Record 116
     * adds its option text when answerNum is set and not ANSWER_NUM_1. Records 119 and 120, and
     * 121 on course tasks, add their name without its first three characters when answerNum equals
     * ANSWER_NUM_1. The free remark comes last.
     */
    public static String getCombinationSupplement(Long inspectionTaskId, String inspectionTaskType, String remark){
        String remarkTemp = "";
        LiveRecord liveRecord116 = LiveRecordService.findByInspectionTaskIdAndLrId(inspectionTaskId, LiveRecord.getTYPE_116Or216(inspectionTaskType));
        LiveRecord liveRecord119 = LiveRecordService.findByInspectionTaskIdAndLrId(inspectionTaskId, LiveRecord.getTYPE_119Or219(inspectionTaskType));
        LiveRecord liveRecord120 = LiveRecordService.findByInspectionTaskIdAndLrId(inspectionTaskId, LiveRecord.getTYPE_120Or220(inspectionTaskType));
        LiveRecord liveRecord121 = LiveRecordService.findByInspectionTaskIdAndLrId(inspectionTaskId, LiveRecord.getTYPE_121Or221(inspectionTaskType));
        // Starts as a blank record so that only course tasks need a lookup for TYPE_122.
        LiveRecord liveRecord122 = new LiveRecord();
        if(InspectionTaskType.COURSE.getValue().equals(inspectionTaskType)) {
            liveRecord122 = LiveRecordService.findByInspectionTaskIdAndLrId(inspectionTaskId, LiveRecord.TYPE_122);
        }
        if(!LiveRecord.ANSWER_NUM_1.equals(liveRecord116.getAnswerNum()) && liveRecord116.getAnswerNum() != null) {
            remarkTemp = remarkTemp + "- " + ClassFileNameUtil.getFieldValueByFieldName("option" + liveRecord116.getAnswerNum(), liveRecord116) + "\n";
        }
        // This test is the reverse of the one for 116: the line appears only when answerNum equals
        // ANSWER_NUM_1.
        if(LiveRecord.ANSWER_NUM_1.equals(liveRecord119.getAnswerNum()) && liveRecord119.getAnswerNum() != null){
            // substring(3) drops the first three characters of the name; a name shorter than three
            // characters throws StringIndexOutOfBoundsException.
            remarkTemp = remarkTemp + "-" + ClassFileNameUtil.getFieldValueByFieldName("name", liveRecord119).substring(3) + "\n";
        }
        if(LiveRecord.ANSWER_NUM_1.equals(liveRecord120.getAnswerNum()) && liveRecord120.getAnswerNum() != null){
            remarkTemp = remarkTemp + "-" + ClassFileNameUtil.getFieldValueByFieldName("name", liveRecord120).substring(3) + "\n";
        }
        if(InspectionTaskType.COURSE.getValue().equals(inspectionTaskType)) {
            if (LiveRecord.ANSWER_NUM_1.equals(liveRecord121.getAnswerNum()) && liveRecord121.getAnswerNum() != null) {
                remarkTemp = remarkTemp + "-" + ClassFileNameUtil.getFieldValueByFieldName("name", liveRecord121).substring(3) + "\n";
            }
        }else if(InspectionTaskType.LICENSE_EXAM.getValue().equals(inspectionTaskType)){
            if(StringHelper.isNotBlank(liveRecord121.getAnswerOther())){
                remarkTemp = remarkTemp + "- " + liveRecord121.getAnswerOther() + "\n";
            }
        }
        if(InspectionTaskType.COURSE.getValue().equals(inspectionTaskType)) {
            if (StringHelper.isNotBlank(liveRecord122.getAnswerOther())) {
                remarkTemp = remarkTemp + "- " + liveRecord122.getAnswerOther() + "\n";
            }
        }
        if(StringHelper.isNotBlank(remark)) {
            remarkTemp = remarkTemp + "- " + remark;
        }
        return remarkTemp;
    }

}
