package one.widebox.dsejims2.dtos;

/**
 * A file the server holds for a task; filePath is the absolute URL it is served at.
 */
public class InspectionTaskFileResponseDto {
    private Long inspectionTaskFileId;
    private String type;
    private String filename;
    private String filePath;
    private String remark;

    public Long getInspectionTaskFileId() {
        return inspectionTaskFileId;
    }

    public String getType() {
        return type;
    }

    public String getFilename() {
        return filename;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getRemark() {
        return remark;
    }
}
