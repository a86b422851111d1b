/*
 * Run on the worker's thread, this frees the AudioTrack and quits that thread, discarding writes
 * still queued behind it.
 */
package com.elvovia.ad.internal.movie.partialcache.audio;

// Releases the worker on its thread.
public final class WorkerReleaseTask implements Runnable {

    public final AudioOutputWorker worker;

    public WorkerReleaseTask(AudioOutputWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        worker.release();
    }
}
