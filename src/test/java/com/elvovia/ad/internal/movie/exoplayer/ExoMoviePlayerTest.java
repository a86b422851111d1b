/*
 * Checks ExoMoviePlayer without a real ExoPlayer: a proxy keeps the listener the movie player
 * registers, each test pushes ExoPlayer events into it, and a recorder logs what reaches the
 * caller. Time moves only when passTime advances Robolectric's main looper, so stall timing is
 * exact to the millisecond.
 */
package com.elvovia.ad.internal.movie.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.elvovia.ad.internal.AdException;
import com.elvovia.ad.internal.view.AdView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExoMoviePlayerTest {

    /**
     * Every event in arrival order, with errors by their code name, so one list checks both
     * content and order.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * The error objects themselves, kept for checking causes.
     */
    private final List<AdException> errors = new ArrayList<>();

    private final ErrorListener recorder =
            new ErrorListener() {
                @Override
                public void handleError(AdException exception) {
                    errors.add(exception);
                    heard.add(exception.errorCode.name());
                }

                @Override
                public void onBuffering() {
                    heard.add("buffering");
                }

                @Override
                public void onReady() {
                    heard.add("ready");
                }

                @Override
                public void onEnded() {
                    heard.add("ended");
                }
            };

    // the listener that the movie player registered with the player.
    private Player.Listener play(Long stallTimeoutMillis) {
        List<Player.Listener> listeners = new ArrayList<>();
        // Not stored; the registered listener keeps it reachable and is the only way to drive it.
        new ExoMoviePlayer(
                player(listeners),
                new AdView(RuntimeEnvironment.getApplication()),
                stallTimeoutMillis,
                recorder);
        return listeners.get(0);
    }

    // An ExoPlayer that only keeps the listeners that it is given; the events are sent by hand.
    public static ExoPlayer player(List<Player.Listener> listeners) {
        // Every call returns null and only addListener has an effect, so listener registration is
        // all the proxy simulates.
        return (ExoPlayer)
                Proxy.newProxyInstance(
                        ExoPlayer.class.getClassLoader(),
                        new Class<?>[] {ExoPlayer.class},
                        (proxy, method, args) -> {
                            if (method.getName().equals("addListener")) {
                                listeners.add((Player.Listener) args[0]);
                            }
                            return null;
                        });
    }

    private static void passTime(long millis) {
        // Advances the main looper's clock by millis, running everything due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playerErrorReachesTheCallerAsMappedAdException() {
        Player.Listener listener = play(null);
        PlaybackException error =
                new PlaybackException(
                        null, null, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED);
        listener.onPlayerError(error);
        // A raw code of 3000, which the test expects to be reported under the unknown-code name.
        listener.onPlayerError(new PlaybackException(null, null, 3000));

        assertEquals(
                Arrays.asList(
                        "EXO_PLAYER_ERROR_CODE_IO_NETWORK_CONNECTION_FAILED",
                        "EXO_PLAYER_UNKNOWN_ERROR_CODE"),
                heard);
        // The PlaybackException itself is kept as the cause.
        assertSame(error, errors.get(0).getCause());
    }

    @Test
    public void playbackStatesReachTheCallerAndIdleReachesNothing() {
        Player.Listener listener = play(null);
        // States 1 to 4 run idle, buffering, ready and ended; idle adds nothing, and with no
        // timeout the 10 s wait brings no stall.
        for (int state = 1; state <= 4; state++) {
            listener.onPlaybackStateChanged(state);
        }
        passTime(10_000);

        assertEquals(Arrays.asList("buffering", "ready", "ended"), heard);
    }

    @Test
    public void bufferingPastTheTimeoutIsReportedOnceAsStall() {
        Player.Listener listener = play(3000L);
        listener.onPlaybackStateChanged(Player.STATE_BUFFERING);
        // At exactly the 3000 ms deadline, nothing is reported yet.
        passTime(3000);
        assertEquals(Arrays.asList("buffering"), heard);

        passTime(500);
        // Another 5.5 s brings just one stall entry, not one for each timeout that has passed.
        passTime(5000);
        assertEquals(Arrays.asList("buffering", "FIVE_EXO_PLAYER_ERROR_STALL_TIMEOUT"), heard);
    }

    @Test
    public void noStallOnceReady() {
        Player.Listener listener = play(3000L);
        listener.onPlaybackStateChanged(Player.STATE_BUFFERING);
        passTime(1000);
        // Ready at 1000 ms cancels the check, so the next 10 s bring no stall.
        listener.onPlaybackStateChanged(Player.STATE_READY);
        passTime(10_000);

        assertEquals(Arrays.asList("buffering", "ready"), heard);
    }
}
