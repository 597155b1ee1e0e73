// Stand-in for Realm's io.realm.RealmObjectChangeListener: called on the main thread after a commit that changed
// or deleted the object, with the changed field names.
package io.realm;

public interface RealmObjectChangeListener<T> {
    void onChange(T t, ObjectChangeSet changeSet);
}
