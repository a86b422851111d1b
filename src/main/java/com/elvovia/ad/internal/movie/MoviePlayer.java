/*
 * Holds what the movie's playback tasks share: the handler they run on, the audio's first-output
 * state and the caller's ErrorListener. Errors from any path, such as those MovieTask catches, go
 * straight to that listener through reportError.
 */
package com.elvovia.ad.internal.movie;

import android.os.Handler;

import com.elvovia.ad.internal.AdException;
import com.elvovia.ad.internal.movie.exoplayer.ErrorListener;

// Plays the ad's movie from the partial cache and reports to the caller's ErrorListener.
public class MoviePlayer {

    // the audio's progress towards its first output.
    public static final class AudioState {
        // true until the audio decoder's first output.
        public boolean pending = true;
    }

    public final Handler handler;

    public final AudioState audioState;

    public final ErrorListener listener;

    public MoviePlayer(Handler handler, ErrorListener listener) {
        this.handler = handler;
        this.audioState = new AudioState();
        this.listener = listener;
    }

    public void reportError(AdException exception) {
        listener.handleError(exception);
    }
}
