// Stand-in for Realm's io.realm.RealmObject: base class of the models. A stored object is the plain Java object
// itself, kept by the store; its setters write it directly and the next commit saves and reports the change.
package io.realm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class RealmObject {
    transient Realm.Store store;
    transient boolean deleted;
    private final transient List<Object> listeners = new CopyOnWriteArrayList<>();

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object is not stored in a Realm.");
        }
        store.delete(this);
    }

    public final boolean isValid() {
        return !deleted;
    }

    public final <E extends RealmObject> void addChangeListener(RealmObjectChangeListener<E> listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final <E extends RealmObject> void addChangeListener(RealmChangeListener<E> listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeChangeListener(RealmObjectChangeListener<?> listener) {
        listeners.remove(listener);
    }

    public final void removeChangeListener(RealmChangeListener<?> listener) {
        listeners.remove(listener);
    }

    @SuppressWarnings("unchecked")
    void notifyListeners(ObjectChangeSet changeSet) {
        for (Object listener : listeners) {
            if (listener instanceof RealmObjectChangeListener) {
                ((RealmObjectChangeListener<RealmObject>) listener).onChange(this, changeSet);
            } else {
                ((RealmChangeListener<RealmObject>) listener).onChange(this);
            }
        }
    }
}
