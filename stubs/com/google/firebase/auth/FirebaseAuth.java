/* Stand-in for Firebase Authentication (a sign-in service): nobody is signed in until signed in here; no password is checked. */
package com.google.firebase.auth;

public class FirebaseAuth {

	private static final FirebaseAuth instance = new FirebaseAuth();

	private FirebaseUser currentUser;

	public static FirebaseAuth getInstance() {
		return instance;
	}

	public FirebaseUser getCurrentUser() {
		return currentUser;
	}

	/**
	 * Returns no Task, unlike Firebase.
	 */
	public void signInWithEmailAndPassword(String email, String password) {
		currentUser = new FirebaseUser(email);
	}
}
