/*
 * Persists and reads LiveRecord rows in the default Realm and turns selected answers into remark
 * and supplement text. The update methods run an async transaction that finds the row by id and
 * writes the new values onto it. The list and find methods copy results out of Realm before
 * closing it, so callers get detached objects. The two text builders call
 * findByInspectionTaskIdAndLrId for fixed lrId values and join the chosen answers into
 * newline-separated strings.
 */
package one.widebox.dsejims.service;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import one.widebox.dsejims.components.ClassFileNameUtil;
import one.widebox.dsejims.components.utils.LogUtil;
import one.widebox.dsejims.components.utils.StringHelper;
import one.widebox.dsejims.entity.LiveRecord;
import one.widebox.dsejims.enums.InspectionTaskType;

public class LiveRecordService {

    /**
     * Sets the free-text answer on the row with this id and flags it as edited. The write runs off
     * the calling thread, so the change may not be visible as soon as this returns.
     */
    public static void saveOrUpdateAnswerOther(final Long id, final String answerOther) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                LiveRecord db = realm.where(LiveRecord.class).equalTo("id", id).findFirst();
                db.setAnswerOther(answerOther);
                db.setAnswerEdited(true);
                realm.copyToRealmOrUpdate(db);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                // Only a fixed tag is logged; the Throwable is not passed on, and the caller is
                // not told that the write failed.
                LogUtil.e("LiveRecordService-saveOrUpdateAnswerOther");
            }
        });
        realm.close();
    }

    /**
     * Same async pattern as saveOrUpdateAnswerOther, but stores the numeric option choice and also
     * sets answerEdited to true.
     */
    public static void saveOrUpdateAnswerNum(final Long id, final Integer answerNum) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                LiveRecord db = realm.where(LiveRecord.class).equalTo("id", id).findFirst();
                db.setAnswerNum(answerNum);
                db.setAnswerEdited(true);
                realm.copyToRealmOrUpdate(db);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                LogUtil.e("LiveRecordService-saveOrUpdateAnswerNum");
            }
        });
        realm.close();
    }

    /**
     * Writes only the edited flag, so a caller can set it back to false without touching the
     * stored answers.
     */
    public static void saveOrUpdateAnswerEdited(final Long id, final Boolean answerEdited) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                LiveRecord db = realm.where(LiveRecord.class).equalTo("id", id).findFirst();
                db.setAnswerEdited(answerEdited);
                realm.copyToRealmOrUpdate(db);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                LogUtil.e("LiveRecordService-saveOrUpdateAnswerEdited");
            }
        });
        realm.close();
    }

    /**
     * Unlike the answerOther and answerNum updaters, this leaves answerEdited as it is.
     */
    public static void saveOrUpdate(final Long id, final Boolean answer) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                LiveRecord db = realm.where(LiveRecord.class).equalTo("id", id).findFirst();
                db.setAnswer(answer);
                realm.copyToRealmOrUpdate(db);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                LogUtil.e("LiveRecordService-saveOrUpdate");
            }
        });
        realm.close();
    }

    /**
     * Upserts a batch by id in one transaction. An empty list commits a transaction that changes
     * nothing.
     */
    public static void saveOrUpdate(final List<LiveRecord> list) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (LiveRecord dto : list) {
                    LiveRecord db = realm.where(LiveRecord.class).equalTo("id", dto.getId()).findFirst();
                    // An id not yet stored gets a new object with that id, which
                    // copyToRealmOrUpdate then inserts. For an existing row, answerOther and
                    // answerEdited are not in the copied fields, so their stored values survive
                    // the sync.
                    if (db == null) {
                        db = new LiveRecord();
                        db.setId(dto.getId());
                    }
                    db.setIdx(dto.getIdx());
                    db.setInspectionTaskId(dto.getInspectionTaskId());
                    db.setLiveRecordId(dto.getLiveRecordId());
                    db.setLrId(dto.getLrId());
                    db.setName(dto.getName());
                    db.setAnswer(dto.getAnswer());
                    db.setAnswerNum(dto.getAnswerNum());
                    realm.copyToRealmOrUpdate(db);
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                LogUtil.e("LiveRecordService-saveOrUpdate");
            }
        });
        realm.close();
    }

    /**
     * Sorted by idx ascending, so callers get the rows in display order rather than storage order.
     */
    public static List<LiveRecord> listLiveRecordByInspectionTaskId(Long inspectionTaskId) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<LiveRecord> realmResults = realm.where(LiveRecord.class).equalTo("inspectionTaskId", inspectionTaskId).findAll().sort("idx", Sort.ASCENDING);
        // copyFromRealm detaches the rows, so they remain readable after realm.close() on the next
        // line.
        List<LiveRecord> rows = realm.copyFromRealm(realmResults);
        realm.close();
        return rows;
    }

    /**
     * Same query as listLiveRecordByInspectionTaskId but without sorting, so the order is whatever
     * Realm returns.
     */
    public static List<LiveRecord> listLiveRecord(Long inspectionTaskId) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<LiveRecord> realmResults = realm.where(LiveRecord.class).equalTo("inspectionTaskId", inspectionTaskId).findAll();
        List<LiveRecord> rows = realm.copyFromRealm(realmResults);
        realm.close();
        return rows;
    }

    /**
     * Returns a detached copy of the first row matching both ids. When no row matches, it returns
     * a new LiveRecord instead of null, so the text builders below can call its getters without
     * checking for null.
     */
    public static LiveRecord findByInspectionTaskIdAndLrId(Long inspectionTaskId, Long lrId) {
        Realm realm = Realm.getDefaultInstance();
        LiveRecord realmObj = realm.where(LiveRecord.class)
                .equalTo("inspectionTaskId", inspectionTaskId)
                .equalTo("lrId", lrId)
                .findFirst();
        if (realmObj == null) {
            realm.close();
            return new LiveRecord();
        }
        LiveRecord obj = realm.copyFromRealm(realmObj);
        realm.close();
        return obj;
    }

    /**
     * The task type picks which pair of lrIds is read: COURSE uses TYPE_108 and TYPE_109, and
     * every other type uses TYPE_208 and TYPE_209. Any non-blank remark is added last, without a
     * trailing newline.
     */
    public static String getCombinationRemark(Long inspectionTaskId, String inspectionTaskType, String remark) {
        String combinationRemark = "";
        if (InspectionTaskType.COURSE.getValue().equals(inspectionTaskType)) {
            LiveRecord equipment = findByInspectionTaskIdAndLrId(inspectionTaskId, LiveRecord.TYPE_108);
            LiveRecord person = findByInspectionTaskIdAndLrId(inspectionTaskId, LiveRecord.TYPE_109);
            // equals is called on the constant, so a null answerNum gives false there, and the
            // explicit null check then excludes it. An answerNum of 3 (if that is not
            // ANSWER_NUM_1) reads the field named "option3" of the same record and adds it as a
            // labelled line.
            if (!LiveRecord.ANSWER_NUM_1.equals(equipment.getAnswerNum()) && equipment.getAnswerNum() != null) {
                combinationRemark = " 簽到設備：" + ClassFileNameUtil.getFieldValueByFieldName("option" + equipment.getAnswerNum(), equipment) + "\n";
            }
            // Uses += so this line is appended after the equipment line when both are present.
            if (!LiveRecord.ANSWER_NUM_1.equals(person.getAnswerNum()) && person.getAnswerNum() != null) {
                combinationRemark += " 導師：" + ClassFileNameUtil.getFieldValueByFieldName("option" + person.getAnswerNum(), person) + "\n";
            }
        } else {
            LiveRecord equipment = findByInspectionTaskIdAndLrId(inspectionTaskId, LiveRecord.TYPE_208);
            LiveRecord person = findByInspectionTaskIdAndLrId(inspectionTaskId, LiveRecord.TYPE_209);
            if (!LiveRecord.ANSWER_NUM_1.equals(equipment.getAnswerNum()) && equipment.getAnswerNum() != null) {
                combinationRemark = " 簽到設備：" + ClassFileNameUtil.getFieldValueByFieldName("option" + equipment.getAnswerNum(), equipment) + "\n";
            }
            if (!LiveRecord.ANSWER_NUM_1.equals(person.getAnswerNum()) && person.getAnswerNum() != null) {
                combinationRemark += " 監考員：" + ClassFileNameUtil.getFieldValueByFieldName("option" + person.getAnswerNum(), person) + "\n";
            }
        }
        if (StringHelper.isNotBlank(remark)) {
            combinationRemark += " 其他：" + remark;
        }
        return combinationRemark;
    }

    /**
     * Looks up five lrIds whose values depend on the task type, plus TYPE_122 only for COURSE. For
     * other types r6 stays an empty LiveRecord, which the COURSE-only check below never reads.
     */
    public static String getCombinationSupplement(Long inspectionTaskId, String inspectionTaskType, String supplement) {
        LiveRecord r1 = findByInspectionTaskIdAndLrId(inspectionTaskId, LiveRecord.getTYPE_116Or216(inspectionTaskType));
        LiveRecord r2 = findByInspectionTaskIdAndLrId(inspectionTaskId, LiveRecord.getTYPE_118Or218(inspectionTaskType));
        LiveRecord r3 = findByInspectionTaskIdAndLrId(inspectionTaskId, LiveRecord.getTYPE_119Or219(inspectionTaskType));
        LiveRecord r4 = findByInspectionTaskIdAndLrId(inspectionTaskId, LiveRecord.getTYPE_120Or220(inspectionTaskType));
        LiveRecord r5 = findByInspectionTaskIdAndLrId(inspectionTaskId, LiveRecord.getTYPE_121Or221(inspectionTaskType));
        LiveRecord r6 = new LiveRecord();
        if (InspectionTaskType.COURSE.getValue().equals(inspectionTaskType)) {
            r6 = findByInspectionTaskIdAndLrId(inspectionTaskId, LiveRecord.TYPE_122);
        }
        String combinationSupplement = "";
        // r1 works the other way from r2 to r4: it is included when its answer is anything other
        // than ANSWER_NUM_1, and it shows the chosen option's text.
        if (!LiveRecord.ANSWER_NUM_1.equals(r1.getAnswerNum()) && r1.getAnswerNum() != null) {
            combinationSupplement = "- " + ClassFileNameUtil.getFieldValueByFieldName("option" + r1.getAnswerNum(), r1) + "\n";
        }
        // For r2 to r4, choosing ANSWER_NUM_1 adds the record's name with its first three
        // characters dropped by substring(3).
        if (LiveRecord.ANSWER_NUM_1.equals(r2.getAnswerNum()) && r2.getAnswerNum() != null) {
            combinationSupplement += "-" + ClassFileNameUtil.getFieldValueByFieldName("name", r2).substring(3) + "\n";
        }
        if (LiveRecord.ANSWER_NUM_1.equals(r3.getAnswerNum()) && r3.getAnswerNum() != null) {
            combinationSupplement += "-" + ClassFileNameUtil.getFieldValueByFieldName("name", r3).substring(3) + "\n";
        }
        if (LiveRecord.ANSWER_NUM_1.equals(r4.getAnswerNum()) && r4.getAnswerNum() != null) {
            combinationSupplement += "-" + ClassFileNameUtil.getFieldValueByFieldName("name", r4).substring(3) + "\n";
        }
        // r5 depends on the type: COURSE treats it like r2 to r4, LICENSE_EXAM uses its free text,
        // and any other type ignores it.
        if (InspectionTaskType.COURSE.getValue().equals(inspectionTaskType)) {
            if (LiveRecord.ANSWER_NUM_1.equals(r5.getAnswerNum()) && r5.getAnswerNum() != null) {
                combinationSupplement += "-" + ClassFileNameUtil.getFieldValueByFieldName("name", r5).substring(3) + "\n";
            }
        } else if (InspectionTaskType.LICENSE_EXAM.getValue().equals(inspectionTaskType)) {
            if (StringHelper.isNotBlank(r5.getAnswerOther())) {
                combinationSupplement += "- " + r5.getAnswerOther() + "\n";
            }
        }
        if (InspectionTaskType.COURSE.getValue().equals(inspectionTaskType)) {
            if (StringHelper.isNotBlank(r6.getAnswerOther())) {
                combinationSupplement += "- " + r6.getAnswerOther() + "\n";
            }
        }
        // The caller's supplement comes last and gets no trailing newline.
        if (StringHelper.isNotBlank(supplement)) {
            combinationSupplement += "- " + supplement;
        }
        return combinationSupplement;
    }
}
