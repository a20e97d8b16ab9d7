/* Stand-in for the Firebase Realtime Database: a place in the in-memory tree of FirebaseDatabase. */
package com.google.firebase.database;

import java.util.Map;

public class DatabaseReference {

	private final FirebaseDatabase database;
	private final String path;

	DatabaseReference(FirebaseDatabase database, String path) {
		this.database = database;
		this.path = path;
	}

	public DatabaseReference child(String key) {
		return new DatabaseReference(database, path + "/" + key);
	}

	public DatabaseReference push() {
		return child(database.pushKey());
	}

	public void updateChildren(Map<String, Object> values) {
		database.updateChildren(path, values);
	}

	public void addChildEventListener(ChildEventListener listener) {
		database.addChildEventListener(path, listener);
	}

	public void removeEventListener(ChildEventListener listener) {
		database.removeChildEventListener(path, listener);
	}

	/**
	 * Calls the listener before returning; Firebase itself delivers the value later, on the main
	 * thread.
	 */
	public void addListenerForSingleValueEvent(ValueEventListener listener) {
		listener.onDataChange(database.snapshot(path));
	}
}
