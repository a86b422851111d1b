/*
 * Receives a CodecController's MediaCodec events on the controller's looper: inputs come with a
 * CodecHandle, outputs and format changes with the controller itself, and codec failures as
 * CODEC_CONTROLLER_ON_ERROR.
 */
package com.elvovia.ad.internal.movie.partialcache.mediacodec;

import android.media.MediaFormat;

import com.elvovia.ad.internal.AdException;

// Hears a CodecController's codec.
public interface CodecCallback {

    // returns whether the input buffer was taken; one that was not is offered again later.
    boolean onInputBufferAvailable(CodecHandle codecHandle, InputBuffer inputBuffer);

    void onOutputBufferAvailable(CodecController controller, OutputBuffer outputBuffer);

    void onOutputFormatChanged(CodecController controller, MediaFormat format);

    void onError(AdException exception);
}
