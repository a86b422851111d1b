// Stand-in for the player library (the app's bundled media player, whose names were shrunk).
package Q;

// A data type of the player library (a cue group); only passed through.
public final class b_2 {}
