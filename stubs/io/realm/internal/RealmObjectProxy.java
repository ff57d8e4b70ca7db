// Stands in for Realm Java's io.realm.internal.RealmObjectProxy: the interface of the generated
// model proxies. This in-memory replacement keeps the models themselves, so none implements it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
