/* Stand-in for the Firebase Realtime Database client: a failed read. The JSON file never fails one. */
package com.google.firebase.database;

/**
 * Has no members here, unlike Firebase's class, which carries a code and a message.
 */
public class DatabaseError {
}
