/*
 * Carries one nullable training id for a time-rule query and holds no other state.
 */
package one.widebox.dsejims2.api.dtos;

public class TimeRuleQueryWrapper {
    private Long trainingId;

    public Long getTrainingId() {
        return trainingId;
    }

    public void setTrainingId(Long trainingId) {
        this.trainingId = trainingId;
    }
}
