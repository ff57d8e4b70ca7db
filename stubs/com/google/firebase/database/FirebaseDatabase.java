// Stands in for Firebase's com.google.firebase.database.FirebaseDatabase: the whole tree kept in
// memory; listeners are called and tasks completed on the main looper, as the real SDK does.
// goOffline() runs the onDisconnect() actions queued so far, as the server does when a client drops.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.util.CustomClassMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    // Keys that read as 32-bit integers come first, in numeric order, then the rest as strings
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        boolean x = a.matches("-?(0|[1-9]\\d{0,9})") && Math.abs(Long.parseLong(a)) <= Integer.MAX_VALUE;
        boolean y = b.matches("-?(0|[1-9]\\d{0,9})") && Math.abs(Long.parseLong(b)) <= Integer.MAX_VALUE;
        if (x && y) return Long.compare(Long.parseLong(a), Long.parseLong(b));
        return x ? -1 : y ? 1 : a.compareTo(b);
    };

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    // A node is a map of child key to node (never empty) or a leaf value; null when nothing is there
    private Object root;
    // {path, listener, single-event flag}
    private final List<Object[]> listeners = new ArrayList<>();
    // {path, value}
    private final List<Object[]> onDisconnectWrites = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        // Any characters are accepted in a path here, while Firebase throws a DatabaseException
        // for a path containing '.', '#', '$', '[' or ']'.
        return new DatabaseReference(this, split(path));
    }

    public synchronized void goOffline() {
        for (Object[] write : onDisconnectWrites) {
            write(asPath(write[0]), write[1]);
        }
        onDisconnectWrites.clear();
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>(Arrays.asList(path.split("/")));
        parts.removeIf(String::isEmpty);
        return parts;
    }

    @SuppressWarnings("unchecked")
    private static List<String> asPath(Object path) {
        return (List<String>) path;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static Task<Void> completed() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        post(() -> source.setResult(null));
        return source.getTask();
    }

    // The app's value as a node: objects through the mapper, lists as maps keyed "0", "1", ...
    @SuppressWarnings("unchecked")
    static Object toNode(Object value) {
        Object plain = CustomClassMapper.convertToPlainJavaTypes(value);
        if (plain instanceof List) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (int i = 0; i < ((List<Object>) plain).size(); i++) map.put(String.valueOf(i), ((List<Object>) plain).get(i));
            plain = map;
        }
        if (!(plain instanceof Map)) return plain;
        TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> e : ((Map<String, Object>) plain).entrySet()) {
            Object child = toNode(e.getValue());
            if (child != null) node.put(e.getKey(), child);
        }
        return node.isEmpty() ? null : node;
    }

    @SuppressWarnings("unchecked")
    static Object get(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : new TreeMap<>();
    }

    synchronized Object read(List<String> path) {
        return get(root, path);
    }

    // Replaces the nodes along the path with new ones, so snapshots already taken keep their values
    synchronized void write(List<String> path, Object node) {
        Object old = root;
        // This stub applies every write and never rejects one. So no task fails and no listener's
        // onCancelled is ever called, unlike Firebase, where security rules can deny a read or a
        // write.
        root = put(root, path, 0, node);
        for (Object[] entry : new ArrayList<>(listeners)) {
            fire(asPath(entry[0]), entry[1], get(old, asPath(entry[0])), get(root, asPath(entry[0])), false);
        }
    }

    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) return value;
        TreeMap<String, Object> children = new TreeMap<>(KEY_ORDER);
        children.putAll(children(node));
        Object child = put(children.get(path.get(index)), path, index + 1, value);
        if (child == null) children.remove(path.get(index));
        else children.put(path.get(index), child);
        return children.isEmpty() ? null : children;
    }

    synchronized void queueOnDisconnect(List<String> path, Object node) {
        onDisconnectWrites.add(new Object[]{path, node});
    }

    synchronized void addListener(List<String> path, Object listener, boolean single) {
        if (!single) listeners.add(new Object[]{path, listener});
        fire(path, listener, null, get(root, path), true);
    }

    synchronized void removeListener(Object listener) {
        listeners.removeIf(entry -> entry[1] == listener);
    }

    private void fire(List<String> path, Object listener, Object before, Object after, boolean initial) {
        if (!initial && Objects.equals(before, after)) return;
        DatabaseReference ref = new DatabaseReference(this, path);
        if (listener instanceof ValueEventListener) {
            DataSnapshot snapshot = new DataSnapshot(ref, after);
            post(() -> ((ValueEventListener) listener).onDataChange(snapshot));
            return;
        }
        ChildEventListener childListener = (ChildEventListener) listener;
        Map<String, Object> old = children(before);
        Map<String, Object> now = children(after);
        for (Map.Entry<String, Object> e : old.entrySet()) {
            if (now.containsKey(e.getKey())) continue;
            DataSnapshot snapshot = new DataSnapshot(ref.child(e.getKey()), e.getValue());
            post(() -> childListener.onChildRemoved(snapshot));
        }
        String previous = null;
        for (Map.Entry<String, Object> e : now.entrySet()) {
            DataSnapshot snapshot = new DataSnapshot(ref.child(e.getKey()), e.getValue());
            String previousChildName = previous;
            if (!old.containsKey(e.getKey())) post(() -> childListener.onChildAdded(snapshot, previousChildName));
            else if (!old.get(e.getKey()).equals(e.getValue())) post(() -> childListener.onChildChanged(snapshot, previousChildName));
            previous = e.getKey();
        }
    }
}
