// Stand-in for Realm's RealmResults (Realm cannot load on the JVM): the stored objects a query matched, in table order.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

public class RealmResults<E> extends ArrayList<E> {

    RealmResults(Collection<E> objects) {
        super(objects);
    }

    /**
     * Returns the results ordered by the given field; equal values keep their order and null
     * comes first in ascending order.
     */
    public RealmResults<E> sort(final String fieldName, final Sort sortOrder) {
        RealmResults<E> sorted = new RealmResults<>(this);
        synchronized (Realm.LOCK) {
            Collections.sort(sorted, new Comparator<E>() {
                @Override
                @SuppressWarnings("unchecked")
                public int compare(E left, E right) {
                    Comparable<Object> a = (Comparable<Object>) Realm.read(left, fieldName);
                    Comparable<Object> b = (Comparable<Object>) Realm.read(right, fieldName);
                    int order = a == null ? (b == null ? 0 : -1) : (b == null ? 1 : a.compareTo(b));
                    return sortOrder == Sort.DESCENDING ? -order : order;
                }
            });
        }
        return sorted;
    }

    /**
     * Deletes every object in these results from the Realm.
     */
    public boolean deleteAllFromRealm() {
        for (E object : this) {
            Realm.remove((RealmObject) object);
        }
        boolean deleted = !isEmpty();
        clear();
        return deleted;
    }
}
