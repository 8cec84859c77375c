// Stand-in for com.google.firebase.database.DatabaseReference (firebase-database), which is not served.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * A path in the in-memory tree; writes apply at once.
 */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<String>(path);
        childPath.addAll(FirebaseDatabase.split(pathString));
        return new DatabaseReference(database, childPath);
    }

    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        database.write(path, value);
        // The returned task is already complete, whereas Firebase completes it only once the
        // server has accepted the write.
        return Tasks.forResult(null);
    }

    public FirebaseDatabase getDatabase() {
        return database;
    }

    @Override
    public String toString() {
        StringBuilder url = new StringBuilder("memory://firebase-database");
        for (String key : path) {
            url.append('/').append(key);
        }
        return url.toString();
    }
}
