package one.widebox.dsejims2.api.dtos;

/**
 * Query body of listInspectionTask: the day as "yyyy-MM-dd" text.
 */
public class InspectionTaskQueryWrapper {
    private String date;

    public void setDate(String date) {
        this.date = date;
    }
}
