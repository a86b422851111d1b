/*
 * Receives a finished task's data as an untyped Object.
 */
package com.elvovia.ad.internal.movie.partialcache;

// Called once a task is complete, with the task's data.
public interface CompletionCallback {

    void onComplete(Object taskData);
}
