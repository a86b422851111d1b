/*
 * Wires a MoviePlayer to the audio decoding path: it builds an AudioSampleRenderer from the
 * stream's format on the handler's looper, with itself as the renderer's listener. start moves the
 * pipeline into the first-frame state, then starts the renderer.
 */
package com.elvovia.ad.internal.movie.partialcache.audio;

import android.os.Handler;

import com.elvovia.ad.internal.movie.MoviePlayer;
import com.elvovia.ad.internal.movie.partialcache.AudioStream;

// Plays a movie player's audio stream: an AudioSampleRenderer decodes it on the handler's looper.
public final class AudioPipeline implements AudioRendererListener {

    // waiting for the audio's first output, which then runs the first-frame task.
    private static final int STATE_FIRST_FRAME = 4;

    public final MoviePlayer player;

    public final AudioStream audioStream;

    public final Handler handler;

    // numbered from 1; AudioResultHandler moves it to 6 once the audio has output.
    public int state;

    public final AudioSampleRenderer renderer;

    public AudioPipeline(MoviePlayer player, AudioStream audioStream, Handler handler) {
        this.player = player;
        this.audioStream = audioStream;
        this.handler = handler;
        this.state = 1;
        this.renderer = new AudioSampleRenderer(audioStream.format, handler.getLooper(), this);
    }

    public void start() {
        // Set before the renderer starts, so a first output finds the pipeline waiting for the
        // first frame; AudioPipelineTest shows that a first output in state 5 skips it.
        state = STATE_FIRST_FRAME;
        renderer.start();
    }
}
