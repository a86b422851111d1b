/*
 * Bridges an ExoPlayer's callbacks to an ErrorListener and runs a deadline-based stall poll on the
 * main thread. The constructor registers this object with the player. From then on, onPlayerError
 * turns each player error into an AdException keyed by an ErrorCode, and onPlaybackStateChanged
 * turns the buffering, ready and ended states into onBuffering, onReady and onEnded calls.
 * checkStall polls every 500 ms on the main-looper handler until a StallCheck's deadline passes,
 * then reports a stall timeout. cancelStallCheck removes queued polls keyed by pendingStallCheck.
 * Every other Player.Listener override only delegates to the interface default.
 */
package com.elvovia.ad.internal.movie.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.Cue;
import androidx.media3.common.text.CueGroup;
import androidx.media3.exoplayer.ExoPlayer;

import com.elvovia.ad.internal.AdException;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.view.AdView;

import java.util.List;

// A listener for ExoPlayer. Errors and playback state changes are forwarded to the error listener.
public final class ExoPlayerListener implements PlayerCallbackListener, Player.Listener {

    /**
     * Player whose events arrive here; the constructor registers this object with it through
     * addListener.
     */
    public final ExoPlayer player;

    /**
     * Bound to the main looper, so the polls that checkStall posts run on the main thread
     * whichever thread built this object.
     */
    public final Handler handler;

    public final Long timeoutMillis;

    public final AdView view;

    /**
     * Receives every AdException this class builds, from onPlayerError and checkStall, plus the
     * buffering, ready and ended notifications from onPlaybackStateChanged.
     */
    public final ErrorListener errorListener;

    // the stall check task currently scheduled on the handler, if any.
    public StallCheck pendingStallCheck;

    /**
     * The player's addListener receives this listener before the handler, view, timeout and error
     * listener fields are assigned.
     */
    public ExoPlayerListener(
            ExoPlayer player,
            AdView adView,
            @Nullable Long timeoutMillis,
            ErrorListener errorListener) {
        this.player = player;
        player.addListener(this);
        // Looper.getMainLooper returns the main thread's looper, so this handler can be created
        // from any thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.view = adView;
        this.timeoutMillis = timeoutMillis;
        this.errorListener = errorListener;
        // No stall check is pending at construction, so cancelStallCheck does nothing until
        // pendingStallCheck is assigned.
        this.pendingStallCheck = null;
    }

    /**
     * This and the other one-line callbacks only pass their arguments on to the Player.Listener
     * defaults. Only onPlayerError and onPlaybackStateChanged have behaviour of their own here.
     */
    @Override
    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        Player.Listener.super.onAudioAttributesChanged(audioAttributes);
    }

    /**
     * Player.Listener's default methods have empty bodies, so these delegating overrides have no
     * observable effect.
     */
    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
        Player.Listener.super.onAudioSessionIdChanged(audioSessionId);
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands commands) {
        Player.Listener.super.onAvailableCommandsChanged(commands);
    }

    @Override
    public void onCues(CueGroup cueGroup) {
        Player.Listener.super.onCues(cueGroup);
    }

    @Override
    @Deprecated
    public void onCues(List<Cue> cues) {
        Player.Listener.super.onCues(cues);
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        Player.Listener.super.onDeviceInfoChanged(deviceInfo);
    }

    @Override
    public void onDeviceVolumeChanged(int volume, boolean muted) {
        Player.Listener.super.onDeviceVolumeChanged(volume, muted);
    }

    /**
     * The player calls onEvents after the individual callbacks of the same batch; this listener
     * does its work in those individual callbacks, not here.
     */
    @Override
    public void onEvents(Player player, Player.Events events) {
        Player.Listener.super.onEvents(player, events);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        Player.Listener.super.onIsLoadingChanged(isLoading);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.Listener.super.onIsPlayingChanged(isPlaying);
    }

    @Override
    @Deprecated
    public void onLoadingChanged(boolean isLoading) {
        Player.Listener.super.onLoadingChanged(isLoading);
    }

    @Override
    public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        Player.Listener.super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs);
    }

    @Override
    public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
        Player.Listener.super.onMediaItemTransition(mediaItem, reason);
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetaData) {
        Player.Listener.super.onMediaMetadataChanged(mediaMetaData);
    }

    @Override
    public void onMetadata(Metadata metadata) {
        Player.Listener.super.onMetadata(metadata);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    // called when the player encounters an error.
    @Override
    public final void onPlayerError(PlaybackException error) {
        // map the player's error code to an ErrorCode and report it as an AdException.
        ErrorCode errorCode;
        // errorCode is an int constant of PlaybackException. Each listed value maps to the
        // ErrorCode with the same suffix; for example, ERROR_CODE_IO_BAD_HTTP_STATUS becomes
        // EXO_PLAYER_ERROR_CODE_IO_BAD_HTTP_STATUS.
        switch (error.errorCode) {
            case PlaybackException.ERROR_CODE_UNSPECIFIED: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_UNSPECIFIED;
                break;
            }
            case PlaybackException.ERROR_CODE_REMOTE_ERROR: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_REMOTE_ERROR;
                break;
            }
            case PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_BEHIND_LIVE_WINDOW;
                break;
            }
            case PlaybackException.ERROR_CODE_TIMEOUT: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_TIMEOUT;
                break;
            }
            case PlaybackException.ERROR_CODE_FAILED_RUNTIME_CHECK: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_FAILED_RUNTIME_CHECK;
                break;
            }
            case PlaybackException.ERROR_CODE_IO_UNSPECIFIED: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_IO_UNSPECIFIED;
                break;
            }
            case PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_IO_NETWORK_CONNECTION_FAILED;
                break;
            }
            case PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT;
                break;
            }
            case PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE;
                break;
            }
            case PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_IO_BAD_HTTP_STATUS;
                break;
            }
            case PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_IO_FILE_NOT_FOUND;
                break;
            }
            case PlaybackException.ERROR_CODE_IO_NO_PERMISSION: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_IO_NO_PERMISSION;
                break;
            }
            case PlaybackException.ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED;
                break;
            }
            case PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE;
                break;
            }
            case PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_PARSING_CONTAINER_MALFORMED;
                break;
            }
            case PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_PARSING_MANIFEST_MALFORMED;
                break;
            }
            case PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED;
                break;
            }
            case PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED;
                break;
            }
            case PlaybackException.ERROR_CODE_DECODER_INIT_FAILED: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_DECODER_INIT_FAILED;
                break;
            }
            case PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_DECODER_QUERY_FAILED;
                break;
            }
            case PlaybackException.ERROR_CODE_DECODING_FAILED: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_DECODING_FAILED;
                break;
            }
            case PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES;
                break;
            }
            case PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_DECODING_FORMAT_UNSUPPORTED;
                break;
            }
            case PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_AUDIO_TRACK_INIT_FAILED;
                break;
            }
            case PlaybackException.ERROR_CODE_AUDIO_TRACK_WRITE_FAILED: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_AUDIO_TRACK_WRITE_FAILED;
                break;
            }
            case PlaybackException.ERROR_CODE_DRM_UNSPECIFIED: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_DRM_UNSPECIFIED;
                break;
            }
            case PlaybackException.ERROR_CODE_DRM_SCHEME_UNSUPPORTED: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_DRM_SCHEME_UNSUPPORTED;
                break;
            }
            case PlaybackException.ERROR_CODE_DRM_PROVISIONING_FAILED: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_DRM_PROVISIONING_FAILED;
                break;
            }
            case PlaybackException.ERROR_CODE_DRM_CONTENT_ERROR: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_DRM_CONTENT_ERROR;
                break;
            }
            case PlaybackException.ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED;
                break;
            }
            case PlaybackException.ERROR_CODE_DRM_DISALLOWED_OPERATION: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_DRM_DISALLOWED_OPERATION;
                break;
            }
            case PlaybackException.ERROR_CODE_DRM_SYSTEM_ERROR: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_DRM_SYSTEM_ERROR;
                break;
            }
            case PlaybackException.ERROR_CODE_DRM_DEVICE_REVOKED: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_DRM_DEVICE_REVOKED;
                break;
            }
            case PlaybackException.ERROR_CODE_DRM_LICENSE_EXPIRED: {
                errorCode = ErrorCode.EXO_PLAYER_ERROR_CODE_DRM_LICENSE_EXPIRED;
                break;
            }
            // Any code not matched above lands here. errorCode is therefore assigned on every
            // path, and the failure is still reported rather than dropped.
            default: {
                errorCode = ErrorCode.EXO_PLAYER_UNKNOWN_ERROR_CODE;
                break;
            }
        }
        // The player error is kept as the cause so its details reach the handler.
        AdException adException = new AdException(errorCode, null, error, null);
        // Reporting happens synchronously inside the player callback. This method neither stops
        // the player nor cancels a pending stall check.
        errorListener.handleError(adException);
    }

    /**
     * The player also calls this with null when an error is cleared. Reporting lives only in
     * onPlayerError, which receives the same non-null errors, so reporting here as well would send
     * each error twice.
     */
    @Override
    public void onPlayerErrorChanged(@Nullable PlaybackException error) {
        Player.Listener.super.onPlayerErrorChanged(error);
    }

    /**
     * Deprecated combined callback. State reporting is done in onPlaybackStateChanged, which the
     * player calls for the same transitions.
     */
    @Override
    @Deprecated
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public void onPlaylistMetadataChanged(MediaMetadata mediaMetaData) {
        Player.Listener.super.onPlaylistMetadataChanged(mediaMetaData);
    }

    @Override
    @Deprecated
    public void onPositionDiscontinuity(int reason) {
        Player.Listener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onPositionDiscontinuity(
            Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
    }

    @Override
    public void onRenderedFirstFrame() {
        Player.Listener.super.onRenderedFirstFrame();
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.Listener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
        Player.Listener.super.onSeekBackIncrementChanged(seekBackIncrementMs);
    }

    @Override
    public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
        Player.Listener.super.onSeekForwardIncrementChanged(seekForwardIncrementMs);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
    }

    /**
     * BUFFERING, READY and ENDED each map to one errorListener call. The player calls this only
     * when the state changes, but a state can recur: BUFFERING, then READY, then BUFFERING calls
     * onBuffering twice.
     */
    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        switch (playbackState) {
            case Player.STATE_BUFFERING: {
                errorListener.onBuffering();
                break;
            }
            case Player.STATE_READY: {
                errorListener.onReady();
                break;
            }
            case Player.STATE_ENDED: {
                errorListener.onEnded();
                break;
            }
            // STATE_IDLE, which the player enters for example after an error or a stop, arrives
            // here and produces no call.
            default: {
                // other states are not handled.
            }
        }
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        Player.Listener.super.onSurfaceSizeChanged(width, height);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.Listener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
        Player.Listener.super.onTrackSelectionParametersChanged(parameters);
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        Player.Listener.super.onTracksChanged(tracks);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        Player.Listener.super.onVideoSizeChanged(videoSize);
    }

    @Override
    public void onVolumeChanged(float volume) {
        Player.Listener.super.onVolumeChanged(volume);
    }

    /**
     * Stops the repeating poll started through checkStall, provided pendingStallCheck holds the
     * same StallCheck object that was passed to checkStall.
     */
    public final void cancelStallCheck() {
        // cancel existing stall check if any
        if (this.pendingStallCheck != null) {
            // removeCallbacksAndMessages drops every queued runnable and message whose token is
            // this object. checkStall posts each retry with its StallCheck as the token, so only
            // that poll chain is removed.
            this.handler.removeCallbacksAndMessages(this.pendingStallCheck);
            // Clearing the field turns a second cancel into a no-op.
            this.pendingStallCheck = null;
        }
    }

    /**
     * Polls the uptime clock against the check's deadline and reposts itself every 500 ms until
     * the deadline passes. For example, with deadlineMillis 10000 and a first run at 9800, a retry
     * is posted for 10300; that run sees 10300 > 10000 and reports
     * FIVE_EXO_PLAYER_ERROR_STALL_TIMEOUT.
     */
    public final void checkStall(StallCheck stallCheck) {
        // The comparison is strict, so a run at exactly the deadline schedules one more poll.
        // SystemClock.uptimeMillis does not advance during deep sleep, so time spent asleep does
        // not count toward the deadline.
        if (SystemClock.uptimeMillis() > stallCheck.deadlineMillis) {
            // the deadline has passed, so report a stall timeout.
            AdException adException =
                    new AdException(
                        ErrorCode.FIVE_EXO_PLAYER_ERROR_STALL_TIMEOUT,
                        null,
                        null,
                        null);
            // No retry is posted after this report, so the poll chain ends here; pendingStallCheck
            // is left as it was.
            this.errorListener.handleError(adException);
        } else {
            // check again 500ms later
            this.handler.postAtTime(
                    () -> checkStall(stallCheck),
                    stallCheck,
                    SystemClock.uptimeMillis() + 500);
        }
    }
}
