/*
 * Runs a FirstFrameTask and turns anything it throws, Errors included, into an AdException
 * reported through this task's player.
 */
package com.elvovia.ad.internal.movie;

import com.elvovia.ad.internal.AdException;
import com.elvovia.ad.internal.ErrorCode;

// Runs a task on the player's handler, reporting any Throwable through the player.
public final class MovieTask implements Runnable {

    public final MoviePlayer player;

    public final FirstFrameTask task;

    public MovieTask(MoviePlayer player, FirstFrameTask task) {
        this.player = player;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Throwable e) {
            // Reported through this task's player, not the wrapped task's; AudioPipelineTest shows
            // a listener-less task's NullPointerException reaching the outer player's listener as
            // the cause, with no message or inner error.
            player.reportError(
                    new AdException(
                            ErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_ERROR_AUDIO_PLAYER_UNCAUGHT_EXCEPTION,
                            null,
                            e,
                            null));
        }
    }
}
