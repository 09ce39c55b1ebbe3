/*
 * Inspection-form version numbers, held as boxed Integer constants in an interface.
 */
package one.widebox.dsejims.internal;

public interface InspectionVersion {
    // 版本1
    Integer V1 = 1;
    // 版本2
    Integer V2 = 2;
}
