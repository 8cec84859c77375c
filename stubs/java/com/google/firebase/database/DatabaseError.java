// Stand-in for com.google.firebase.database.DatabaseError (firebase-database), which is not served.
package com.google.firebase.database;

/**
 * A failed read; the in-memory stand-in never reports one.
 */
public class DatabaseError {
}
