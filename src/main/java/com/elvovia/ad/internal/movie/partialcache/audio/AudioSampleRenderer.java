package com.elvovia.ad.internal.movie.partialcache.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.elvovia.ad.internal.AdException;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.movie.partialcache.AudioSample;
import com.elvovia.ad.internal.movie.partialcache.mediacodec.CodecCallback;
import com.elvovia.ad.internal.movie.partialcache.mediacodec.CodecController;
import com.elvovia.ad.internal.movie.partialcache.mediacodec.CodecHandle;
import com.elvovia.ad.internal.movie.partialcache.mediacodec.InputBuffer;
import com.elvovia.ad.internal.movie.partialcache.mediacodec.OutputBuffer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;

// receives audio samples, sends them into a MediaCodec audio decoder and passes the decoded output to a worker thread.
public final class AudioSampleRenderer implements CodecCallback, AudioDecoderListener {

    /**
     * One second in microseconds. Decoded output up to this far past the drain position is
     * forwarded, and later output waits in pendingOutputs. Example: drainUntil(5000000) sets the
     * deadline to 6000000.
     */
    private static final long PRE_DECODE_US = 1000000;

    private static final int DECODER_UNINITIALIZED = 1;
    private static final int DECODER_PREPARING = 2;
    private static final int DECODER_INITIALIZED = 3;
    private static final int DECODER_DECODING = 4;
    private static final int DECODER_ERROR = 5;
    private static final int DECODER_CLOSED = 6;

    public final MediaFormat format;

    public int state;

    public final Looper looper;

    public CodecController decoder;

    public AudioOutputWorker worker;

    public final AudioRendererListener pipeline;

    /**
     * start resets this to 0. Until the first drainUntil, any output with a non-negative
     * timestamp is held in pendingOutputs.
     */
    public long deadlineUs;

    /**
     * Holds decoder output in arrival order. Once anything is held, later buffers and format
     * changes queue behind it, so the worker receives them in decoder order.
     */
    public final ArrayDeque<QueuedItem> pendingOutputs;

    public AudioSampleRenderer(MediaFormat format, Looper looper, AudioPipeline pipeline) {
        this.format = format;
        this.state = DECODER_UNINITIALIZED;
        this.looper = looper;
        this.pipeline = pipeline;
        this.pendingOutputs = new ArrayDeque<>();
    }

    // report an error unless an error was already reported or the renderer is closed
    @Override
    public final void onError(AdException exception) {
        // Only the first error is reported. Further errors, and errors after close, are dropped.
        switch (this.state) {
            case DECODER_CLOSED:
            case DECODER_ERROR: {
                return;
            }
            default: {
                this.state = DECODER_ERROR;
                AdException adException =
                        new AdException(ErrorCode.AUDIO_SAMPLE_BUFFER_RENDERER_ON_ERROR, null, null, exception);
                ((AudioPipeline) this.pipeline).player.reportError(adException);
            }
        }
    }

    /**
     * From DECODER_ERROR the state moves to DECODER_CLOSED, so start cannot restart. Any other
     * active state returns to DECODER_UNINITIALIZED, which allows start again.
     */
    public final void release() {
        switch (this.state) {
            case DECODER_UNINITIALIZED:
            case DECODER_CLOSED: {
                return;
            }
            case DECODER_ERROR: {
                // after an error the renderer is marked as closed instead of uninitialized.
                this.state = DECODER_CLOSED;
                break;
            }
            default: {
                this.state = DECODER_UNINITIALIZED;
            }
        }

        // shutdown decoder
        if (this.decoder != null) {
            this.decoder.release();
            this.decoder = null;
        }

        // shutdown worker
        if (this.worker != null) {
            if (this.worker.handler != null) {
                // Posted at the front of the queue, so the release runs before output already
                // queued for the worker.
                this.worker.handler.postAtFrontOfQueue(new WorkerReleaseTask(worker));
            }
            worker = null;
        }

        // clear pending queue
        pendingOutputs.clear();
    }

    // provide input to the decoder.
    @Override
    public final boolean onInputBufferAvailable(CodecHandle codecHandle, InputBuffer inputBuffer) {
        // check decoder status
        switch (state) {
            case DECODER_UNINITIALIZED:
            case DECODER_ERROR:
            case DECODER_CLOSED: {
                return false;
            }
            default: {
                // Callbacks from a decoder other than the current one are ignored by comparing
                // identity.
                if (decoder != codecHandle) {
                    return false;
                }
            }
        }

        AudioSample as = ((AudioPipeline) pipeline).audioStream.sampleQueue.dequeue();
        if (as == null) {
            return false;
        }

        ByteBuffer b = inputBuffer.buffer;
        // Rewinding before the put makes the write start at 0, and rewinding after makes the
        // decoder read from 0. as.size must fit the buffer's capacity, or ByteBuffer.put throws
        // BufferOverflowException.
        b.rewind();
        b.put(as.data, as.offset, as.size);
        b.rewind();

        decoder.queueInputBuffer(inputBuffer, as, as.size);
        return true;
    }

    @Override
    public final void onOutputBufferAvailable(CodecController controller, OutputBuffer outputBuffer) {
        switch (this.state) {
            case DECODER_UNINITIALIZED:
            case DECODER_ERROR:
            case DECODER_CLOSED: {
                return;
            }
            default: {
                if (decoder != controller) {
                    return;
                }
            }
        }

        if (outputBuffer.isEndOfStream()) {
            // ignore end-of-stream for our purpose.
            return;
        }

        // Only the first non-end-of-stream output after start moves the state from PREPARING to
        // INITIALIZED. The pipeline is therefore notified once per start.
        boolean isPlaybackStarted = false;
        if (state == DECODER_PREPARING) {
            state = DECODER_INITIALIZED;
            isPlaybackStarted = true;
        }

        // Output is held if anything is already pending, so that it does not overtake earlier
        // items, or if it is at or past the deadline.
        if (!pendingOutputs.isEmpty() || outputBuffer.presentationTimeUs() >= deadlineUs) {
            pendingOutputs.addLast(new QueuedItem(1, outputBuffer, null));
        } else {
            // send filled audio frame to the worker thread, which will send it into the audio player
            AudioOutputWorker w = this.worker;
            int index = outputBuffer.index;
            MediaCodec.BufferInfo bufferInfo = outputBuffer.info;
            ByteBuffer codecOutput = this.decoder.getOutputBuffer(index);
            codecOutput.position(bufferInfo.offset);
            // The data is copied out before releaseOutputBuffer, because the codec may reuse the
            // buffer once it is released. The worker receives its own array.
            byte[] data = new byte[bufferInfo.size];
            codecOutput.get(data, 0, bufferInfo.size);
            this.decoder.releaseOutputBuffer(outputBuffer, false);
            w.handler.post(new OutputDataTask(w, data));
        }

        if (isPlaybackStarted) {
            // notify the pipeline on its handler that the decoder has produced output.
            AudioPipeline audioPipeline = (AudioPipeline) pipeline;
            AudioResultHandler resultHandler = new AudioResultHandler(audioPipeline);
            audioPipeline.handler.post(new AudioCallbackRunnable(audioPipeline, resultHandler));
        }
    }

    @Override
    public final void onOutputFormatChanged(CodecController controller, MediaFormat format) {
        switch (this.state) {
            case DECODER_UNINITIALIZED:
            case DECODER_ERROR:
            case DECODER_CLOSED: {
                return;
            }
            default: {
                if (this.decoder != controller) {
                    return;
                }
            }
        }

        if (pendingOutputs.isEmpty()) {
            AudioOutputWorker w = this.worker;
            w.handler.post(new OutputFormatTask(w, format));
        } else {
            pendingOutputs.addLast(new QueuedItem(2, null, format));
        }
    }

    // creates and configures the decoder and starts the worker.
    public final void start() {
        // Only runs from DECODER_UNINITIALIZED. If the codec cannot be created, the state stays
        // DECODER_PREPARING with no decoder, so further calls return early until release resets
        // it.
        if (this.state != DECODER_UNINITIALIZED) {
            return;
        }
        this.state = DECODER_PREPARING;
        this.deadlineUs = 0;
        this.pendingOutputs.clear();
        String mime = this.format.getString("mime");
        MediaCodec mediaCodec;
        try {
            mediaCodec = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            AdException adException =
                    new AdException(
                            ErrorCode.AUDIO_SAMPLE_BUFFER_RENDERER_ERROR_MEDIA_CODEC_CREATE_FAILED, null, e, null);
            ((AudioPipeline) this.pipeline).player.reportError(adException);
            return;
        }

        this.decoder = new CodecController(mediaCodec, this, this.looper);
        this.decoder.configure(this.format, null);

        this.worker = new AudioOutputWorker(this);

        // start the worker thread if it has not been started yet
        if (worker.state == 1) {
            worker.thread = new HandlerThread(worker.threadName);
            worker.thread.start();

            worker.handler = new Handler(worker.thread.getLooper());

            worker.state = 2;
            // The configured format is posted before any data, so the worker sees a format first.
            worker.handler.post(new OutputFormatTask(worker, this.format));
        }
    }

    /**
     * Does nothing until the decoder has produced its first output, which moves the state to
     * INITIALIZED.
     */
    public final void drainUntil(long timestampUs) {
        switch (state) {
            case DECODER_INITIALIZED:
            case DECODER_DECODING: {
                break;
            }
            default: {
                // don't run if we are not ready
                return;
            }
        }

        this.state = DECODER_DECODING;
        // Moving to DECODER_DECODING lets later calls drain as well. The deadline only moves with
        // the timestamp given, so an earlier timestamp lowers it again.
        this.deadlineUs = timestampUs + PRE_DECODE_US;

        // first, send pending entries into the audio player
        while (!pendingOutputs.isEmpty()) {
            QueuedItem head = pendingOutputs.peekFirst();
            long pts = head.type == 2 ? -1 : head.buffer.presentationTimeUs();

            // stop once the queued item reaches the deadline. format changes are always sent.
            if (pts >= deadlineUs) {
                break;
            }

            // remove from the queue before processing it in the audio player
            QueuedItem item = pendingOutputs.pollFirst();
            // A format item gets pts -1, which is below any deadline built from a non-negative
            // timestamp, so it is forwarded as soon as it reaches the head.
            if (item.type == 2) {
                AudioOutputWorker w = this.worker;
                w.handler.post(new OutputFormatTask(w, item.format));
                continue;
            }

            // send filled audio frame to the worker thread, which will send it into the audio player
            AudioOutputWorker w = this.worker;
            OutputBuffer outputBuffer = item.buffer;
            int index = outputBuffer.index;
            MediaCodec.BufferInfo bufferInfo = outputBuffer.info;
            ByteBuffer codecOutput = this.decoder.getOutputBuffer(index);
            codecOutput.position(bufferInfo.offset);
            byte[] data = new byte[bufferInfo.size];
            codecOutput.get(data, 0, bufferInfo.size);
            this.decoder.releaseOutputBuffer(outputBuffer, false);
            w.handler.post(new OutputDataTask(w, data));
        }
    }
}
