// Stand-in for Realm's RealmQuery (Realm cannot load on the JVM): conditions on the declared fields, matched against the stored objects.
package io.realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class RealmQuery<E> {

    /**
     * A condition on one field (values null means "is not null"), or a group: the OR of its
     * alternatives, each the AND of its conditions.
     */
    private static class Condition {
        String fieldName;
        Object[] values;
        final List<List<Condition>> alternatives = new ArrayList<>();

        boolean matches(Object object) {
            if (fieldName != null) {
                Object value = Realm.read(object, fieldName);
                if (values == null) {
                    return value != null;
                }
                for (Object v : values) {
                    // Values are compared with equals, so a Long value never matches an Integer
                    // field here, unlike Realm, which compares integer fields by number.
                    if (value == null ? v == null : value.equals(v)) {
                        return true;
                    }
                }
                return false;
            }
            for (List<Condition> alternative : alternatives) {
                boolean all = true;
                for (Condition condition : alternative) {
                    all = all && condition.matches(object);
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }
    }

    private final Class<E> clazz;
    private final LinkedList<Condition> groups = new LinkedList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
        groups.push(new Condition());
        groups.peek().alternatives.add(new ArrayList<Condition>());
    }

    private RealmQuery<E> add(String fieldName, Object[] values) {
        Condition condition = new Condition();
        condition.fieldName = fieldName;
        condition.values = values;
        last().add(condition);
        return this;
    }

    private List<Condition> last() {
        List<List<Condition>> alternatives = groups.peek().alternatives;
        return alternatives.get(alternatives.size() - 1);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, new Object[]{value});
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, new Object[]{value});
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return add(fieldName, new Object[]{value});
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, new Object[]{value});
    }

    public RealmQuery<E> in(String fieldName, Long[] values) {
        return add(fieldName, values);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return add(fieldName, null);
    }

    public RealmQuery<E> beginGroup() {
        Condition group = new Condition();
        group.alternatives.add(new ArrayList<Condition>());
        last().add(group);
        groups.push(group);
        return this;
    }

    public RealmQuery<E> endGroup() {
        groups.pop();
        return this;
    }

    /**
     * An or() with nothing before it in its group, as right after beginGroup(), adds nothing.
     */
    public RealmQuery<E> or() {
        if (!last().isEmpty()) {
            groups.peek().alternatives.add(new ArrayList<Condition>());
        }
        return this;
    }

    public RealmResults<E> findAll() {
        synchronized (Realm.LOCK) {
            List<E> found = new ArrayList<>();
            for (E object : Realm.table(clazz)) {
                if (groups.getLast().matches(object)) {
                    found.add(object);
                }
            }
            // The results are a fixed list taken now, unlike Realm, whose RealmResults stay live
            // and follow later changes to the table.
            return new RealmResults<>(found);
        }
    }

    public E findFirst() {
        RealmResults<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }
}
