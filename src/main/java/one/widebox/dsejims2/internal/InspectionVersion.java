package one.widebox.dsejims2.internal;

/**
 * 巡查版本
 */

public interface InspectionVersion {

    /*** 第一版 ***/
    public static final Integer V1 = 1;

    /*** 第二版 ***/
    public static final Integer V2 = 2;
}
