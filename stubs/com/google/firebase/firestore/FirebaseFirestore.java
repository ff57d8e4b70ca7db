// Stands in for Firebase's com.google.firebase.firestore.FirebaseFirestore: an in-memory store of
// documents by path; each task completes on the main looper, as the real SDK's do.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

public class FirebaseFirestore {

    private static final FirebaseFirestore instance = new FirebaseFirestore();

    // Document path ("users/u1/mensajes/m1") to its fields
    final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    // Runs the operation on the store now; its outcome completes the task on the main looper.
    <T> Task<T> run(Callable<T> operation) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        Runnable completion;
        try {
            T result;
            synchronized (documents) {
                result = operation.call();
            }
            completion = () -> source.setResult(result);
        } catch (Exception e) {
            completion = () -> source.setException(e);
        }
        new Handler(Looper.getMainLooper()).post(completion);
        return source.getTask();
    }
}
