/*
 * Mutable carrier for one live-record entry: ids, an index, a name, answer values, a step, and up
 * to eight option labels, each with an integer weight held in numbered fields. The accessors only
 * store and return values. Nothing ties optionNum to how many option/weight pairs are filled, and
 * no method reaches an option by number, so code that walks them has to address each pair through
 * its own getter.
 */
package one.widebox.dsejims2.dtos;

/**
 * Only the implicit no-argument constructor exists, so every field starts null.
 */
public class LiveRecordResponseDto {
    private Long liveRecordId;
    private Long lrId;
    private Integer idx;
    private String name;
    /**
     * Three states: null, false and true. Unboxing a null through if (getAnswer()) throws
     * NullPointerException.
     */
    private Boolean answer;
    private Integer answerNum;
    private Integer version;
    private Integer step;
    /**
     * Independent of the numbered fields below. For example, optionNum 3 with option5 set is
     * accepted without complaint.
     */
    private Integer optionNum;
    /**
     * Option n and weight n form a pair only through their shared number. Each is set on its own,
     * so a label may have a null weight or a weight may have no label.
     */
    private String option1;
    private Integer weight1;
    private String option2;
    private Integer weight2;
    private String option3;
    private Integer weight3;
    private String option4;
    private Integer weight4;
    private String option5;
    private Integer weight5;
    private String option6;
    private Integer weight6;
    private String option7;
    private Integer weight7;
    /**
     * Last numbered slot; there is no field for a ninth option.
     */
    private String option8;
    private Integer weight8;
    /**
     * Plain string kept beside answer and answerNum, with no link between them checked here.
     */
    private String answerOther;

    public Long getLiveRecordId() {
        return liveRecordId;
    }

    public void setLiveRecordId(Long liveRecordId) {
        this.liveRecordId = liveRecordId;
    }

    public Long getLrId() {
        return lrId;
    }

    public void setLrId(Long lrId) {
        this.lrId = lrId;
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
     * Returns null when never set, so using it as a loop bound needs a check first.
     */
    public Integer getOptionNum() {
        return optionNum;
    }

    public void setOptionNum(Integer optionNum) {
        this.optionNum = optionNum;
    }

    /**
     * Returns the stored label or null. A label that is set does not imply that getWeight1 returns
     * a value.
     */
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
}
