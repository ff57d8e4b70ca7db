// Stands in for Realm Java's io.realm.RealmObjectSchema: the fields of one class, with their types.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmObjectSchema {

    private final Map<String, Class<?>> types = new HashMap<>();

    RealmObjectSchema() {
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        if (types.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists: " + fieldName);
        }
        // Attributes are ignored, unlike Realm, which applies them.
        types.put(fieldName, fieldType);
        return this;
    }
}
