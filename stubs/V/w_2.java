// Stand-in for the player library (the app's bundled media player, whose names were shrunk).
package V;

import O.z_2;

import java.util.ArrayList;
import java.util.List;

// The player. No playback is rebuilt here: it only keeps the listeners that it is given.
public class w_2 implements z_2 {

    public final List<z_2.d_2> listeners = new ArrayList<>();

    // adds a listener.
    public void d(z_2.d_2 listener) {
        listeners.add(listener);
    }
}
