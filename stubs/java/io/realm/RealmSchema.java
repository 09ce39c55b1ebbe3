// Stand-in for Realm's RealmSchema (Realm cannot load on the JVM): the stored tables by class name.
package io.realm;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class RealmSchema {
    private final JsonObject tables;

    RealmSchema(JsonObject tables) {
        this.tables = tables;
    }

    /**
     * A table that holds no rows may be missing from the file, so it is added empty here.
     */
    public RealmObjectSchema get(String className) {
        if (!tables.has(className)) {
            tables.add(className, new JsonArray());
        }
        return new RealmObjectSchema(tables.getAsJsonArray(className));
    }

    public RealmObjectSchema create(String className) {
        return get(className);
    }
}
