/*
 * Carries a new output format to the worker's thread, where setFormat releases any current track,
 * then builds and starts a new one.
 */
package com.elvovia.ad.internal.movie.partialcache.audio;

import android.media.MediaFormat;

// Hands a format to the worker on its thread.
public final class OutputFormatTask implements Runnable {

    public final AudioOutputWorker worker;

    public final MediaFormat format;

    public OutputFormatTask(AudioOutputWorker worker, MediaFormat format) {
        this.worker = worker;
        this.format = format;
    }

    @Override
    public void run() {
        worker.setFormat(format);
    }
}
