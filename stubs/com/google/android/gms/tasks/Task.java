/* Stand-in for Google Play services tasks: the outcome of a call that completes later. */
package com.google.android.gms.tasks;

public abstract class Task<T> {
}
