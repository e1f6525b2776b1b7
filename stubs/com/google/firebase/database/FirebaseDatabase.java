/*
 * Stand-in for the Firebase Realtime Database client, which no registry reached here serves.
 * The database's content is read from a JSON file: the system property firebase.database.file
 * names it, by default the sample stubs/database.json.
 */
package com.google.firebase.database;

public class FirebaseDatabase {
    /**
     * This returns a new object on each call, while Firebase reuses one instance.
     */
    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
