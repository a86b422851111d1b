package com.elvovia.ad.internal.movie.partialcache.audio;

// The role of what takes an audio decoder's output: the AudioSampleRenderer.
public interface AudioDecoderListener {}
