/*
 * Carries one decoded chunk to the worker's thread, where it is written whole to the AudioTrack;
 * the array is held, not copied.
 */
package com.elvovia.ad.internal.movie.partialcache.audio;

// Hands decoded data to the worker on its thread.
public final class OutputDataTask implements Runnable {

    public final AudioOutputWorker worker;

    public final byte[] data;

    public OutputDataTask(AudioOutputWorker worker, byte[] data) {
        this.worker = worker;
        this.data = data;
    }

    @Override
    public void run() {
        worker.write(data);
    }
}
