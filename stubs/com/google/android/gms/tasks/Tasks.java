/*
 * Builds already finished tasks whose listeners then run at once, whereas Google's Tasks post
 * listener calls to the main thread.
 */
package com.google.android.gms.tasks;

/** Stand-in for Google's finished tasks. */
public class Tasks {
    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<>(null, exception);
    }
}
