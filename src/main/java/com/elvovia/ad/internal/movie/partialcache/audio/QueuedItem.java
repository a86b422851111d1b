package com.elvovia.ad.internal.movie.partialcache.audio;

import android.media.MediaFormat;

import androidx.annotation.Nullable;

import com.elvovia.ad.internal.movie.partialcache.mediacodec.OutputBuffer;

// Decoder output that is held back until it can be forwarded to the worker in order.
public final class QueuedItem {

    // 1 the output buffer is queued
    // 2 the media format is queued.
    public final int type;

    /**
     * Set only for type 1, while format is set only for type 2. The constructor does not check
     * this, but AudioSampleRenderer reads the field matching the type.
     */
    @Nullable
    public final OutputBuffer buffer;

    @Nullable
    public final MediaFormat format;

    public QueuedItem(
            int type,
            @Nullable OutputBuffer buffer,
            @Nullable MediaFormat format) {
        this.type = type;
        this.buffer = buffer;
        this.format = format;
    }
}
