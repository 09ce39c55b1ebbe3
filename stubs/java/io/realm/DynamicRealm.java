// Stand-in for Realm's DynamicRealm (Realm cannot load on the JVM): the stored rows, as read from the file, during a migration.
package io.realm;

import com.google.gson.JsonObject;

public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(JsonObject tables) {
        schema = new RealmSchema(tables);
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
