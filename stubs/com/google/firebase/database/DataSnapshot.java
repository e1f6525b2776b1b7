/* Stand-in for the Firebase Realtime Database client: one node of the JSON file's tree. */
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value == JSONObject.NULL ? null : value;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String name) {
        return new DataSnapshot(name, value instanceof JSONObject ? ((JSONObject) value).opt(name) : null);
    }

    /** The leaf's String, Number or Boolean; an inner node's JSONObject; null where nothing is. */
    public Object getValue() {
        // Firebase gives a Map of the children for an inner node, where this gives the JSONObject
        // itself.
        return value;
    }

    public String getKey() {
        return key;
    }

    /** The children in the database's key order: integer keys by value first, then the rest by text. */
    Iterable<DataSnapshot> getChildren() {
        List<String> keys = new ArrayList<>();
        if (value instanceof JSONObject) {
            for (Iterator<String> it = ((JSONObject) value).keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
        }
        keys.sort((a, b) -> {
            boolean intA = a.matches("-?\\d{1,9}"), intB = b.matches("-?\\d{1,9}");
            if (intA && intB) return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
            return intA != intB ? (intA ? -1 : 1) : a.compareTo(b);
        });
        List<DataSnapshot> children = new ArrayList<>();
        for (String name : keys) {
            children.add(child(name));
        }
        return children;
    }
}
