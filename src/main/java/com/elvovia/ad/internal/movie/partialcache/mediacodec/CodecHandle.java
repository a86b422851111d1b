package com.elvovia.ad.internal.movie.partialcache.mediacodec;

// A codec, as its callbacks name it, so that a callback can tell which codec it comes from.
public interface CodecHandle {}
