// Stand-in for Realm's io.realm.RealmChangeListener: called on the main thread after a commit that concerns
// the Realm, RealmResults or RealmObject it was added to.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
