/* Stand-in for the Firebase Realtime Database: an error a listener is told of; the in-memory database has none. */
package com.google.firebase.database;

public abstract class DatabaseError {

	public abstract String getMessage();
}
