/*
 * Drives an AudioPipeline on Robolectric, whose MediaCodec copies input to output and whose
 * AudioTrack reports writes. Each sample's first byte is its number, so the written bytes show
 * which samples played and in what order, while the recorder notes readiness and errors. Codec
 * callbacks run on the main looper and writes on the worker's looper, so settle idles both, in
 * that order.
 */
package com.elvovia.ad.internal.movie.partialcache.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import com.elvovia.ad.internal.AdException;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.movie.FirstFrameTask;
import com.elvovia.ad.internal.movie.MoviePlayer;
import com.elvovia.ad.internal.movie.MovieTask;
import com.elvovia.ad.internal.movie.exoplayer.ErrorListener;
import com.elvovia.ad.internal.movie.partialcache.AudioSample;
import com.elvovia.ad.internal.movie.partialcache.AudioStream;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class AudioPipelineTest {

    private final List<String> heard = new ArrayList<>();
    private final List<AdException> errors = new ArrayList<>();
    /**
     * Synchronized because the audio-data listener is called on the writing thread, which is the
     * worker's.
     */
    private final List<Byte> written = Collections.synchronizedList(new ArrayList<>());

    private final ErrorListener recorder =
            new ErrorListener() {
                @Override
                public void handleError(AdException exception) {
                    errors.add(exception);
                }

                @Override
                public void onBuffering() {}

                @Override
                public void onReady() {
                    heard.add("ready");
                }

                @Override
                public void onEnded() {}
            };

    /**
     * Shared by the player and the pipeline, so both post to the main looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final AudioStream stream =
            new AudioStream(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 44100, 2));

    private final AudioPipeline pipeline =
            new AudioPipeline(new MoviePlayer(handler, recorder), stream, handler);

    @Before
    public void listenToAudioTracks() {
        // each sample's first byte is its number, so the written bytes tell their order.
        ShadowAudioTrack.addAudioDataListener(
                (track, data, format) -> written.add(data[0]));
    }

    private void enqueue(int number, long timestampUs) {
        stream.sampleQueue.enqueue(
                new AudioSample(new byte[] {(byte) number, 0}, 0, 2, timestampUs, false));
    }

    // runs the codec's callbacks, and then the worker's writes.
    private void settle() {
        // 50 ms covers several of the codec's 10 ms input retries, so samples enqueued after start
        // are still picked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        shadowOf(pipeline.renderer.worker.thread.getLooper()).idle();
    }

    @Test
    public void queuedSamplesArePlayedAndTheFirstOutputMakesTheMovieReady() {
        // Started before any samples exist, so the codec's inputs wait and are offered again.
        pipeline.start();
        settle();
        enqueue(1, 0);
        enqueue(2, 20_000);
        settle();
        // drainUntil(0) lets both samples, at 0 and 20000 us, through to the track.
        pipeline.renderer.drainUntil(0);
        settle();

        assertEquals(Arrays.asList((byte) 1, (byte) 2), written);
        assertEquals(Arrays.asList("ready"), heard);
        assertFalse(pipeline.player.audioState.pending);
        assertEquals(6, pipeline.state);
    }

    @Test
    public void firstOutputInTheSecondStateSkipsTheFirstFrameTask() {
        enqueue(1, 0);
        pipeline.start();
        // Forced after start but before the first output, to take the path that skips the
        // first-frame task.
        pipeline.state = 5;
        settle();

        assertTrue(heard.isEmpty());
        assertFalse(pipeline.player.audioState.pending);
        assertEquals(6, pipeline.state);
    }

    @Test
    public void outputAtOrPastTheDeadlineIsHeldUntilDrainUntilMovesIt() {
        enqueue(1, 0);
        enqueue(2, 2_000_000);
        enqueue(3, 2_500_000);
        pipeline.start();
        settle();
        // Nothing reaches the track before drainUntil is called.
        assertTrue(written.isEmpty());

        pipeline.renderer.drainUntil(0);
        settle();
        assertEquals(Arrays.asList((byte) 1), written);

        // A deadline of 1.5 s lets the 2 s sample through, but not the 2.5 s one.
        pipeline.renderer.drainUntil(1_500_000);
        settle();
        assertEquals(Arrays.asList((byte) 1, (byte) 2), written);

        pipeline.renderer.drainUntil(2_000_000);
        settle();
        assertEquals(Arrays.asList((byte) 1, (byte) 2, (byte) 3), written);
    }

    @Test
    public void onlyTheFirstErrorIsReportedAndReleaseAfterItCloses() {
        pipeline.start();
        AdException first = new AdException(ErrorCode.CODEC_CONTROLLER_ON_ERROR, null, null, null);
        pipeline.renderer.onError(first);
        // The same error reported twice is passed on once.
        pipeline.renderer.onError(first);

        assertEquals(1, errors.size());
        assertEquals(ErrorCode.AUDIO_SAMPLE_BUFFER_RENDERER_ON_ERROR, errors.get(0).errorCode);
        // The codec's exception is kept as inner, under the renderer's own code.
        assertSame(first, errors.get(0).inner);

        pipeline.renderer.release();
        // After an error, release followed by start leaves no decoder.
        pipeline.renderer.start();
        assertNull(pipeline.renderer.decoder);
    }

    @Test
    public void releaseLetsTheRendererStartAgain() {
        enqueue(1, 0);
        pipeline.start();
        pipeline.renderer.release();
        // Runs the main-looper work still pending from the first start before the restart.
        shadowOf(Looper.getMainLooper()).idle();
        pipeline.renderer.start();
        settle();

        // The restarted renderer still reaches ready exactly once, with no error.
        assertEquals(Arrays.asList("ready"), heard);
        assertTrue(errors.isEmpty());
    }

    @Test
    public void throwablesOnTheHandlersAreReportedThroughThePlayer() {
        // a player without a handler can't post the first-frame task.
        AudioPipeline broken = new AudioPipeline(new MoviePlayer(null, recorder), stream, handler);
        broken.state = 4;
        // Called directly rather than posted, so the throw happens inside AudioCallbackRunnable,
        // which must report it; this is the first of the two expected errors.
        new AudioCallbackRunnable(broken, new AudioResultHandler(broken)).run();

        // nor can a first-frame task whose player has no listener tell it.
        new MovieTask(pipeline.player, new FirstFrameTask(new MoviePlayer(handler, null))).run();

        assertEquals(2, errors.size());
        for (AdException error : errors) {
            assertEquals(
                    ErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_ERROR_AUDIO_PLAYER_UNCAUGHT_EXCEPTION,
                    error.errorCode);
            // Each cause is the thrown NullPointerException, wrapped unchanged.
            assertTrue(error.getCause() instanceof NullPointerException);
        }
    }
}
