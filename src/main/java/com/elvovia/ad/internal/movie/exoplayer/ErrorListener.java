/*
 * Receives a movie player's errors and its buffering, ready and ended transitions, in the order
 * they happen.
 */
package com.elvovia.ad.internal.movie.exoplayer;

import com.elvovia.ad.internal.AdException;

// Hears a movie player's errors and playback state changes.
public interface ErrorListener {

    void handleError(AdException exception);

    void onBuffering();

    void onReady();

    void onEnded();
}
