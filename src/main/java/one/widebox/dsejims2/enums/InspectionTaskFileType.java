/*
 * Kinds of file attached to an inspection task: a duplicate, three kinds of first-page photo, and
 * six signature slots for the people taking part.
 */
package one.widebox.dsejims2.enums;

/**
 * 巡查任务文件类型
 */

public enum InspectionTaskFileType {

    //重复文件
    DUPLICATE("DUPLICATE"),

    //第一页照片
    PHOTO("PHOTO"),

    //第一页现场照片
    SITE_PHOTO("SITE_PHOTO"),

    //第一页关门照片
    CLOSE_DOWN_PHOTO("CLOSE_DOWN_PHOTO"),

    //巡查文件_授课导师
    INSTRUCTOR_SIGNATURE("INSTRUCTOR_SIGNATURE"),

    //巡查文件_机构人员
    AGENCY_SIGNATURE("AGENCY_SIGNATURE"),

    INSPECTOR_SIGNATURE("INSPECTOR_SIGNATURE"),

    INSPECTOR2_SIGNATURE("INSPECTOR2_SIGNATURE"),

    //处理情况_资讯厅职员
    PROCESSING_SIGNATURE("PROCESSING_SIGNATURE"),

    //登记资料复核时签名_班主任
    REVIEW_SIGNATURE("REVIEW_SIGNATURE"),


    ;

    /**
     * For every constant the string equals the constant's own name, so getValue() always returns
     * the same text as name().
     */
    private String value;

    InspectionTaskFileType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
