// Stand-in for the player library (the app's bundled media player, whose names were shrunk).
package O;

import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;

import java.util.List;

// The player listener's default bodies: each takes the listener first and does nothing.
public final class A_2 {

    private A_2() {}

    public static void a(z_2.d_2 listener, b_2 audioAttributes) {}

    public static void b(z_2.d_2 listener, int audioSessionId) {}

    public static void c(z_2.d_2 listener, z_2.b_2 commands) {}

    public static void d(z_2.d_2 listener, Q.b_2 cueGroup) {}

    public static void e(z_2.d_2 listener, List cues) {}

    public static void f(z_2.d_2 listener, l_2 deviceInfo) {}

    public static void g(z_2.d_2 listener, int volume, boolean muted) {}

    public static void h(z_2.d_2 listener, z_2 player, z_2.c_2 events) {}

    public static void i(z_2.d_2 listener, boolean isLoading) {}

    public static void j(z_2.d_2 listener, boolean isPlaying) {}

    public static void k(z_2.d_2 listener, boolean isLoading) {}

    public static void l(z_2.d_2 listener, long positionMs) {}

    public static void m(z_2.d_2 listener, s_2 mediaItem, int reason) {}

    public static void n(z_2.d_2 listener, MediaMetadata mediaMetadata) {}

    public static void o(z_2.d_2 listener, Metadata metadata) {}

    public static void p(z_2.d_2 listener, boolean playWhenReady, int reason) {}

    public static void q(z_2.d_2 listener, y_2 playbackParameters) {}

    public static void s(z_2.d_2 listener, int reason) {}

    public static void t(z_2.d_2 listener, x_2 error) {}

    public static void u(z_2.d_2 listener, boolean playWhenReady, int playbackState) {}

    public static void v(z_2.d_2 listener, MediaMetadata mediaMetadata) {}

    public static void w(z_2.d_2 listener, int reason) {}

    public static void x(z_2.d_2 listener, z_2.e_2 oldPosition, z_2.e_2 newPosition, int reason) {}

    public static void y(z_2.d_2 listener) {}

    public static void z(z_2.d_2 listener, int repeatMode) {}

    public static void A(z_2.d_2 listener, long incrementMs) {}

    public static void B(z_2.d_2 listener, long incrementMs) {}

    public static void C(z_2.d_2 listener, boolean enabled) {}

    public static void D(z_2.d_2 listener, boolean enabled) {}

    public static void E(z_2.d_2 listener, int width, int height) {}

    public static void F(z_2.d_2 listener, D_2 timeline, int reason) {}

    public static void G(z_2.d_2 listener, F_2 parameters) {}

    public static void H(z_2.d_2 listener, G_2 tracks) {}

    public static void I(z_2.d_2 listener, K_2 videoSize) {}

    public static void J(z_2.d_2 listener, float volume) {}
}
