// Stands in for Firebase's com.google.firebase.firestore.DocumentReference.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.util.CustomClassMapper;

import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    /**
     * Unlike Firestore, which rejects them, null or malformed collection paths are joined as
     * given.
     */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return firestore.run(() -> new DocumentSnapshot(path.substring(path.lastIndexOf('/') + 1), firestore.documents.get(path)));
    }

    @SuppressWarnings("unchecked")
    public Task<Void> set(Object data) {
        Object fields = CustomClassMapper.convertToPlainJavaTypes(data);
        if (!(fields instanceof Map)) throw new IllegalArgumentException("Invalid data. Data must be a Map or a custom object");
        return firestore.run(() -> {
            firestore.documents.put(path, (Map<String, Object>) fields);
            return null;
        });
    }

    public Task<Void> delete() {
        return firestore.run(() -> {
            firestore.documents.remove(path);
            return null;
        });
    }
}
