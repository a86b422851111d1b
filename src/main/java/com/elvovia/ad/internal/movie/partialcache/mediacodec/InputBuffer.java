/*
 * Pairs a free input buffer's codec index with its ByteBuffer, which is filled before the buffer
 * is queued by that index.
 */
package com.elvovia.ad.internal.movie.partialcache.mediacodec;

import java.nio.ByteBuffer;

// A codec's input buffer, free to be filled.
public final class InputBuffer {

    public final int index;

    public final ByteBuffer buffer;

    public InputBuffer(int index, ByteBuffer buffer) {
        this.index = index;
        this.buffer = buffer;
    }
}
