// Stand-in for Realm's RealmMigration (Realm cannot load on the JVM).
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
