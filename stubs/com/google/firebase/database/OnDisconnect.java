// Stands in for Firebase's com.google.firebase.database.OnDisconnect: the write is queued until
// FirebaseDatabase.goOffline().
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.List;

public class OnDisconnect {

    private final FirebaseDatabase database;
    private final List<String> path;

    OnDisconnect(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public Task<Void> removeValue() {
        database.queueOnDisconnect(path, null);
        return FirebaseDatabase.completed();
    }
}
