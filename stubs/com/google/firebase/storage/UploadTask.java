// Stands in for Firebase's com.google.firebase.storage.UploadTask.
package com.google.firebase.storage;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    UploadTask() {
    }

    /**
     * Unlike Firebase's snapshot, carries no byte counts or metadata.
     */
    public class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
