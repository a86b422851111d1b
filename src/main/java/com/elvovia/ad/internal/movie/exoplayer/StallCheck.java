/*
 * Pairs a deadline with an object identity, so each scheduled stall check can be told apart from
 * the others.
 */
package com.elvovia.ad.internal.movie.exoplayer;

// A pending stall check; also the token of its callbacks on the listener's handler.
public final class StallCheck {

    // on the SystemClock.uptimeMillis() clock.
    public final long deadlineMillis;

    public StallCheck(long deadlineMillis) {
        this.deadlineMillis = deadlineMillis;
    }
}
