// Stands in for Firebase's com.google.firebase.storage.FirebaseStorage: the bucket is a folder under
// the temp directory (java.io.tmpdir/firebase-storage).
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage instance = new FirebaseStorage();

    final File bucket = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference(String location) {
        return new StorageReference(this, "").child(location);
    }
}
