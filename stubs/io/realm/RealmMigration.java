// Stands in for Realm Java's io.realm.RealmMigration: upgrades a stored schema between versions.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
