// Stand-in for Realm's DynamicRealmObject (Realm cannot load on the JVM): one stored row, read and written by field name.
package io.realm;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DynamicRealmObject {
    private final JsonObject row;

    DynamicRealmObject(JsonObject row) {
        this.row = row;
    }

    public long getLong(String fieldName) {
        return row.get(fieldName).getAsLong();
    }

    public String getString(String fieldName) {
        JsonElement value = row.get(fieldName);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public void set(String fieldName, Object value) {
        row.add(fieldName, Realm.GSON.toJsonTree(value));
    }
}
