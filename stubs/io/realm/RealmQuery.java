// Stand-in for Realm's io.realm.RealmQuery: equality conditions (all must hold) and a sort order, evaluated by
// reading the objects' fields.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    final Class<E> type;
    private final List<Object[]> conditions = new ArrayList<>();
    private String[] sortFields = {};
    private Sort[] sortOrders = {};

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    private RealmQuery<E> copy() {
        RealmQuery<E> query = new RealmQuery<>(realm, type);
        query.conditions.addAll(conditions);
        query.sortFields = sortFields;
        query.sortOrders = sortOrders;
        return query;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.add(new Object[] {fieldName, value});
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        conditions.add(new Object[] {fieldName, value});
        return this;
    }

    public RealmQuery<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        sortFields = new String[] {fieldName1, fieldName2};
        sortOrders = new Sort[] {sortOrder1, sortOrder2};
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, copy());
    }

    public RealmResults<E> findAllSorted(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return copy().sort(fieldName1, sortOrder1, fieldName2, sortOrder2).findAll();
    }

    public E findFirst() {
        List<E> found = evaluate();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return evaluate().size();
    }

    List<E> evaluate() {
        List<E> found = new ArrayList<>();
        synchronized (realm.store) {
            objects:
            for (RealmObject object : realm.store.table(type)) {
                for (Object[] condition : conditions) {
                    if (!Objects.equals(Realm.Store.value(object, (String) condition[0]), condition[1])) {
                        continue objects;
                    }
                }
                found.add(type.cast(object));
            }
        }
        if (sortFields.length > 0) {
            Collections.sort(found, this::compare);
        }
        return found;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private int compare(E a, E b) {
        for (int i = 0; i < sortFields.length; i++) {
            Comparable x = (Comparable) Realm.Store.value(a, sortFields[i]);
            Comparable y = (Comparable) Realm.Store.value(b, sortFields[i]);
            int c = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
            if (c != 0) {
                return sortOrders[i] == Sort.DESCENDING ? -c : c;
            }
        }
        return 0;
    }
}
