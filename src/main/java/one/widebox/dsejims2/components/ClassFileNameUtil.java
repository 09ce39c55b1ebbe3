/*
 * Provides reflection helpers: one returns the declared fields of InspectionTask, one those of
 * LiveRecord, and one reads a named property through its public getter and returns it as text.
 */
package one.widebox.dsejims2.components;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import one.widebox.dsejims2.entity.InspectionTask;
import one.widebox.dsejims2.entity.LiveRecord;

public class ClassFileNameUtil {
    public static Field[]  getInspectionTaskFields() {
        // getDeclaredFields returns fields of every access level declared in the class itself, but
        // not fields inherited from superclasses.
        return InspectionTask.class.getDeclaredFields();
    }

    public  static  Field[]  getLiveRecordFields() {
        return LiveRecord.class.getDeclaredFields();
    }

    // 根据Filed的字段获取属性的值
    public static String getFieldValueByFieldName(String fieldName, Object object) {

        try {
            // Builds the getter name by upper-casing the first letter, so "remark" becomes
            // "getRemark". Any failure returns null: an empty name, no such public getter, or a
            // null value reaching toString.
            String firstLetter = fieldName.substring(0, 1).toUpperCase();
            String getter = "get" + firstLetter + fieldName.substring(1);
            Method method = object.getClass().getMethod(getter);
            Object value = method.invoke(object);
            return value.toString();
        } catch (Exception e) {
            return null;
        }
    }

}
