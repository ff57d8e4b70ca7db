// Stands in for Firebase's com.google.firebase.storage.FileDownloadTask.
package com.google.firebase.storage;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    FileDownloadTask() {
    }

    /**
     * Carries no byte counts, unlike the real snapshot's getBytesTransferred and
     * getTotalByteCount.
     */
    public class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
