/*
 * Sits between the ExoPlayer and the caller: the ExoPlayerListener built here reports back to this
 * object, which manages the stall check and then forwards each event to the caller's listener. A
 * stall check is armed only on buffering and only when a timeout was given; ready, ended and
 * errors cancel it before forwarding.
 */
package com.elvovia.ad.internal.movie.exoplayer;

import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.media3.exoplayer.ExoPlayer;

import com.elvovia.ad.internal.AdException;
import com.elvovia.ad.internal.view.AdView;

// Plays the ad's movie on an ExoPlayer, watches it for stalls and passes its events on to the
// caller's ErrorListener.
public final class ExoMoviePlayer implements ErrorListener {

    public final ExoPlayerListener playerListener;

    public final ErrorListener listener;

    /**
     * @param stallTimeoutMillis how long buffering may last before it is reported as a stall;
     *     null for no stall check.
     */
    public ExoMoviePlayer(
            ExoPlayer player,
            AdView adView,
            @Nullable Long stallTimeoutMillis,
            ErrorListener listener) {
        this.listener = listener;
        // Given this object as its listener, so the player's events pass through the methods below
        // before reaching the caller.
        this.playerListener = new ExoPlayerListener(player, adView, stallTimeoutMillis, this);
    }

    @Override
    public void handleError(AdException exception) {
        playerListener.cancelStallCheck();
        listener.handleError(exception);
    }

    @Override
    public void onBuffering() {
        if (playerListener.timeoutMillis != null) {
            // Each buffering event replaces any earlier check; with uptime at 10000 ms and a 3000
            // ms timeout, the new deadline is 13000.
            playerListener.cancelStallCheck();
            StallCheck stallCheck =
                    new StallCheck(SystemClock.uptimeMillis() + playerListener.timeoutMillis);
            playerListener.pendingStallCheck = stallCheck;
            playerListener.checkStall(stallCheck);
        }
        listener.onBuffering();
    }

    @Override
    public void onReady() {
        playerListener.cancelStallCheck();
        listener.onReady();
    }

    @Override
    public void onEnded() {
        playerListener.cancelStallCheck();
        listener.onEnded();
    }
}
