// Stand-in for com.google.firebase.database.Query (firebase-database), which is not served.
package com.google.firebase.database;

import java.util.List;

/**
 * A location of the in-memory tree, optionally with its children ordered by a child value.
 */
public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    final String orderBy;

    Query(FirebaseDatabase database, List<String> path, String orderBy) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
    }

    public Query orderByChild(String path) {
        return new Query(database, this.path, path);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(database.read(path), orderBy));
            }
        });
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addChildListener(path, orderBy, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeChildListener(listener);
    }
}
