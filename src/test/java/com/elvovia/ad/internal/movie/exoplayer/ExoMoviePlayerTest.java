package com.elvovia.ad.internal.movie.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import O.x_2;
import O.z_2;

import V.w_2;

import android.os.Looper;

import com.elvovia.ad.internal.AdException;
import com.elvovia.ad.internal.view.AdView;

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

    private final List<String> heard = new ArrayList<>();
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
    private z_2.d_2 play(Long stallTimeoutMillis) {
        w_2 player = new w_2();
        new ExoMoviePlayer(
                player, new AdView(RuntimeEnvironment.getApplication()), stallTimeoutMillis, recorder);
        return player.listeners.get(0);
    }

    private static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playerErrorReachesTheCallerAsMappedAdException() {
        z_2.d_2 listener = play(null);
        x_2 error = new x_2(2001);
        listener.onPlayerError(error);
        listener.onPlayerError(new x_2(3000));

        assertEquals(
                Arrays.asList(
                        "EXO_PLAYER_ERROR_CODE_IO_NETWORK_CONNECTION_FAILED",
                        "EXO_PLAYER_UNKNOWN_ERROR_CODE"),
                heard);
        assertSame(error, errors.get(0).getCause());
    }

    @Test
    public void playbackStatesReachTheCallerAndIdleReachesNothing() {
        z_2.d_2 listener = play(null);
        for (int state = 1; state <= 4; state++) {
            listener.onPlaybackStateChanged(state);
        }
        passTime(10_000);

        assertEquals(Arrays.asList("buffering", "ready", "ended"), heard);
    }

    @Test
    public void bufferingPastTheTimeoutIsReportedOnceAsStall() {
        z_2.d_2 listener = play(3000L);
        listener.onPlaybackStateChanged(2);
        passTime(3000);
        assertEquals(Arrays.asList("buffering"), heard);

        passTime(500);
        passTime(5000);
        assertEquals(Arrays.asList("buffering", "FIVE_EXO_PLAYER_ERROR_STALL_TIMEOUT"), heard);
    }

    @Test
    public void noStallOnceReady() {
        z_2.d_2 listener = play(3000L);
        listener.onPlaybackStateChanged(2);
        passTime(1000);
        listener.onPlaybackStateChanged(3);
        passTime(10_000);

        assertEquals(Arrays.asList("buffering", "ready"), heard);
    }
}
