// Stand-in for Realm's Sort (Realm cannot load on the JVM).
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
