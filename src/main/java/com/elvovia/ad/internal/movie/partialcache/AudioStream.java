/*
 * Pairs the audio's MediaFormat with a new, empty sample queue; callers enqueue samples into it,
 * and AudioPipeline builds its renderer from the format.
 */
package com.elvovia.ad.internal.movie.partialcache;

import android.media.MediaFormat;

import com.elvovia.ad.internal.movie.partialcache.audio.AudioSampleQueue;

// The movie's audio: its format and the samples queued for decoding.
public final class AudioStream {

    public final MediaFormat format;

    public final AudioSampleQueue sampleQueue;

    public AudioStream(MediaFormat format) {
        this.format = format;
        this.sampleQueue = new AudioSampleQueue();
    }
}
