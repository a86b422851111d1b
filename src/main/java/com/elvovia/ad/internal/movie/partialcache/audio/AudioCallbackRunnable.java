/*
 * Runs a completion callback with the pipeline's audio stream. Any Throwable the callback throws
 * is turned into an AdException and reported to the pipeline's player instead of escaping the
 * thread that runs it.
 */
package com.elvovia.ad.internal.movie.partialcache.audio;

import androidx.annotation.NonNull;

import com.elvovia.ad.internal.AdException;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.movie.partialcache.CompletionCallback;

public final class AudioCallbackRunnable implements Runnable {

    @NonNull public final AudioPipeline pipeline;

    @NonNull public final CompletionCallback task;

    public AudioCallbackRunnable(@NonNull AudioPipeline pipeline, @NonNull AudioResultHandler task) {
        this.pipeline = pipeline;
        this.task = task;
    }

    @Override
    public final void run() {
        // Catching Throwable covers Errors as well as exceptions; each one is wrapped with the
        // original as its cause and never rethrown.
        try {
            task.onComplete(pipeline.audioStream);
        } catch (Throwable e) {
            AdException adException =
                    new AdException(
                            ErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_ERROR_AUDIO_PLAYER_UNCAUGHT_EXCEPTION,
                            null,
                            e,
                            null);
            pipeline.player.reportError(adException);
        }
    }
}
