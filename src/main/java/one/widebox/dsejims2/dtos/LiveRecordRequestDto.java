/*
 * Holds one live record's answer for a task update. It has setters only, so the fields reach the
 * request through Gson. JsonHelper's Gson does not write nulls, so any field left unset is left
 * out of the JSON.
 */
package one.widebox.dsejims2.dtos;

/**
 * The answer of one live record, as sent with a task update.
 */
public class LiveRecordRequestDto {
    private Long liveRecordId;
    private Integer idx;
    private Boolean answer;
    private Integer answerNum;
    private String answerOther;

    public void setLiveRecordId(Long liveRecordId) {
        this.liveRecordId = liveRecordId;
    }

    public void setIdx(Integer idx) {
        this.idx = idx;
    }

    public void setAnswer(Boolean answer) {
        this.answer = answer;
    }

    public void setAnswerNum(Integer answerNum) {
        this.answerNum = answerNum;
    }

    public void setAnswerOther(String answerOther) {
        this.answerOther = answerOther;
    }
}
