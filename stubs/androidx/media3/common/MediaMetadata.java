// Stand-in for the player library (the app's bundled media player, whose names were shrunk).
package androidx.media3.common;

// A data type of the player library; only passed through.
public final class MediaMetadata {}
