package com.elvovia.ad.internal.movie.exoplayer;

// The role of a listener that a movie player registers with its player.
public interface PlayerCallbackListener {}
