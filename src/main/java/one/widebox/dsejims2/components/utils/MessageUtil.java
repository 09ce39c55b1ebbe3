package one.widebox.dsejims2.components.utils;

import android.content.Context;

/**
 * Text for a server or app code that the screens do not handle themselves.
 */
public class MessageUtil {

    /**
     * The string resource "app_" + code, or a general text naming the code when there is none.
     */
    public static String get(Context context, Integer code) {
        int id = context.getResources().getIdentifier("app_" + code, "string", context.getPackageName());
        if (id != 0) {
            return context.getString(id);
        }
        return "請求失敗，錯誤代碼：" + code;
    }
}
