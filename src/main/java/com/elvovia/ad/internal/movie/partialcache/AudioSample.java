/*
 * Describes one encoded audio sample as a window into a byte array plus its timestamp and
 * end-of-stream mark; the array is kept by reference, not copied.
 */
package com.elvovia.ad.internal.movie.partialcache;

// One encoded audio sample: size bytes of data from offset, to be presented at timestampUs.
public final class AudioSample {

    public final byte[] data;

    public final int offset;

    public final int size;

    public final long timestampUs;

    // true for the stream's last sample.
    public final boolean endOfStream;

    public AudioSample(byte[] data, int offset, int size, long timestampUs, boolean endOfStream) {
        this.data = data;
        this.offset = offset;
        this.size = size;
        this.timestampUs = timestampUs;
        this.endOfStream = endOfStream;
    }
}
