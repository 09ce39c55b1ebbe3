// Stand-in for Realm's RealmList (Realm cannot load on the JVM): a plain list, stored as a copy of its elements.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
