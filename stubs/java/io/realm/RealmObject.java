// Stand-in for Realm's RealmObject (Realm cannot load on the JVM): base class of the stored entities.
package io.realm;

public abstract class RealmObject {

    /**
     * Removes this stored object from the Realm.
     */
    public final void deleteFromRealm() {
        Realm.remove(this);
    }
}
