package com.elvovia.ad.internal.movie.partialcache.audio;

// The role of what owns an AudioSampleRenderer and hears from it: the AudioPipeline.
public interface AudioRendererListener {}
