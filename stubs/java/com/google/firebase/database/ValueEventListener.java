// Stand-in for com.google.firebase.database.ValueEventListener (firebase-database), which is not served.
package com.google.firebase.database;

/**
 * Receives the value at a location.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
