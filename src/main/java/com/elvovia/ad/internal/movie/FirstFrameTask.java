/*
 * Tells the player's listener that the movie is ready when run; MovieTask wraps it so anything it
 * throws is reported as an error.
 */
package com.elvovia.ad.internal.movie;

// The audio has its first output, so the movie is ready to show.
public final class FirstFrameTask implements Runnable {

    public final MoviePlayer player;

    public FirstFrameTask(MoviePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.listener.onReady();
    }
}
