/* Stand-in for Firebase Authentication: what a sign-in task gives. */
package com.google.firebase.auth;

public interface AuthResult {
}
