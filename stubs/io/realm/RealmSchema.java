// Stands in for Realm Java's io.realm.RealmSchema: the classes of a database by name.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {

    /**
     * Starts empty; Realm's schema already lists the stored classes.
     */
    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    RealmSchema() {
    }

    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    public RealmObjectSchema create(String className) {
        if (classes.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema objectSchema = new RealmObjectSchema();
        classes.put(className, objectSchema);
        return objectSchema;
    }
}
