// Stand-in for com.google.firebase.database.DataSnapshot (firebase-database), which is not served.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A copy of the tree at one location, taken when the listener was called.
 */
public class DataSnapshot {

    private final Object node;
    private final String orderBy;

    DataSnapshot(Object node, String orderBy) {
        this.node = node;
        this.orderBy = orderBy;
    }

    public boolean exists() {
        return node != null;
    }

    public Object getValue() {
        return FirebaseDatabase.export(node);
    }

    public <T> T getValue(Class<T> valueType) {
        // Converts through Jackson instead of Firebase's own class mapper, so Firebase annotations
        // such as @PropertyName and @Exclude have no effect on what is filled.
        return node == null ? null : FirebaseDatabase.MAPPER.convertValue(FirebaseDatabase.export(node), valueType);
    }

    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<DataSnapshot>();
        if (node instanceof Map) {
            for (Map.Entry<String, Object> entry : FirebaseDatabase.ordered((Map<String, Object>) node, orderBy)) {
                children.add(new DataSnapshot(entry.getValue(), null));
            }
        }
        return children;
    }
}
