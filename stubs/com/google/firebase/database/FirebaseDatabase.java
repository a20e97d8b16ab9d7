/* Stand-in for the Firebase Realtime Database: a small working in-memory database, one tree of children in key order,
 * whose listeners are called at once on the caller's (main) thread. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

	private static final FirebaseDatabase instance = new FirebaseDatabase();

	private final TreeMap<String, Object> root = new TreeMap<>();
	private final Map<String, List<ChildEventListener>> childListeners = new HashMap<>();
	private long lastPushTime = 0;

	public static FirebaseDatabase getInstance() {
		return instance;
	}

	public DatabaseReference getReference(String path) {
		return new DatabaseReference(this, path);
	}

	/* A key that no other push has had, ordered after every earlier one. */
	String pushKey() {
		// Keys are "-" plus 16 hex digits, not Firebase's 20-character push IDs; both sort in push
		// order.
		lastPushTime = Math.max(System.currentTimeMillis() * 1000, lastPushTime + 1);
		return String.format("-%016x", lastPushTime);
	}

	Object get(String path) {
		Object node = root;
		for (String key : path.split("/")) {
			node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		}
		return node;
	}

	DataSnapshot snapshot(String path) {
		return new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), get(path));
	}

	void addChildEventListener(String path, ChildEventListener listener) {
		childListeners.computeIfAbsent(path, k -> new ArrayList<>()).add(listener);
		Object node = get(path);
		if (node instanceof TreeMap) {
			for (String key : new ArrayList<>(((TreeMap<String, ?>) node).keySet())) {
				tell(listener, path, key, false);
			}
		}
	}

	void removeChildEventListener(String path, ChildEventListener listener) {
		childListeners.getOrDefault(path, new ArrayList<>()).remove(listener);
	}

	/* Sets each child of path named in values to a copy of its value, then tells the child listeners at path and above. */
	@SuppressWarnings("unchecked")
	void updateChildren(String path, Map<String, Object> values) {
		List<Object[]> events = new ArrayList<>();
		for (Map.Entry<String, List<ChildEventListener>> at : childListeners.entrySet()) {
			String listened = at.getKey();
			List<String> keys = new ArrayList<>(values.keySet());
			if (!listened.equals(path)) {
				if (!path.startsWith(listened + "/")) continue;
				keys = List.of(path.substring(listened.length() + 1).split("/")[0]);
			}
			for (String key : keys) {
				events.add(new Object[] {at.getValue(), listened, key, get(listened + "/" + key) != null});
			}
		}
		TreeMap<String, Object> node = root;
		for (String key : path.split("/")) {
			Object child = node.get(key);
			if (!(child instanceof TreeMap)) node.put(key, child = new TreeMap<String, Object>());
			node = (TreeMap<String, Object>) child;
		}
		for (Map.Entry<String, Object> value : values.entrySet()) {
			// Null is stored and a slashed key kept whole; Firebase deletes the child and treats
			// such keys as paths.
			node.put(value.getKey(), copy(value.getValue(), true));
		}
		for (Object[] event : events) {
			for (ChildEventListener listener : new ArrayList<>((List<ChildEventListener>) event[0])) {
				tell(listener, (String) event[1], (String) event[2], (Boolean) event[3]);
			}
		}
	}

	private void tell(ChildEventListener listener, String path, String key, boolean changed) {
		String previous = ((TreeMap<String, ?>) get(path)).lowerKey(key);
		if (changed) listener.onChildChanged(snapshot(path + "/" + key), previous);
		else listener.onChildAdded(snapshot(path + "/" + key), previous);
	}

	/* A deep copy: maps in key order for the tree, plain hash maps for callers. */
	static Object copy(Object value, boolean sorted) {
		if (!(value instanceof Map)) return value;
		Map<String, Object> copy = sorted ? new TreeMap<>() : new HashMap<>();
		for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
			copy.put(entry.getKey().toString(), copy(entry.getValue(), sorted));
		}
		return copy;
	}
}
