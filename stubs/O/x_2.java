// Stand-in for the player library (the app's bundled media player, whose names were shrunk).
package O;

// The player library's playback error.
public class x_2 extends Exception {

    // the error code, such as 2001 for a failed network connection.
    public final int a;

    public x_2(int a) {
        this.a = a;
    }
}
