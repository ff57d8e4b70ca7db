// Stands in for Firebase's com.google.firebase.database.MutableData: the value a transaction edits.
package com.google.firebase.database;

import com.google.firebase.firestore.util.CustomClassMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MutableData {

    private final String key;
    private Object value;

    MutableData(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean hasChildren() {
        return value instanceof Map;
    }

    public Iterable<MutableData> getChildren() {
        // Each child here is a detached copy, so its setValue leaves this node unchanged, unlike
        // Firebase, where a child's edits write through to its parent.
        List<MutableData> children = new ArrayList<>();
        for (Map.Entry<String, Object> e : FirebaseDatabase.children(value).entrySet()) {
            children.add(new MutableData(e.getKey(), e.getValue()));
        }
        return children;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        return CustomClassMapper.convertToCustomClass(value, valueType);
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
