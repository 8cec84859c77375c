// Stand-in for com.google.firebase.database.FirebaseDatabase (firebase-database), which is not
// served. One in-memory JSON tree per process: a value set is the value read, listeners are
// called on the main thread. If stubs/seed/firebase-database.json exists (relative to the working
// directory) the tree starts from it, as if other terminals had written it; "${today}" in the seed
// stands for the current date (yyyy-MM-dd), so the other terminals' parked orders are today's.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The database: a tree of maps (children sorted by key as Firebase sorts them) with String, Long,
 * Double and Boolean leaves. Objects written are turned into that tree with Jackson (getters and
 * public fields), and read back into classes the same way.
 */
public class FirebaseDatabase {

    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    /** Keys that are 32-bit integers first, in numeric order, then the others as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private static final File SEED = new File("stubs/seed/firebase-database.json");
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private static FirebaseDatabase instance;

    private Object root;
    private long pushCount;
    private final List<ChildRegistration> childListeners = new ArrayList<ChildRegistration>();

    private static class ChildRegistration {
        final List<String> path;
        final String orderBy;
        final ChildEventListener listener;

        ChildRegistration(List<String> path, String orderBy, ChildEventListener listener) {
            this.path = path;
            this.orderBy = orderBy;
            this.listener = listener;
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            // Needs no initialized FirebaseApp, whereas Firebase's getInstance throws
            // IllegalStateException when no default app exists; here the tree simply starts empty
            // when there is no seed file.
            instance = new FirebaseDatabase();
            if (SEED.isFile()) {
                try {
                    String seed = new String(java.nio.file.Files.readAllBytes(SEED.toPath()), "UTF-8")
                            .replace("${today}", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date()));
                    instance.root = normalize(MAPPER.readValue(seed, Object.class));
                } catch (IOException e) {
                    throw new IllegalStateException("Unreadable seed " + SEED, e);
                }
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<String>();
        if (path != null) {
            for (String key : path.split("/")) {
                if (!key.isEmpty()) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    synchronized Object read(List<String> path) {
        return copy(find(root, path));
    }

    synchronized void write(List<String> path, Object value) {
        Object normalized = normalize(value);
        List<Object> before = new ArrayList<Object>();
        for (ChildRegistration registration : childListeners) {
            before.add(read(registration.path));
        }
        root = put(root, path, 0, normalized);
        for (int i = 0; i < childListeners.size(); i++) {
            ChildRegistration registration = childListeners.get(i);
            notifyChildren(registration, before.get(i), read(registration.path));
        }
    }

    synchronized String pushKey() {
        char[] key = new char[20];
        long time = System.currentTimeMillis();
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (time % 64));
            time /= 64;
        }
        // Firebase fills these last twelve characters randomly; this stub uses a per-process
        // counter, so keys are unique within one run and rise in creation order, but the suffixes
        // restart from the same values in each run.
        long n = ++pushCount;
        for (int i = 19; i >= 8; i--) {
            key[i] = PUSH_CHARS.charAt((int) (n % 64));
            n /= 64;
        }
        return new String(key);
    }

    synchronized void addChildListener(List<String> path, String orderBy, final ChildEventListener listener) {
        ChildRegistration registration = new ChildRegistration(path, orderBy, listener);
        childListeners.add(registration);
        notifyChildren(registration, null, read(path));
    }

    synchronized void removeChildListener(ChildEventListener listener) {
        // Drops the listener from every location it was added at, not only from the calling
        // query's location as Firebase does, because registrations are matched by listener alone
        // and no path is passed in.
        for (int i = childListeners.size() - 1; i >= 0; i--) {
            if (childListeners.get(i).listener == listener) {
                childListeners.remove(i);
            }
        }
    }

    /**
     * Only added, changed and removed events are raised: onChildMoved is never called, unlike
     * Firebase, which calls it when a change moves a child to another place in the order.
     */
    private void notifyChildren(final ChildRegistration registration, Object before, Object after) {
        final Map<String, Object> old = before instanceof Map ? asMap(before) : Collections.<String, Object>emptyMap();
        final Map<String, Object> now = after instanceof Map ? asMap(after) : Collections.<String, Object>emptyMap();
        String previous = null;
        for (Map.Entry<String, Object> entry : ordered(now, registration.orderBy)) {
            final DataSnapshot snapshot = new DataSnapshot(entry.getValue(), null);
            final String previousName = previous;
            if (!old.containsKey(entry.getKey())) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        registration.listener.onChildAdded(snapshot, previousName);
                    }
                });
            } else if (!old.get(entry.getKey()).equals(entry.getValue())) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        registration.listener.onChildChanged(snapshot, previousName);
                    }
                });
            }
            previous = entry.getKey();
        }
        for (Map.Entry<String, Object> entry : old.entrySet()) {
            if (!now.containsKey(entry.getKey())) {
                final DataSnapshot snapshot = new DataSnapshot(entry.getValue(), null);
                post(new Runnable() {
                    @Override
                    public void run() {
                        registration.listener.onChildRemoved(snapshot);
                    }
                });
            }
        }
    }

    /** The children of a map node, by key, or by the value at orderBy inside each child. */
    static List<Map.Entry<String, Object>> ordered(Map<String, Object> children, final String orderBy) {
        List<Map.Entry<String, Object>> entries = new ArrayList<Map.Entry<String, Object>>(children.entrySet());
        if (orderBy != null) {
            final List<String> childPath = split(orderBy);
            Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                    int byValue = compareValues(find(a.getValue(), childPath), find(b.getValue(), childPath));
                    return byValue != 0 ? byValue : KEY_ORDER.compare(a.getKey(), b.getKey());
                }
            });
        }
        return entries;
    }

    /** Firebase's value order: null, false, true, numbers, strings, objects. */
    private static int compareValues(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        if (value instanceof String) {
            return 4;
        }
        return 5;
    }

    private static Object find(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = asMap(node).get(key);
        }
        return node;
    }

    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof TreeMap ? asTree(node) : new TreeMap<String, Object>(KEY_ORDER);
        String key = path.get(depth);
        Object child = put(map.get(key), path, depth + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Any value (bean, map, list, array, leaf) as a tree; null and empty objects become null. */
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            double d = number.doubleValue();
            if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte
                    || (d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15)) {
                return number.longValue();
            }
            return d;
        }
        if (value instanceof Map || value instanceof List) {
            TreeMap<String, Object> tree = new TreeMap<String, Object>(KEY_ORDER);
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    Object child = normalize(entry.getValue());
                    if (child != null) {
                        tree.put(String.valueOf(entry.getKey()), child);
                    }
                }
            } else {
                List<?> list = (List<?>) value;
                for (int i = 0; i < list.size(); i++) {
                    Object child = normalize(list.get(i));
                    if (child != null) {
                        tree.put(String.valueOf(i), child);
                    }
                }
            }
            return tree.isEmpty() ? null : tree;
        }
        return normalize(MAPPER.convertValue(value, Object.class));
    }

    /** The tree as Firebase hands it out: maps, lists (for 0..n keys), and leaves. */
    static Object export(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = asMap(node);
        int max = -1;
        boolean array = true;
        for (String key : map.keySet()) {
            Integer index = asInt(key);
            if (index == null || index < 0) {
                array = false;
                break;
            }
            max = Math.max(max, index);
        }
        if (array && max < 2 * map.size()) {
            List<Object> list = new ArrayList<Object>(Collections.nCopies(max + 1, null));
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                list.set(asInt(entry.getKey()), export(entry.getValue()));
            }
            return list;
        }
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            out.put(entry.getKey(), export(entry.getValue()));
        }
        return out;
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        TreeMap<String, Object> tree = new TreeMap<String, Object>(KEY_ORDER);
        for (Map.Entry<String, Object> entry : asMap(node).entrySet()) {
            tree.put(entry.getKey(), copy(entry.getValue()));
        }
        return tree;
    }

    private static Integer asInt(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? (int) value : null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object node) {
        return (Map<String, Object>) node;
    }

    @SuppressWarnings("unchecked")
    private static TreeMap<String, Object> asTree(Object node) {
        return (TreeMap<String, Object>) node;
    }
}
