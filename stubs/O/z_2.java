// Stand-in for the player library (the app's bundled media player, whose names were shrunk).
package O;

import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;

import java.util.List;

// The player type.
public interface z_2 {

    // available commands
    final class b_2 {}

    // a set of events
    final class c_2 {}

    // a position
    final class e_2 {}

    // The player's listener.
    interface d_2 {
        void onAvailableCommandsChanged(b_2 commands);

        void onCues(Q.b_2 cueGroup);

        @Deprecated
        void onCues(List cues);

        void onDeviceInfoChanged(l_2 deviceInfo);

        void onDeviceVolumeChanged(int volume, boolean muted);

        void onEvents(z_2 player, c_2 events);

        void onIsLoadingChanged(boolean isLoading);

        void onIsPlayingChanged(boolean isPlaying);

        @Deprecated
        void onLoadingChanged(boolean isLoading);

        void onMediaItemTransition(s_2 mediaItem, int reason);

        void onMediaMetadataChanged(MediaMetadata mediaMetadata);

        void onMetadata(Metadata metadata);

        void onPlayWhenReadyChanged(boolean playWhenReady, int reason);

        void onPlaybackParametersChanged(y_2 playbackParameters);

        void onPlaybackSuppressionReasonChanged(int reason);

        void onPlayerError(x_2 error);

        void onPlayerErrorChanged(x_2 error);

        @Deprecated
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        @Deprecated
        void onPositionDiscontinuity(int reason);

        void onPositionDiscontinuity(e_2 oldPosition, e_2 newPosition, int reason);

        void onRenderedFirstFrame();

        void onSkipSilenceEnabledChanged(boolean enabled);

        void onPlaybackStateChanged(int playbackState);

        void onSurfaceSizeChanged(int width, int height);

        void onTimelineChanged(D_2 timeline, int reason);

        void onTracksChanged(G_2 tracks);

        void onVideoSizeChanged(K_2 videoSize);

        void onVolumeChanged(float volume);
    }
}
