package one.widebox.dsejims2.api.dtos;

import java.util.Date;

/**
 * Query body of listTrainingStudentAttend: the training and the day.
 */
public class TrainingStudentAttendQueryWrapper {
    private Long trainingId;
    private Date date;

    public void setTrainingId(Long trainingId) {
        this.trainingId = trainingId;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
