// Stands in for Firebase's com.google.firebase.database.DatabaseReference (with the listener calls
// of its Query superclass, the only ones the app makes).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom random = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandomChars = new int[12];

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.split(pathString));
        return new DatabaseReference(database, childPath);
    }

    // Push ids sort by creation time: 8 characters of milliseconds, then 12 random ones that count up
    // within the same millisecond
    public DatabaseReference push() {
        StringBuilder id = new StringBuilder();
        synchronized (lastRandomChars) {
            long now = System.currentTimeMillis();
            if (now != lastPushTime) {
                for (int i = 0; i < 12; i++) lastRandomChars[i] = random.nextInt(64);
            } else {
                int i = 11;
                while (i >= 0 && lastRandomChars[i] == 63) lastRandomChars[i--] = 0;
                if (i >= 0) lastRandomChars[i]++;
            }
            lastPushTime = now;
            for (int i = 7; i >= 0; i--, now /= 64) id.insert(0, PUSH_CHARS.charAt((int) (now % 64)));
            for (int c : lastRandomChars) id.append(PUSH_CHARS.charAt(c));
        }
        return child(id.toString());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference getParent() {
        return path.isEmpty() ? null : new DatabaseReference(database, path.subList(0, path.size() - 1));
    }

    public Task<Void> setValue(Object value) {
        database.write(path, FirebaseDatabase.toNode(value));
        return FirebaseDatabase.completed();
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(database, path);
    }

    // Runs the handler against the current value now, on the calling thread; onComplete is called on
    // the main looper
    public void runTransaction(Transaction.Handler handler) {
        DatabaseError error = null;
        boolean committed = false;
        synchronized (database) {
            try {
                // doTransaction runs exactly once here, against the stored value, unlike Firebase,
                // which may call it several times, first with a locally cached or null value, and
                // again whenever the server's value differs.
                MutableData data = new MutableData(getKey(), database.read(path));
                if (handler.doTransaction(data).success) {
                    database.write(path, FirebaseDatabase.toNode(data.getValue()));
                    committed = true;
                }
            } catch (RuntimeException e) {
                error = DatabaseError.fromException(e);
            }
        }
        DatabaseError finalError = error;
        boolean finalCommitted = committed;
        DataSnapshot snapshot = new DataSnapshot(this, database.read(path));
        FirebaseDatabase.post(() -> handler.onComplete(finalError, finalCommitted, snapshot));
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addListener(path, listener, false);
        return listener;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(path, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        // This stub drops the listener from every path it was added to, not only from this
        // reference as Firebase does.
        database.removeListener(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeListener(listener);
    }
}
