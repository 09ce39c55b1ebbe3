package one.widebox.dsejims2.components.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Gson for request and reply bodies. Every java.util.Date is "yyyy-MM-dd HH:mm:ss" in the device
 * time zone both ways, so a day date "2026-12-17 00:00:00" is read as local midnight.
 */
public class JsonHelper {

    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }
}
