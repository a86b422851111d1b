/*
 * Refers to a decoded output by its codec index and a copy of its BufferInfo; the index goes back
 * through CodecController.releaseOutputBuffer once the output is used.
 */
package com.elvovia.ad.internal.movie.partialcache.mediacodec;

import android.media.MediaCodec;

// A codec's output buffer, held by its index until it is released.
public final class OutputBuffer {

    public final int index;

    public final MediaCodec.BufferInfo info;

    public OutputBuffer(int index, MediaCodec.BufferInfo info) {
        this.index = index;
        this.info = info;
    }

    public boolean isEndOfStream() {
        // True when the end-of-stream bit is set, whatever other flags are present.
        return (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
    }

    public long presentationTimeUs() {
        return info.presentationTimeUs;
    }
}
