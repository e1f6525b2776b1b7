/* Stand-in for the Firebase Realtime Database client: a path in the JSON file's tree. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class DatabaseReference {
    /** The child listeners added and not removed since: a removed one hears nothing more. */
    private static final Set<ChildEventListener> listening = Collections.newSetFromMap(new IdentityHashMap<>());
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path.isEmpty() ? name : path + "/" + name);
    }

    /** Answers once, on the main thread after this call has returned, with the node's snapshot. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        // The file is read now, during the call, and a missing or malformed file throws here,
        // where the Firebase client reports a failed read to the listener's onCancelled.
        DataSnapshot snapshot = read();
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
        return listener;
    }

    /** Answers onChildAdded for each existing child in key order, on the main thread, later, unless removed by then. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        DataSnapshot snapshot = read();
        listening.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!listening.contains(listener)) return;
            String previous = null;
            for (DataSnapshot child : snapshot.getChildren()) {
                listener.onChildAdded(child, previous);
                previous = child.getKey();
            }
        });
        return listener;
    }

    /**
     * Takes only child listeners here; Firebase's removeEventListener also accepts a
     * ValueEventListener.
     */
    public void removeEventListener(ChildEventListener listener) {
        listening.remove(listener);
    }

    private DataSnapshot read() {
        String file = System.getProperty("firebase.database.file", "stubs/database.json");
        DataSnapshot node;
        try {
            node = new DataSnapshot(null, new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(file + ": " + e.getMessage(), e);
        }
        for (String name : path.isEmpty() ? new String[0] : path.split("/")) {
            node = node.child(name);
        }
        return node;
    }
}
