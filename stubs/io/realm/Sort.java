// Stand-in for Realm's io.realm.Sort: sort directions for RealmQuery.sort.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
