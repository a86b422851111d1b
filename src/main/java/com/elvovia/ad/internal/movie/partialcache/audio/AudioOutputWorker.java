/*
 * Turns decoded PCM into sound: OutputFormatTask, OutputDataTask and WorkerReleaseTask run
 * setFormat, write and release on the worker's HandlerThread, so all AudioTrack calls happen on
 * one thread in the order posted. A format must arrive before any data, since write uses the track
 * that setFormat builds.
 */
package com.elvovia.ad.internal.movie.partialcache.audio;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.Nullable;

// Plays a renderer's decoded audio on an AudioTrack, on a thread of its own.
public final class AudioOutputWorker {

    public final AudioSampleRenderer renderer;

    public final String threadName;

    public HandlerThread thread;

    public Handler handler;

    // 1 until the thread is started, 2 once it is.
    public int state;

    @Nullable public AudioTrack track;

    public AudioOutputWorker(AudioSampleRenderer renderer) {
        this.renderer = renderer;
        this.threadName = "AudioOutputWorker";
        this.state = 1;
    }

    // sets up a 16-bit PCM track for the format's sample rate and channel count.
    public void setFormat(MediaFormat format) {
        // Releasing first means a format change replaces the old track instead of leaving two
        // open.
        releaseTrack();
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // A channel count of 1 gives mono and any other count gives stereo; the tests' 44100 Hz,
        // 2-channel format gives a stereo 16-bit track.
        int channelMask =
                format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) == 1
                        ? AudioFormat.CHANNEL_OUT_MONO
                        : AudioFormat.CHANNEL_OUT_STEREO;
        int encoding = AudioFormat.ENCODING_PCM_16BIT;
        track =
                new AudioTrack.Builder()
                        .setAudioFormat(
                                new AudioFormat.Builder()
                                        .setSampleRate(sampleRate)
                                        .setChannelMask(channelMask)
                                        .setEncoding(encoding)
                                        .build())
                        .setBufferSizeInBytes(
                                AudioTrack.getMinBufferSize(sampleRate, channelMask, encoding))
                        .setTransferMode(AudioTrack.MODE_STREAM)
                        .build();
        // Started at once, so streamed writes play as they arrive.
        track.play();
    }

    public void write(byte[] data) {
        // Writes the whole array; in MODE_STREAM this blocks until the track has taken it.
        track.write(data, 0, data.length);
    }

    // releases the track and ends the thread, dropping what is still queued for it.
    public void release() {
        releaseTrack();
        thread.quit();
    }

    private void releaseTrack() {
        if (track != null) {
            track.release();
            track = null;
        }
    }
}
