// Stands in for Firebase's com.google.firebase.storage.StorageTask: a Task whose work runs on the
// main looper unless cancelled first.
package com.google.firebase.storage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class StorageTask<ResultT> extends Task<ResultT> {

    private final CancellationTokenSource cancellation = new CancellationTokenSource();
    private final TaskCompletionSource<ResultT> source = new TaskCompletionSource<>(cancellation.getToken());
    private final Task<ResultT> task = source.getTask();
    private volatile boolean cancelled;

    StorageTask() {
    }

    void start(Callable<ResultT> work) {
        // Runs the work on the main thread through the main looper, whereas Firebase Storage moves
        // its transfers onto its own background threads, so a slow call here holds up the UI.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cancelled) return;
            try {
                source.trySetResult(work.call());
            } catch (Exception e) {
                source.trySetException(e);
            }
        });
    }

    public boolean cancel() {
        if (task.isComplete()) return false;
        cancelled = true;
        cancellation.cancel();
        return true;
    }

    @Override public boolean isComplete() { return task.isComplete(); }
    @Override public boolean isSuccessful() { return task.isSuccessful(); }
    @Override public boolean isCanceled() { return task.isCanceled(); }
    @Override public ResultT getResult() { return task.getResult(); }
    @Override public <X extends Throwable> ResultT getResult(Class<X> type) throws X { return task.getResult(type); }
    @Override public Exception getException() { return task.getException(); }

    /**
     * Returns this typed as Task, whereas Firebase's StorageTask returns StorageTask from its
     * listener methods, so chained calls here lose the StorageTask type.
     */
    @Override public Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> l) { task.addOnSuccessListener(l); return this; }
    @Override public Task<ResultT> addOnSuccessListener(Executor e, OnSuccessListener<? super ResultT> l) { task.addOnSuccessListener(e, l); return this; }
    @Override public Task<ResultT> addOnSuccessListener(Activity a, OnSuccessListener<? super ResultT> l) { task.addOnSuccessListener(a, l); return this; }
    @Override public Task<ResultT> addOnFailureListener(OnFailureListener l) { task.addOnFailureListener(l); return this; }
    @Override public Task<ResultT> addOnFailureListener(Executor e, OnFailureListener l) { task.addOnFailureListener(e, l); return this; }
    @Override public Task<ResultT> addOnFailureListener(Activity a, OnFailureListener l) { task.addOnFailureListener(a, l); return this; }
    @Override public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> l) { task.addOnCompleteListener(l); return this; }
    @Override public Task<ResultT> addOnCompleteListener(Executor e, OnCompleteListener<ResultT> l) { task.addOnCompleteListener(e, l); return this; }
    @Override public Task<ResultT> addOnCompleteListener(Activity a, OnCompleteListener<ResultT> l) { task.addOnCompleteListener(a, l); return this; }
    @Override public Task<ResultT> addOnCanceledListener(OnCanceledListener l) { task.addOnCanceledListener(l); return this; }
    @Override public Task<ResultT> addOnCanceledListener(Executor e, OnCanceledListener l) { task.addOnCanceledListener(e, l); return this; }
    @Override public Task<ResultT> addOnCanceledListener(Activity a, OnCanceledListener l) { task.addOnCanceledListener(a, l); return this; }

    @Override public <R> Task<R> continueWith(Continuation<ResultT, R> c) { return task.continueWith(c); }
    @Override public <R> Task<R> continueWith(Executor e, Continuation<ResultT, R> c) { return task.continueWith(e, c); }
    @Override public <R> Task<R> continueWithTask(Continuation<ResultT, Task<R>> c) { return task.continueWithTask(c); }
    @Override public <R> Task<R> continueWithTask(Executor e, Continuation<ResultT, Task<R>> c) { return task.continueWithTask(e, c); }
    @Override public <R> Task<R> onSuccessTask(SuccessContinuation<ResultT, R> c) { return task.onSuccessTask(c); }
    @Override public <R> Task<R> onSuccessTask(Executor e, SuccessContinuation<ResultT, R> c) { return task.onSuccessTask(e, c); }
}
