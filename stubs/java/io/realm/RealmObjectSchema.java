// Stand-in for Realm's RealmObjectSchema (Realm cannot load on the JVM): field changes applied to every stored row of one table.
package io.realm;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public class RealmObjectSchema {
    private final JsonArray rows;

    RealmObjectSchema(JsonArray rows) {
        this.rows = rows;
    }

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    /**
     * Existing rows get null in the new field.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        // The type and attributes are ignored, and a field already present is left as it is,
        // unlike Realm, which throws when the field already exists.
        for (JsonElement row : rows) {
            if (!row.getAsJsonObject().has(fieldName)) {
                row.getAsJsonObject().add(fieldName, JsonNull.INSTANCE);
            }
        }
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        for (JsonElement row : rows) {
            row.getAsJsonObject().remove(fieldName);
        }
        return this;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        for (JsonElement row : rows) {
            JsonObject object = row.getAsJsonObject();
            if (object.has(currentFieldName)) {
                object.add(newFieldName, object.remove(currentFieldName));
            }
        }
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        for (JsonElement row : rows) {
            function.apply(new DynamicRealmObject(row.getAsJsonObject()));
        }
        return this;
    }
}
