/*
 * Wraps an asynchronous MediaCodec, forwarding every codec callback on the given looper to the
 * CodecCallback. Free input buffers are queued and offered in the order the codec freed them; a
 * refused one holds back those behind it and is offered again every 10 ms. Output info is copied
 * before forwarding, and release clears pending retries before stopping the codec.
 */
package com.elvovia.ad.internal.movie.partialcache.mediacodec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.internal.AdException;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.movie.partialcache.AudioSample;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

// Runs a MediaCodec in asynchronous mode, its callbacks on the given looper, and hands each on
// to the CodecCallback.
public final class CodecController extends MediaCodec.Callback implements CodecHandle {

    // how long an input buffer that the callback did not take waits before it is offered again.
    private static final long INPUT_RETRY_MS = 10;

    public final MediaCodec codec;

    public final CodecCallback callback;

    public final Handler handler;

    // indices of the input buffers that the callback has not taken yet, oldest first.
    private final ArrayDeque<Integer> freeInputs = new ArrayDeque<>();

    /**
     * A single Runnable instance, so removeCallbacks matches the one posted by postDelayed; a new
     * method reference on each call would be a different object and would never be removed.
     */
    private final Runnable offerInputs = this::offerInputs;

    public CodecController(MediaCodec codec, CodecCallback callback, Looper looper) {
        this.codec = codec;
        this.callback = callback;
        this.handler = new Handler(looper);
        // Set here, before configure, because MediaCodec needs the callback in place before
        // configuring for asynchronous mode.
        codec.setCallback(this, handler);
    }

    // configures and starts the codec.
    public void configure(MediaFormat format, @Nullable Surface surface) {
        // No crypto and flags 0, so the codec is configured as a decoder.
        codec.configure(format, surface, null, 0);
        codec.start();
    }

    /**
     * Only the timestamp and end-of-stream flag come from the sample, so its bytes must already be
     * in the input buffer at offset 0; Example's empty last sample queues size 0 with
     * BUFFER_FLAG_END_OF_STREAM.
     */
    public void queueInputBuffer(InputBuffer inputBuffer, AudioSample sample, int size) {
        int flags = sample.endOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0;
        codec.queueInputBuffer(inputBuffer.index, 0, size, sample.timestampUs, flags);
    }

    public ByteBuffer getOutputBuffer(int index) {
        return codec.getOutputBuffer(index);
    }

    public void releaseOutputBuffer(OutputBuffer outputBuffer, boolean render) {
        codec.releaseOutputBuffer(outputBuffer.index, render);
    }

    public void release() {
        // Dropped first, so no retry offers an index of a released codec.
        handler.removeCallbacks(offerInputs);
        freeInputs.clear();
        // stopping first drops the codec's callbacks that are still queued.
        codec.stop();
        codec.release();
    }

    @Override
    public void onInputBufferAvailable(@NonNull MediaCodec mediaCodec, int index) {
        // Appended behind any refused indices, so buffers are still offered oldest first.
        freeInputs.addLast(index);
        offerInputs();
    }

    private void offerInputs() {
        // Cleared first, so a direct call and a pending retry never both run the loop.
        handler.removeCallbacks(offerInputs);
        while (!freeInputs.isEmpty()) {
            // Peeked, not polled, so a refused index stays at the front; with 0, 1 and 2 queued,
            // taking 0 and refusing 1 leaves 1 and 2 for the retry 10 ms later.
            int index = freeInputs.peekFirst();
            InputBuffer inputBuffer = new InputBuffer(index, codec.getInputBuffer(index));
            if (!callback.onInputBufferAvailable(this, inputBuffer)) {
                handler.postDelayed(offerInputs, INPUT_RETRY_MS);
                return;
            }
            freeInputs.pollFirst();
        }
    }

    @Override
    public void onOutputBufferAvailable(
            @NonNull MediaCodec mediaCodec, int index, @NonNull MediaCodec.BufferInfo info) {
        // the info is copied, as the output may be held after this call.
        MediaCodec.BufferInfo copy = new MediaCodec.BufferInfo();
        copy.set(info.offset, info.size, info.presentationTimeUs, info.flags);
        callback.onOutputBufferAvailable(this, new OutputBuffer(index, copy));
    }

    @Override
    public void onOutputFormatChanged(@NonNull MediaCodec mediaCodec, @NonNull MediaFormat format) {
        callback.onOutputFormatChanged(this, format);
    }

    @Override
    public void onError(@NonNull MediaCodec mediaCodec, @NonNull MediaCodec.CodecException e) {
        // The CodecException becomes the cause, with no message or inner AdException.
        callback.onError(new AdException(ErrorCode.CODEC_CONTROLLER_ON_ERROR, null, e, null));
    }
}
