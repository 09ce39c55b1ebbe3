// Stand-in for Realm's FieldAttribute (Realm cannot load on the JVM); only the attribute the migration uses.
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
