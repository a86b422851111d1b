/*
 * Prints one run of each path instead of asserting anything: ExoMoviePlayer events sent through
 * the listener it registers on a proxy ExoPlayer, an AudioPipeline decoding three queued samples
 * into Robolectric's AudioTrack, and the two VAST error-code macros. Robolectric's loopers are
 * advanced by hand, so delayed or posted work runs only when the code idles them.
 */
package com.elvovia.ad;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import com.elvovia.ad.internal.AdException;
import com.elvovia.ad.internal.movie.MoviePlayer;
import com.elvovia.ad.internal.movie.exoplayer.ErrorListener;
import com.elvovia.ad.internal.movie.exoplayer.ExoMoviePlayer;
import com.elvovia.ad.internal.movie.exoplayer.ExoMoviePlayerTest;
import com.elvovia.ad.internal.movie.partialcache.AudioSample;
import com.elvovia.ad.internal.movie.partialcache.AudioStream;
import com.elvovia.ad.internal.movie.partialcache.audio.AudioPipeline;
import com.elvovia.ad.internal.view.AdView;
import com.renlarix.videoplayer.model.VastError;
import com.renlarix.videoplayer.tracking.ErrorCodeMinusOneMacro;
import com.renlarix.videoplayer.tracking.ErrorCodeZeroMacro;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Drives each job of the library once, as a caller would, and prints what comes back. Robolectric
 * is the Android host: its MediaCodec copies input to output and its AudioTrack reports what is
 * written. Run with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * Prints each event with the error's code and cause, so the order of events shows in the
     * output.
     */
    private final ErrorListener printer =
            new ErrorListener() {
                @Override
                public void handleError(AdException e) {
                    System.out.println("  handleError: " + e.errorCode + ", cause " + e.getCause());
                }

                @Override
                public void onBuffering() {
                    System.out.println("  onBuffering");
                }

                @Override
                public void onReady() {
                    System.out.println("  onReady");
                }

                @Override
                public void onEnded() {
                    System.out.println("  onEnded");
                }
            };

    @Test
    public void run() {
        System.out.println("ExoMoviePlayer, stall timeout 3000 ms:");
        List<Player.Listener> listeners = new ArrayList<>();
        new ExoMoviePlayer(
                ExoMoviePlayerTest.player(listeners),
                new AdView(RuntimeEnvironment.getApplication()),
                3000L,
                printer);
        // The only listener the proxy captured, the one ExoMoviePlayer registered; events are
        // pushed into it by hand.
        Player.Listener playerListener = listeners.get(0);
        playerListener.onPlaybackStateChanged(Player.STATE_BUFFERING);
        playerListener.onPlaybackStateChanged(Player.STATE_READY);
        playerListener.onPlaybackStateChanged(Player.STATE_ENDED);
        // Sent after ended, which shows that errors are forwarded whatever the playback state.
        playerListener.onPlayerError(
                new PlaybackException(
                        null, null, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED));
        System.out.println(" buffering that never turns ready, 4 s on the clock:");
        playerListener.onPlaybackStateChanged(Player.STATE_BUFFERING);
        // Four seconds is past the 3000 ms timeout; ExoMoviePlayerTest shows buffering past the
        // timeout reported once as a stall error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        System.out.println("MoviePlayer and its AudioPipeline, three samples:");
        // Prints every AudioTrack write, which happens on the worker's thread.
        ShadowAudioTrack.addAudioDataListener(
                (track, data, format) ->
                        System.out.println("  AudioTrack written: " + Arrays.toString(data)));
        Handler handler = new Handler(Looper.getMainLooper());
        AudioStream stream =
                new AudioStream(
                        MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 44100, 2));
        AudioPipeline pipeline = new AudioPipeline(new MoviePlayer(handler, printer), stream, handler);
        stream.sampleQueue.enqueue(new AudioSample(new byte[] {1, 2, 3, 4}, 0, 4, 0, false));
        stream.sampleQueue.enqueue(new AudioSample(new byte[] {5, 6, 7, 8}, 0, 4, 20000, false));
        // Empty and marked end of stream: size 0 at 40000 us.
        stream.sampleQueue.enqueue(new AudioSample(new byte[0], 0, 0, 40000, true));
        pipeline.start();
        // Runs the codec callbacks queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Samples at or past the deadline are held until drainUntil; AudioPipelineTest shows
        // drainUntil(0) letting samples at 0 and 20000 us through.
        pipeline.renderer.drainUntil(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The worker's own looper must be idled too, or its writes never run.
        shadowOf(pipeline.renderer.worker.thread.getLooper()).idle();
        // Prints false once the audio has had its first output.
        System.out.println("  audio pending: " + pipeline.player.audioState.pending);

        System.out.println("VAST error-code macros:");
        // Each macro is reached from Java through its Kotlin INSTANCE field and invoked with a new
        // VastError.
        System.out.println("  ErrorCodeMinusOneMacro: " + ErrorCodeMinusOneMacro.INSTANCE.invoke(new VastError()));
        System.out.println("  ErrorCodeZeroMacro: " + ErrorCodeZeroMacro.INSTANCE.invoke(new VastError()));
    }
}
