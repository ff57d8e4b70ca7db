// Stands in for Realm Java's io.realm.RealmObject: the base of the models; an object is managed
// while it is kept by a Realm, and removing it needs a write transaction.
package io.realm;

public abstract class RealmObject {

    transient Realm.Store store;

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object not managed by Realm, or already removed.");
        }
        store.checkInTransaction();
        store.remove(this);
    }
}
