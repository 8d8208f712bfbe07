package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/** Stand-in for a Firebase database reference: a path in the in-memory tree; listeners hear its value on the main thread. */
public class DatabaseReference {
    private static final Map<String, Object> root = new TreeMap<>();
    private static final Map<ValueEventListener, String> listeners = new LinkedHashMap<>();
    private static long lastKey;
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String child) {
        return new DatabaseReference(path + "/" + child);
    }

    public DatabaseReference push() {
        synchronized (root) {
            lastKey = Math.max(lastKey + 1, System.currentTimeMillis());
            return child("k" + lastKey);
        }
    }

    public String getKey() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @SuppressWarnings("unchecked")
    public Task<Void> setValue(Object value) {
        ArrayList<Map.Entry<ValueEventListener, String>> heard = new ArrayList<>();
        synchronized (root) {
            String[] keys = path.split("/");
            Map<String, Object> node = root;
            for (int i = 0; i < keys.length - 1; i++) {
                Object next = node.get(keys[i]);
                if (!(next instanceof Map)) node.put(keys[i], next = new TreeMap<String, Object>());
                node = (Map<String, Object>) next;
            }
            if (value == null) node.remove(keys[keys.length - 1]);
            else node.put(keys[keys.length - 1], copy(value));
            for (Map.Entry<ValueEventListener, String> e : listeners.entrySet()) {
                String heardPath = e.getValue();
                if (heardPath.equals(path) || path.startsWith(heardPath + "/") || heardPath.startsWith(path + "/"))
                    heard.add(e);
            }
        }
        for (Map.Entry<ValueEventListener, String> e : heard) deliver(e.getKey(), null);
        return Tasks.forResult(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (root) {
            listeners.put(listener, path);
        }
        deliver(listener, null);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        deliver(listener, path);
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (root) {
            listeners.remove(listener);
        }
    }

    /** Posts the value at path to the listener; a null path means the path it listens to, if it still does. */
    private static void deliver(ValueEventListener listener, String path) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Object value = root;
            String at;
            synchronized (root) {
                at = path != null ? path : listeners.get(listener);
                if (at == null) return;
                for (String key : at.split("/"))
                    value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
                value = copy(value);
            }
            listener.onDataChange(new DataSnapshot(new DatabaseReference(at).getKey(), value));
        });
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
            if (e.getValue() != null) copy.put(String.valueOf(e.getKey()), copy(e.getValue()));
        return copy;
    }
}
