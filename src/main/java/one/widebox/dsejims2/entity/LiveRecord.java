/*
 * Stores one record of an inspection task in Realm. Each record holds a name, an order number,
 * answer flags, up to eight option-and-weight pairs, an answer number, a step, free text, a
 * version and a list of RecordChild rows. Static constants supply two parallel series of type
 * codes, 107 to 122 and 207 to 221, along with answer numbers, steps and index positions. The
 * static getTYPE_…Or… helpers choose between the series from a task-type string, returning the 2xx
 * code only when that string equals the license-exam value. Every other member is a plain
 * accessor, and on a managed object each setter needs a write transaction.
 */
package one.widebox.dsejims2.entity;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import one.widebox.dsejims2.enums.InspectionTaskType;

public class LiveRecord extends RealmObject {
    /**
     * Sixteen 1xx codes run 107 through 122. They sit inside the -128 to 127 range that
     * Long.valueOf caches, so `==` happens to work on them, but equals is the comparison that also
     * holds for the 2xx series.
     */
    public static final Long TYPE_107 = 107L;
    public static final Long TYPE_108 = 108L;
    public static final Long TYPE_109 = 109L;
    public static final Long TYPE_110 = 110L;
    public static final Long TYPE_111 = 111L;
    public static final Long TYPE_112 = 112L;
    public static final Long TYPE_113 = 113L;
    public static final Long TYPE_114 = 114L;
    public static final Long TYPE_115 = 115L;
    public static final Long TYPE_116 = 116L;
    public static final Long TYPE_117 = 117L;
    public static final Long TYPE_118 = 118L;
    public static final Long TYPE_119 = 119L;
    public static final Long TYPE_120 = 120L;
    public static final Long TYPE_121 = 121L;
    public static final Long TYPE_122 = 122L;

    /**
     * Fifteen 2xx codes run 207 through 221, and no 222 exists to pair with TYPE_122. These values
     * lie above the Long cache, so a 207L read back from the database and TYPE_207 can be
     * different objects. As a result, `==` between them gives false while equals gives true.
     */
    public static final Long TYPE_207 = 207L;
    public static final Long TYPE_208 = 208L;
    public static final Long TYPE_209 = 209L;
    public static final Long TYPE_210 = 210L;
    public static final Long TYPE_211 = 211L;
    public static final Long TYPE_212 = 212L;
    public static final Long TYPE_213 = 213L;
    public static final Long TYPE_214 = 214L;
    public static final Long TYPE_215 = 215L;
    public static final Long TYPE_216 = 216L;
    public static final Long TYPE_217 = 217L;
    public static final Long TYPE_218 = 218L;
    public static final Long TYPE_219 = 219L;
    public static final Long TYPE_220 = 220L;
    public static final Long TYPE_221 = 221L;

    /**
     * Eight answer numbers, matching the eight option and weight field pairs declared below.
     */
    public static final Integer ANSWER_NUM_1 = 1;
    public static final Integer ANSWER_NUM_2 = 2;
    public static final Integer ANSWER_NUM_3 = 3;
    public static final Integer ANSWER_NUM_4 = 4;
    public static final Integer ANSWER_NUM_5 = 5;
    public static final Integer ANSWER_NUM_6 = 6;
    public static final Integer ANSWER_NUM_7 = 7;
    public static final Integer ANSWER_NUM_8 = 8;

    public static final Integer STEP_1 = 1;
    public static final Integer STEP_2 = 2;
    public static final Integer STEP_3 = 3;
    /**
     * IDX_1 to IDX_3 reuse the STEP constants instead of new literals, so they are the same
     * Integer objects as STEP_1 to STEP_3. Changing a STEP value also moves these three indexes.
     */
    public static final Integer IDX_1 = STEP_1;
    public static final Integer IDX_2 = STEP_2;
    public static final Integer IDX_3 = STEP_3;
    /**
     * From here the sequence continues with plain literals, giving 22 index positions in all.
     */
    public static final Integer IDX_4 = 4;
    public static final Integer IDX_5 = 5;
    public static final Integer IDX_6 = 6;
    public static final Integer IDX_7 = 7;
    public static final Integer IDX_8 = 8;
    public static final Integer IDX_9 = 9;
    public static final Integer IDX_10 = 10;
    public static final Integer IDX_11 = 11;
    public static final Integer IDX_12 = 12;
    public static final Integer IDX_13 = 13;
    public static final Integer IDX_14 = 14;
    public static final Integer IDX_15 = 15;
    public static final Integer IDX_16 = 16;
    public static final Integer IDX_17 = 17;
    public static final Integer IDX_18 = 18;
    public static final Integer IDX_19 = 19;
    public static final Integer IDX_20 = 20;
    public static final Integer IDX_21 = 21;
    public static final Integer IDX_22 = 22;

    /**
     * Realm's primary key for this class. Each stored LiveRecord needs a distinct id, and an
     * insert-or-update with an existing id overwrites that row.
     */
    @PrimaryKey
    private Long id;
    /**
     * liveRecordId and lrId are separate Long fields, and nothing in this class links them;
     * toString prints both.
     */
    private Long liveRecordId;
    private Long lrId;
    private Long inspectionTaskId;//巡检任务id
    private Integer idx;//顺序号
    private String name;
    private Boolean answer;//是否回答
    private Integer optionNum;//选项数量
    private String option1;
    /**
     * answerNum is a boxed Integer, so null means it was never set. The ANSWER_NUM constants cover
     * the values 1 to 8.
     */
    private Integer answerNum;
    private Integer step;
    /**
     * Each weightN belongs with optionN, from option1 and weight1 through option8 and weight8, and
     * all sixteen fields may be null.
     */
    private Integer weight1;
    private String  option2;
    private Integer weight2;
    private String  option3;
    private Integer weight3;
    private String  option4;
    private Integer weight4;
    private String  option5;
    private Integer weight5;
    private String option6;
    private Integer weight6;
    private String option7;
    private Integer weight7;
    private String option8;
    private Integer weight8;
    private String answerOther;
    private Integer version;
    private Boolean answerEdited;
    /**
     * A Realm to-many link to separately stored RecordChild objects. Deleting this record does not
     * by itself delete those children.
     */
    private RealmList<RecordChild> recordChild;

    @Override
    public String toString() {
        // Prints only id, liveRecordId, lrId, idx and name. Options, weights, answer state and the
        // recordChild list are left out, so printing never walks the child list.
        return "LiveRecord{" +
                "id=" + id +
                ", liveRecordId=" + liveRecordId +
                ", lrId=" + lrId +
                ", idx=" + idx +
                ", name='" + name + '\'' +
                '}';
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLiveRecordId() {
        return liveRecordId;
    }

    public void setLiveRecordId(Long liveRecordId) {
        this.liveRecordId = liveRecordId;
    }

    /**
     * Calls equals on the enum's value with taskType as the argument, so a null taskType does not
     * throw. For example, the license-exam string gives 207, while any other string, or null,
     * gives 107.
     */
    public static Long getTYPE_107Or207(String taskType){
        if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)){
            return TYPE_207;
        }
        return TYPE_107;
    }

    /**
     * Follows the same rule: 209 for the license-exam type, 109 for anything else, including null.
     */
    public static Long getTYPE_109Or209(String taskType){
        if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)){
            return TYPE_209;
        }
        return TYPE_109;
    }

    public static Long getTYPE_110Or211(String taskType){
        if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)){
            return TYPE_211;
        }
        return TYPE_110;
    }
    /**
     * Returns TYPE_211 for the license-exam type and TYPE_111 for any other value.
     */
    public static Long getTYPE_111Or211(String taskType){
        if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)){
            return TYPE_211;
        }
        return TYPE_111;
    }
    /**
     * Each helper from here through getTYPE_121Or221 returns the 2xx code for the license-exam
     * type and otherwise the 1xx code with the same last two digits. For example, a license-exam
     * value passed here gives 212, and any other value gives 112.
     */
    public static Long getTYPE_112Or212(String taskType){
        if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)){
            return TYPE_212;
        }
        return TYPE_112;
    }
    /**
     * The types 108, 113 and 118, and their 2xx partners, have no chooser in this class, so
     * callers pick those constants directly.
     */
    public static Long getTYPE_114Or214(String taskType){
        if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)){
            return TYPE_214;
        }
        return TYPE_114;
    }
    public static Long getTYPE_115Or215(String taskType){
        if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)){
            return TYPE_215;
        }
        return TYPE_115;
    }
    public static Long getTYPE_116Or216(String taskType){
        if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)){
            return TYPE_216;
        }
        return TYPE_116;
    }
    public static Long getTYPE_117Or217(String taskType){
        if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)){
            return TYPE_217;
        }
        return TYPE_117;
    }
    public static Long getTYPE_119Or219(String taskType){
        if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)){
            return TYPE_219;
        }
        return TYPE_119;
    }
    public static Long getTYPE_120Or220(String taskType){
        if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)){
            return TYPE_220;
        }
        return TYPE_120;
    }
    public static Long getTYPE_121Or221(String taskType){
        if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)){
            return TYPE_221;
        }
        return TYPE_121;
    }
    public static Long getTYPE_122Or221(String taskType){
        if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)){
            return TYPE_221;
        }
        return TYPE_122;
    }

    public Long getLrId() {
        return lrId;
    }

    public void setLrId(Long lrId) {
        this.lrId = lrId;
    }

    public Long getInspectionTaskId() {
        return inspectionTaskId;
    }

    public void setInspectionTaskId(Long inspectionTaskId) {
        this.inspectionTaskId = inspectionTaskId;
    }

    public Integer getIdx() {
        return idx;
    }

    public void setIdx(Integer idx) {
        this.idx = idx;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getAnswer() {
        return answer;
    }

    public void setAnswer(Boolean answer) {
        this.answer = answer;
    }

    public Integer getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(Integer answerNum) {
        this.answerNum = answerNum;
    }

    /**
     * On a managed object this returns Realm's live list, and any change to it must happen inside
     * a write transaction. On an unmanaged object it returns whatever list was last set, which may
     * be null.
     */
    public RealmList<RecordChild> getRecordChild() {
        return recordChild;
    }

    public void setRecordChild(RealmList<RecordChild> recordChild) {
        this.recordChild = recordChild;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Integer getStep() {
        return step;
    }

    public void setStep(Integer step) {
        this.step = step;
    }

    /**
     * optionNum is stored independently of the option fields, and nothing here keeps it equal to
     * the number of non-null option strings.
     */
    public Integer getOptionNum() {
        return optionNum;
    }

    public void setOptionNum(Integer optionNum) {
        this.optionNum = optionNum;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public Integer getWeight1() {
        return weight1;
    }

    public void setWeight1(Integer weight1) {
        this.weight1 = weight1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public Integer getWeight2() {
        return weight2;
    }

    public void setWeight2(Integer weight2) {
        this.weight2 = weight2;
    }

    public String getOption3() {
        return option3;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public Integer getWeight3() {
        return weight3;
    }

    public void setWeight3(Integer weight3) {
        this.weight3 = weight3;
    }

    public String getOption4() {
        return option4;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }

    public Integer getWeight4() {
        return weight4;
    }

    public void setWeight4(Integer weight4) {
        this.weight4 = weight4;
    }

    public String getOption5() {
        return option5;
    }

    public void setOption5(String option5) {
        this.option5 = option5;
    }

    public Integer getWeight5() {
        return weight5;
    }

    public void setWeight5(Integer weight5) {
        this.weight5 = weight5;
    }

    public String getOption6() {
        return option6;
    }

    public void setOption6(String option6) {
        this.option6 = option6;
    }

    public Integer getWeight6() {
        return weight6;
    }

    public void setWeight6(Integer weight6) {
        this.weight6 = weight6;
    }

    public String getOption7() {
        return option7;
    }

    public void setOption7(String option7) {
        this.option7 = option7;
    }

    public Integer getWeight7() {
        return weight7;
    }

    public void setWeight7(Integer weight7) {
        this.weight7 = weight7;
    }

    public String getOption8() {
        return option8;
    }

    public void setOption8(String option8) {
        this.option8 = option8;
    }

    public Integer getWeight8() {
        return weight8;
    }

    public void setWeight8(Integer weight8) {
        this.weight8 = weight8;
    }

    public String getAnswerOther() {
        return answerOther;
    }

    public void setAnswerOther(String answerOther) {
        this.answerOther = answerOther;
    }

    /**
     * A nullable Boolean like answer, so callers must handle null before unboxing it.
     */
    public Boolean getAnswerEdited() {
        return answerEdited;
    }

    public void setAnswerEdited(Boolean answerEdited) {
        this.answerEdited = answerEdited;
    }
}
