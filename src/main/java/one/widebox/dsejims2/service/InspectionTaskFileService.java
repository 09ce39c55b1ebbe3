/*
 * Reads and writes InspectionTaskFile attachment records in the default Realm, matched by
 * inspectionTaskId, by type (an InspectionTaskFileType name) or by the record's no. Every query
 * method opens the default Realm, copies the matches out with copyFromRealm and closes the Realm
 * before returning, so callers get detached objects, lists or counts. Writes go through
 * executeTransactionAsync, except updateUpLoadType, which commits synchronously. The Handler
 * variants send what=0 on success and, where an OnError is given, what=4 on failure. The default
 * configuration comes from SampleApplicationLike.onCreate, so that must have run first.
 */
package one.widebox.dsejims2.service;

import android.os.Handler;
import android.os.Message;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.List;
import java.util.UUID;

import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.entity.InspectionTaskFile;
import one.widebox.dsejims2.enums.InspectionTaskFileType;

/**
 * 验车单附件
 */
public class InspectionTaskFileService {

    /**
     * 根据验车单id获取附件
     */
    public static List<InspectionTaskFile> listInspectionTaskFile(Long inspectionTaskId) {
        List<InspectionTaskFile> taskFiles;
        Realm realm = Realm.getDefaultInstance();
        // copyFromRealm detaches the results: managed objects become unusable once realm.close()
        // runs below, while these copies stay readable. A task id with no attachments gives an
        // empty list.
        taskFiles = realm.copyFromRealm(realm.where(InspectionTaskFile.class)
                .equalTo("inspectionTaskId", inspectionTaskId)
                .findAll());
        realm.close();
        return taskFiles;
    }

    /**
     * 通过类型和验车单id查询
     */
    public static List<InspectionTaskFile> listByTypeAndInspectionTaskId(String type, Long inspectionTaskId) {
        List<InspectionTaskFile> inspectionTaskFileList;
        Realm realm = Realm.getDefaultInstance();
        // Both conditions must hold, and type is compared as an exact string.
        inspectionTaskFileList = realm.copyFromRealm(realm.where(InspectionTaskFile.class)
                .equalTo("type", type)
                .equalTo("inspectionTaskId", inspectionTaskId)
                .findAll());
        realm.close();
        return inspectionTaskFileList;
    }

    /**
     * 通过类型、验车单id和是否上传查询
     */
    public static List<InspectionTaskFile> listByTypeAndInspectionTaskIdAndIsUpload(String type, Long inspectionTaskId, Boolean isUpLoad) {
        List<InspectionTaskFile> inspectionTaskFileList;
        Realm realm = Realm.getDefaultInstance();
        // Filters on the isUpload flag, which the saveOrUpdate variants reset to false and
        // updateUpLoadType sets to true. Passing isUpLoad=false therefore lists the attachments of
        // this type still waiting to be uploaded.
        inspectionTaskFileList = realm.copyFromRealm(realm.where(InspectionTaskFile.class)
                .equalTo("type", type)
                .equalTo("isUpload", isUpLoad)
                .equalTo("inspectionTaskId", inspectionTaskId)
                .findAll());
        realm.close();
        return inspectionTaskFileList;
    }

    /**
     * 根据no找到一条InspectionTaskFile对象
     */
    public static InspectionTaskFile findInspectionTaskFileByNo(final String no) {
        Realm realm = Realm.getDefaultInstance();
        // findFirst takes the first record with this no if several share it.
        InspectionTaskFile tempInspectionTaskFile = realm
                .copyFromRealm(realm.where(InspectionTaskFile.class)
                        .equalTo("no", no)
                        .findFirst());
        realm.close();
        return tempInspectionTaskFile;
    }

    /**
     * 查询教练员、机构信息、检验人
     */
    public static List<InspectionTaskFile> listAllSignature(Long inspectionTaskId) {
        List<InspectionTaskFile> inspectionTaskFileList;
        Realm realm = Realm.getDefaultInstance();
        // The leading or() inside the group has nothing on its left; the group matches any of the
        // four signature types that deleteAllSignature deletes.
        inspectionTaskFileList = realm.copyFromRealm(realm.where(InspectionTaskFile.class)
                .equalTo("inspectionTaskId", inspectionTaskId)
                .beginGroup()
                .or().equalTo("type", InspectionTaskFileType.INSTRUCTOR_SIGNATURE.toString())
                .or().equalTo("type", InspectionTaskFileType.AGENCY_SIGNATURE.toString())
                .or().equalTo("type", InspectionTaskFileType.INSPECTOR_SIGNATURE.toString())
                .or().equalTo("type", InspectionTaskFileType.INSPECTOR2_SIGNATURE.toString())
                .endGroup()
                .findAll());
        realm.close();
        return inspectionTaskFileList;
    }

    /**
     * 查看本地路径不为空的InspectionTaskFile集合
     */
    public static List<InspectionTaskFile> listIsNotNullLocalFilePath(Long inspectionTaskId) {
        List<InspectionTaskFile> inspectionTaskFileList;
        Realm realm = Realm.getDefaultInstance();
        // isNotNull excludes only null paths, so a record with an empty localFilePath still
        // matches.
        inspectionTaskFileList = realm.copyFromRealm(realm.where(InspectionTaskFile.class)
                .equalTo("inspectionTaskId", inspectionTaskId)
                .isNotNull("localFilePath")
                .findAll());
        realm.close();
        return inspectionTaskFileList;
    }

    /**
     * 查找本地路径不为空的数量
     */
    public static Integer listIsNotNullLocalFilePathCount(Long inspectionTaskId) {
        List<InspectionTaskFile> inspectionTaskFileList;
        Realm realm = Realm.getDefaultInstance();
        // Uses the same filter as listIsNotNullLocalFilePath but returns only the size of the
        // copied list, which is 0 when nothing matches.
        inspectionTaskFileList = realm.copyFromRealm(realm.where(InspectionTaskFile.class)
                .equalTo("inspectionTaskId", inspectionTaskId)
                .isNotNull("localFilePath")
                .findAll());
        realm.close();
        return inspectionTaskFileList.size();
    }

    /**
     * 根据no删除附件的一条记录
     */
    public static void deleteFile(final String no, final Handler handler) {
        Realm realm = Realm.getDefaultInstance();
        // executeTransactionAsync returns at once and runs execute on a background thread, with
        // its own Realm instance passed in as the parameter.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                InspectionTaskFile inspectionTaskFile = realm
                        .where(InspectionTaskFile.class)
                        .equalTo("no", no)
                        .findFirst();
                // findFirst returns null when no row has this no; there is then nothing to delete.
                if (inspectionTaskFile != null) {
                    inspectionTaskFile.deleteFromRealm();
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // Sent only after the transaction commits. No message reports a failure, because
                // no OnError is given. what=0 is the same success code the saveOrUpdate Handler
                // variants use.
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
            }
        });
        realm.close();
    }

    /**
     * 根据no删除附件的一条记录
     */
    public static void deleteFile(final String no) {
        Realm realm = Realm.getDefaultInstance();
        // Same lookup and delete as the Handler overload, but with no completion notice, so the
        // caller cannot tell when the row is gone.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                InspectionTaskFile inspectionTaskFile = realm
                        .where(InspectionTaskFile.class)
                        .equalTo("no", no)
                        .findFirst();
                if (inspectionTaskFile != null) {
                    inspectionTaskFile.deleteFromRealm();
                }
            }
        });
        realm.close();
    }

    /**
     * 查询教练员、机构、检验人的电子合同签名个数
     */
    public static int findSignatureCount(Long inspectionTaskId) {
        List<InspectionTaskFile> inspectionTaskFileList;
        Realm realm = Realm.getDefaultInstance();
        // Counts instructor, agency and inspector signatures but not INSPECTOR2_SIGNATURE. With
        // one record of each of the four types, this returns 3 while findSignatureCount2 returns
        // 4.
        inspectionTaskFileList = realm.copyFromRealm(realm.where(InspectionTaskFile.class)
                .equalTo("inspectionTaskId", inspectionTaskId)
                .beginGroup()
                .or().equalTo("type", InspectionTaskFileType.INSTRUCTOR_SIGNATURE.toString())
                .or().equalTo("type", InspectionTaskFileType.AGENCY_SIGNATURE.toString())
                .or().equalTo("type", InspectionTaskFileType.INSPECTOR_SIGNATURE.toString())
                .endGroup()
                .findAll());
        realm.close();
        return inspectionTaskFileList.size();
    }

    /**
     * 查询检验人的电子合同签名个数
     */
    public static int findDataCollectionCount(Long inspectionTaskId) {
        List<InspectionTaskFile> inspectionTaskFileList;
        Realm realm = Realm.getDefaultInstance();
        // Counts only INSPECTOR_SIGNATURE records for the task. The count can exceed 1 when
        // records were added through saveOrUpdate(InspectionTaskFile, Handler), which inserts
        // without a lookup.
        inspectionTaskFileList = realm.copyFromRealm(realm.where(InspectionTaskFile.class)
                .equalTo("inspectionTaskId", inspectionTaskId)
                .equalTo("type", InspectionTaskFileType.INSPECTOR_SIGNATURE.toString())
                .findAll());
        realm.close();
        return inspectionTaskFileList.size();
    }

    /**
     * 查询教练员的电子合同签名个数
     */
    public static int findInstructorCount(Long inspectionTaskId) {
        List<InspectionTaskFile> inspectionTaskFileList;
        Realm realm = Realm.getDefaultInstance();
        // Counts only INSTRUCTOR_SIGNATURE records for the task.
        inspectionTaskFileList = realm.copyFromRealm(realm.where(InspectionTaskFile.class)
                .equalTo("inspectionTaskId", inspectionTaskId)
                .equalTo("type", InspectionTaskFileType.INSTRUCTOR_SIGNATURE.toString())
                .findAll());
        realm.close();
        return inspectionTaskFileList.size();
    }

    /**
     * 查询机构的电子合同签名个数
     */
    public static int findAgencyCount(Long inspectionTaskId) {
        List<InspectionTaskFile> inspectionTaskFileList;
        Realm realm = Realm.getDefaultInstance();
        // Counts only AGENCY_SIGNATURE records for the task.
        inspectionTaskFileList = realm.copyFromRealm(realm.where(InspectionTaskFile.class)
                .equalTo("inspectionTaskId", inspectionTaskId)
                .equalTo("type", InspectionTaskFileType.AGENCY_SIGNATURE.toString())
                .findAll());
        realm.close();
        return inspectionTaskFileList.size();
    }

    /**
     * 删除电子合同、并且删除本地手签的存储文件
     */
    public static void deleteAllSignature(final Long inspectionTaskId) {
        // Reads the signature records synchronously first, so their local files are removed before
        // the records are deleted. listAllSignature returns detached copies, so getLocalFilePath
        // still works after its Realm is closed.
        List<InspectionTaskFile> inspectionTaskFileList = listAllSignature(inspectionTaskId);
        for (InspectionTaskFile inspectionTaskFile : inspectionTaskFileList) {
            String path = inspectionTaskFile.getLocalFilePath();
            // Records with a blank path have no local file and are skipped. The boolean from
            // file.delete() is ignored, so a file that cannot be removed still has its record
            // deleted below.
            if (StringHelper.isNotBlank(path)) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Repeats the four-type filter of listAllSignature inside the transaction, because
                // the copies read above are detached and cannot be deleted from Realm themselves.
                RealmResults<InspectionTaskFile> inspectionTaskFiles = realm.where(InspectionTaskFile.class)
                        .equalTo("inspectionTaskId", inspectionTaskId)
                        .beginGroup()
                        .or().equalTo("type", InspectionTaskFileType.INSTRUCTOR_SIGNATURE.toString())
                        .or().equalTo("type", InspectionTaskFileType.AGENCY_SIGNATURE.toString())
                        .or().equalTo("type", InspectionTaskFileType.INSPECTOR_SIGNATURE.toString())
                        .or().equalTo("type", InspectionTaskFileType.INSPECTOR2_SIGNATURE.toString())
                        .endGroup()
                        .findAll();
                // Removes every matching record in one call; when there are none, nothing changes.
                inspectionTaskFiles.deleteAllFromRealm();
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
            }
        });
        realm.close();
    }

    /**
     * Upserts by the pair (inspectionTaskId, type): the first stored record with that pair is
     * overwritten in place; otherwise a new record gets a random UUID as its no. It runs
     * asynchronously without callbacks, so the caller is not told when it finishes.
     */
    public static void saveOrUpdate(final InspectionTaskFile inspectionTaskFile) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                InspectionTaskFile temp = realm
                        .where(InspectionTaskFile.class)
                        .equalTo("inspectionTaskId", inspectionTaskFile.getInspectionTaskId())
                        .equalTo("type", inspectionTaskFile.getType())
                        .findFirst();
                if (temp == null) {
                    temp = new InspectionTaskFile();
                    temp.setNo(UUID.randomUUID().toString());
                }
                temp.setInspectionTaskId(inspectionTaskFile.getInspectionTaskId());
                String type = inspectionTaskFile.getType();
                // A null type is stored as an empty string rather than null.
                String typeOrEmpty = "";
                if (type != null) {
                    typeOrEmpty = type;
                }
                temp.setType(typeOrEmpty);
                temp.setLocalFilePath(inspectionTaskFile.getLocalFilePath());
                temp.setFileName(inspectionTaskFile.getFileName());
                temp.setRemark(inspectionTaskFile.getRemark());
                // Every save marks the record as not uploaded, so an edited attachment shows up
                // again in listByTypeAndInspectionTaskIdAndIsUpload(type, id, false).
                temp.setUpload(false);
                // When a match was found, temp is already stored and copyToRealm hands it back as it
                // is; only a new object is inserted.
                realm.copyToRealm(temp);
            }
        });
        realm.close();
    }

    /**
     * 创建附件插入一条数据
     */
    public static void saveOrUpdate2(final InspectionTaskFile inspectionTaskFile, final Handler handler) {
        Realm realm = Realm.getDefaultInstance();
        // Same upsert as saveOrUpdate(InspectionTaskFile), but it reports through the handler:
        // what=0 after commit, what=4 if execute throws.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                InspectionTaskFile temp = realm
                        .where(InspectionTaskFile.class)
                        .equalTo("inspectionTaskId", inspectionTaskFile.getInspectionTaskId())
                        .equalTo("type", inspectionTaskFile.getType())
                        .findFirst();
                if (temp == null) {
                    temp = new InspectionTaskFile();
                    temp.setNo(UUID.randomUUID().toString());
                }
                temp.setInspectionTaskId(inspectionTaskFile.getInspectionTaskId());
                String type = inspectionTaskFile.getType();
                String typeOrEmpty = "";
                if (type != null) {
                    typeOrEmpty = type;
                }
                temp.setType(typeOrEmpty);
                temp.setLocalFilePath(inspectionTaskFile.getLocalFilePath());
                temp.setFileName(inspectionTaskFile.getFileName());
                temp.setRemark(inspectionTaskFile.getRemark());
                temp.setUpload(false);
                realm.copyToRealm(temp);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Message msg = new Message();
                msg.what = 4;
                handler.sendMessage(msg);
            }
        });
        realm.close();
    }

    /**
     * 更改no对应的上传状态为true
     */
    public static void updateUpLoadType(final InspectionTaskFile inspectionTaskFile) {
        Realm realm = Realm.getDefaultInstance();
        // executeTransaction blocks the calling thread until commit. Setting upload on the managed
        // record found by no, inside the transaction, is what stores the change.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                InspectionTaskFile file = realm.where(InspectionTaskFile.class).equalTo("no", inspectionTaskFile.getNo()).findFirst();
                file.setUpload(true);
                realm.copyFromRealm(file);
            }
        });
        realm.close();
    }

    /**
     * 插入一条附件数据
     */
    public static void saveOrUpdate(final InspectionTaskFile inspectionTaskFile, final Handler handler) {
        Realm realm = Realm.getDefaultInstance();
        // A plain insert: it keeps the caller's no instead of generating one, also copies index
        // and filePath, and skips the (inspectionTaskId, type) lookup. It can therefore add a
        // second record of a type the task already has.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                InspectionTaskFile temp = new InspectionTaskFile();
                temp.setNo(inspectionTaskFile.getNo());
                temp.setInspectionTaskId(inspectionTaskFile.getInspectionTaskId());
                temp.setIndex(inspectionTaskFile.getIndex());
                temp.setType(inspectionTaskFile.getType());
                temp.setLocalFilePath(inspectionTaskFile.getLocalFilePath());
                temp.setFileName(inspectionTaskFile.getFileName());
                temp.setFilePath(inspectionTaskFile.getFilePath());
                temp.setRemark(inspectionTaskFile.getRemark());
                temp.setUpload(false);
                realm.copyToRealm(temp);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                // Any exception thrown inside execute reaches here and is reported as what=4; the
                // error itself is not passed on.
                Message msg = new Message();
                msg.what = 4;
                handler.sendMessage(msg);
            }
        });
        realm.close();
    }

    /**
     * 更新no对应附件的备注
     */
    public static void saveOrUpdate(final String no, final String remark) {
        Realm realm = Realm.getDefaultInstance();
        // Updates only the remark of the record found by no; every other field, including the
        // upload flag, stays as it was.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                InspectionTaskFile inspectionTaskFile = realm
                        .where(InspectionTaskFile.class)
                        .equalTo("no", no)
                        .findFirst();
                inspectionTaskFile.setRemark(remark);
                realm.copyToRealm(inspectionTaskFile);
            }
        });
        realm.close();
    }

    /**
     * 查询教练员、机构、检验人的电子合同签名个数,含检验人2签字
     */
    public static int findSignatureCount2(Long inspectionTaskId) {
        List<InspectionTaskFile> inspectionTaskFileList;
        Realm realm = Realm.getDefaultInstance();
        // Matches the same four types as listAllSignature and deleteAllSignature, so after
        // deleteAllSignature completes this returns 0.
        inspectionTaskFileList = realm.copyFromRealm(realm.where(InspectionTaskFile.class)
                .equalTo("inspectionTaskId", inspectionTaskId)
                .beginGroup()
                .or().equalTo("type", InspectionTaskFileType.INSTRUCTOR_SIGNATURE.toString())
                .or().equalTo("type", InspectionTaskFileType.AGENCY_SIGNATURE.toString())
                .or().equalTo("type", InspectionTaskFileType.INSPECTOR_SIGNATURE.toString())
                .or().equalTo("type", InspectionTaskFileType.INSPECTOR2_SIGNATURE.toString())
                .endGroup()
                .findAll());
        realm.close();
        return inspectionTaskFileList.size();
    }

    /**
     * 查询检验人2的电子合同签名个数
     */
    public static int findDataCollection2Count(Long inspectionTaskId) {
        List<InspectionTaskFile> inspectionTaskFileList;
        Realm realm = Realm.getDefaultInstance();
        // Counts only INSPECTOR2_SIGNATURE records for the task.
        inspectionTaskFileList = realm.copyFromRealm(realm.where(InspectionTaskFile.class)
                .equalTo("inspectionTaskId", inspectionTaskId)
                .equalTo("type", InspectionTaskFileType.INSPECTOR2_SIGNATURE.toString())
                .findAll());
        realm.close();
        return inspectionTaskFileList.size();
    }

}
