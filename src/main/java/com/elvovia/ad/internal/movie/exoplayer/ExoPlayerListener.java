package com.elvovia.ad.internal.movie.exoplayer;

import O.A_2;
import O.F_2;
import O.G_2;
import O.K_2;
import O.s_2;
import O.x_2;
import O.y_2;
import O.z_2;

import V.w_2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;

import com.elvovia.ad.internal.AdException;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.view.AdView;

import java.util.List;

// A listener for ExoPlayer. Errors and playback state changes are forwarded to the error listener.
public final class ExoPlayerListener implements PlayerCallbackListener, z_2.d_2 {

    public final w_2 player;

    /**
     * Bound to the main looper, so stall checks posted through it run on the main thread.
     */
    public final Handler handler;

    /**
     * May be null.
     */
    public final Long timeoutMillis;

    public final AdView view;

    public final ErrorListener errorListener;

    // the stall check task currently scheduled on the handler, if any.
    public StallCheck pendingStallCheck;

    /**
     * The player's d method receives this listener before the handler, view, timeout and error
     * listener fields are assigned.
     */
    public ExoPlayerListener(
            w_2 player, AdView adView, @Nullable Long timeoutMillis, ErrorListener errorListener) {
        this.player = player;
        player.d(this);
        this.handler = new Handler(Looper.getMainLooper());
        this.view = adView;
        this.timeoutMillis = timeoutMillis;
        this.errorListener = errorListener;
        // A null pendingStallCheck means nothing is scheduled, and cancelStallCheck relies on
        // that.
        this.pendingStallCheck = null;
    }

    /**
     * This and the other one-line callbacks only pass their arguments on to A_2. Only
     * onPlayerError and onPlaybackStateChanged have behaviour of their own here.
     */
    public void onAudioAttributesChanged(O.b_2 audioAttributes) {
        A_2.a(this, audioAttributes);
    }

    public void onAudioSessionIdChanged(int i) {
        A_2.b(this, i);
    }

    @Override
    public void onAvailableCommandsChanged(z_2.b_2 commands) {
        A_2.c(this, commands);
    }

    @Override
    public void onCues(Q.b_2 cueGroup) {
        A_2.d(this, cueGroup);
    }

    @Override
    @Deprecated
    public void onCues(List cues) {
        A_2.e(this, cues);
    }

    @Override
    public void onDeviceInfoChanged(O.l_2 deviceInfo) {
        A_2.f(this, deviceInfo);
    }

    @Override
    public void onDeviceVolumeChanged(int i, boolean z) {
        A_2.g(this, i, z);
    }

    @Override
    public void onEvents(z_2 player, z_2.c_2 events) {
        A_2.h(this, player, events);
    }

    @Override
    public void onIsLoadingChanged(boolean z) {
        A_2.i(this, z);
    }

    @Override
    public void onIsPlayingChanged(boolean z) {
        A_2.j(this, z);
    }

    @Override
    @Deprecated
    public void onLoadingChanged(boolean z) {
        A_2.k(this, z);
    }

    public void onMaxSeekToPreviousPositionChanged(long j) {
        A_2.l(this, j);
    }

    @Override
    public void onMediaItemTransition(@Nullable s_2 mediaItem, int i) {
        A_2.m(this, mediaItem, i);
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetaData) {
        A_2.n(this, mediaMetaData);
    }

    @Override
    public void onMetadata(Metadata metadata) {
        A_2.o(this, metadata);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean z, int i) {
        A_2.p(this, z, i);
    }

    @Override
    public void onPlaybackParametersChanged(y_2 playbackParameters) {
        A_2.q(this, playbackParameters);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int i) {
        A_2.s(this, i);
    }

    // called when the player encounters an error.
    @Override
    public final void onPlayerError(x_2 error) {
        // map the player's error code to an ErrorCode and report it as an AdException.
        ErrorCode errorCode;
        // Codes are grouped by thousands: 1xxx general, 2xxx I/O, 3xxx parsing, 4xxx decoding,
        // 5xxx audio track and 6xxx DRM. Values not listed, such as 3000, 4000, 5000 or anything
        // above 6008, map to EXO_PLAYER_UNKNOWN_ERROR_CODE.
        switch(error.a) {
            case 1000: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_UNSPECIFIED;
                break;
            }
            case 1001: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_REMOTE_ERROR;
                break;
            }
            case 1002: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_BEHIND_LIVE_WINDOW;
                break;
            }
            case 1003: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_TIMEOUT;
                break;
            }
            case 1004: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_FAILED_RUNTIME_CHECK;
                break;
            }
            case 2000: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_IO_UNSPECIFIED;
                break;
            }
            case 2001: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_IO_NETWORK_CONNECTION_FAILED;
                break;
            }
            case 2002: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT;
                break;
            }
            case 2003: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE;
                break;
            }
            case 2004: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_IO_BAD_HTTP_STATUS;
                break;
            }
            case 2005: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_IO_FILE_NOT_FOUND;
                break;
            }
            case 2006: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_IO_NO_PERMISSION;
                break;
            }
            case 2007: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED;
                break;
            }
            case 2008: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE;
                break;
            }
            case 3001: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_PARSING_CONTAINER_MALFORMED;
                break;
            }
            case 3002: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_PARSING_MANIFEST_MALFORMED;
                break;
            }
            case 3003: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED;
                break;
            }
            case 3004: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED;
                break;
            }
            case 4001: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_DECODER_INIT_FAILED;
                break;
            }
            case 4002: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_DECODER_QUERY_FAILED;
                break;
            }
            case 4003: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_DECODING_FAILED;
                break;
            }
            case 4004: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES;
                break;
            }
            case 4005: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_DECODING_FORMAT_UNSUPPORTED;
                break;
            }
            case 5001: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_AUDIO_TRACK_INIT_FAILED;
                break;
            }
            case 5002: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_AUDIO_TRACK_WRITE_FAILED;
                break;
            }
            case 6000: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_DRM_UNSPECIFIED;
                break;
            }
            case 6001: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_DRM_SCHEME_UNSUPPORTED;
                break;
            }
            case 6002: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_DRM_PROVISIONING_FAILED;
                break;
            }
            case 6003: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_DRM_CONTENT_ERROR;
                break;
            }
            case 6004: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED;
                break;
            }
            case 6005: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_DRM_DISALLOWED_OPERATION;
                break;
            }
            case 6006: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_DRM_SYSTEM_ERROR;
                break;
            }
            case 6007: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_DRM_DEVICE_REVOKED;
                break;
            }
            case 6008: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_DRM_LICENSE_EXPIRED;
                break;
            }
            default: {
                errorCode = ErrorCode.EXO_PLAYER_UNKNOWN_ERROR_CODE;
                break;
            }
        }
        // The player error is kept as the cause so its details reach the handler. The cast
        // requires errorListener to be an ExoMoviePlayer, or a ClassCastException is thrown here.
        AdException adException = new AdException(errorCode, null, error, null);
        ((ExoMoviePlayer) errorListener).handleError(adException);
    }

    @Override
    public void onPlayerErrorChanged(@Nullable x_2 error) {
        A_2.t(this, error);
    }

    @Override
    @Deprecated
    public void onPlayerStateChanged(boolean z, int i) {
        A_2.u(this, z, i);
    }

    public void onPlaylistMetadataChanged(MediaMetadata mediaMetaData) {
        A_2.v(this, mediaMetaData);
    }

    @Override
    @Deprecated
    public void onPositionDiscontinuity(int i) {
        A_2.w(this, i);
    }

    @Override
    public void onPositionDiscontinuity(z_2.e_2 oldPosition, z_2.e_2 newPosition, int i) {
        A_2.x(this, oldPosition, newPosition, i);
    }

    @Override
    public void onRenderedFirstFrame() {
        A_2.y(this);
    }

    public void onRepeatModeChanged(int i) {
        A_2.z(this, i);
    }

    public void onSeekBackIncrementChanged(long j) {
        A_2.A(this, j);
    }

    public void onSeekForwardIncrementChanged(long j) {
        A_2.B(this, j);
    }

    public void onShuffleModeEnabledChanged(boolean z) {
        A_2.C(this, z);
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean z) {
        A_2.D(this, z);
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        // Values follow the media3 Player states. State 1 (idle) and any other value fall through
        // to default and reach no ExoMoviePlayer callback.
        switch (playbackState) {
            case 2: { // buffering
                ((ExoMoviePlayer) errorListener).onBuffering();
                break;
            }
            case 3: { // ready
                ((ExoMoviePlayer) errorListener).onReady();
                break;
            }
            case 4: { // ended
                ((ExoMoviePlayer) errorListener).onEnded();
                break;
            }
            default: {
                // other states are not handled; the formatted message is not used.
                String.format("onPlaybackStateChanged: %d", playbackState);
            }
        }
    }

    @Override
    public void onSurfaceSizeChanged(int i, int i2) {
        A_2.E(this, i, i2);
    }

    @Override
    public void onTimelineChanged(O.D_2 timeline, int i) {
        A_2.F(this, timeline, i);
    }

    public void onTrackSelectionParametersChanged(F_2 parameters) {
        A_2.G(this, parameters);
    }

    @Override
    public void onTracksChanged(G_2 tracks) {
        A_2.H(this, tracks);
    }

    @Override
    public void onVideoSizeChanged(K_2 videoSize) {
        A_2.I(this, videoSize);
    }

    @Override
    public void onVolumeChanged(float f) {
        A_2.J(this, f);
    }

    /**
     * Removes every callback posted with this StallCheck as its token, which includes the re-posts
     * made by checkStall. When nothing is pending this does nothing.
     */
    public final void cancelStallCheck() {
        // cancel existing stall check if any
        if (this.pendingStallCheck != null) {
            // Uses removeCallbacksAndMessages rather than removeCallbacks, because checkStall
            // posts a new lambda each time and only the token stays the same.
            this.handler.removeCallbacksAndMessages(this.pendingStallCheck);
            this.pendingStallCheck = null;
        }
    }

    /**
     * Polls every 500 ms until SystemClock.uptimeMillis() passes deadlineMillis, so the deadline
     * must be on the uptime clock. Example: a deadline 3000 ms ahead is reported on about the
     * seventh check. A time exactly equal to the deadline does not count as a stall. After
     * reporting, nothing is re-posted and polling stops.
     */
    public final void checkStall(StallCheck stallCheck) {
        if (SystemClock.uptimeMillis() > stallCheck.deadlineMillis) {
            // the deadline has passed, so report a stall timeout.
            AdException adException =
                    new AdException(
                        ErrorCode.FIVE_EXO_PLAYER_ERROR_STALL_TIMEOUT,
                        null,
                        null,
                        null);
            ((ExoMoviePlayer) this.errorListener).handleError(adException);
        } else {
            // check again 500ms later
            this.handler.postAtTime(
                    () -> checkStall(stallCheck),
                    stallCheck,
                    SystemClock.uptimeMillis() + 500);
        }
    }
}
