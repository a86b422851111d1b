/*
 * Converts a one-based player state number to a zero-based ordinal by subtracting one, so state 1
 * gives 0 and state 4 gives 3.
 */
package com.elvovia.ad;

// Maps the players' state numbers, which count from 1, to ordinals, which count from 0.
public final class PlayerStateMapper {

    private PlayerStateMapper() {}

    public static int ordinalOf(int state) {
        return state - 1;
    }
}
