package com.elvovia.ad.internal.movie.partialcache.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.internal.movie.partialcache.AudioSample;

import java.util.ArrayDeque;
import java.util.Iterator;

// This class keeps track of audio samples. The audio samples can be queued or played. This class also keeps track
// of the past played samples, which allows the rewind operation later.
public final class AudioSampleQueue {
    /**
     * Samples waiting to be decoded, oldest first.
     */
    @NonNull public final ArrayDeque<AudioSample> samples;

    /**
     * Samples already handed out by dequeue, oldest first, kept so rewindTo can put them back.
     */
    @NonNull public final ArrayDeque<AudioSample> playedSamples;

    // true if we have met audio sample with the end of stream flag.
    public boolean endOfStream;

    // timestamp of the last sample queued into this queue.
    public long lastTimeUs;

    // initially true; not changed by this class.
    public boolean accepting;

    public AudioSampleQueue() {
        this.samples = new ArrayDeque<>();
        this.playedSamples = new ArrayDeque<>();
        this.endOfStream = false;
        this.lastTimeUs = 0;
        this.accepting = true;
    }

    // Queue the audio sample.
    public final void enqueue(AudioSample sample) {
        this.samples.addLast(sample);
        // Holds the most recently enqueued sample's timestamp, which is not necessarily the
        // largest.
        lastTimeUs = sample.timestampUs;
        // Once set, endOfStream stays true until clear() resets it.
        if (sample.endOfStream) {
            endOfStream = true;
        }
    }

    // Dequeue the next audio sample and remember it as played.
    @Nullable
    public final AudioSample dequeue() {
        // Returns null when nothing is queued. The played history keeps growing until rewindTo,
        // discardBefore or clear trims it.
        AudioSample sample = samples.pollFirst();
        if (sample != null) {
            playedSamples.addLast(sample);
        }
        return sample;
    }

    // Clear the audio samples.
    public final void clear() {
        samples.clear();
        playedSamples.clear();
        endOfStream = false;
        lastTimeUs = 0;
    }

    // Rewind the audio sample queue to the given time. Returns the timestamp of the first sample in the queue, after rewinding performed.
    public final long rewindTo(long seekPosUs) {
        // put back samples into the audio sample queue
        while (!playedSamples.isEmpty()
                && seekPosUs <= playedSamples.peekLast().timestampUs) {
            samples.addFirst(playedSamples.pollLast());
        }

        // all audio samples that are retained in the `playedSamples` can be discarded now.
        playedSamples.clear();

        // Example: played samples at 0, 20, 40 and 60 us with a seek to 30. The samples at 60 and
        // 40 move back in order, 0 and 20 are dropped, and 40 is returned. With <=, a sample
        // exactly at the seek position is put back too. If the queue ends up empty, seekPosUs
        // itself is returned.
        return !samples.isEmpty() ? samples.peekFirst().timestampUs : seekPosUs;
    }

    /**
     * Trims history so that at most one sample before limit is kept, plus every sample at or after
     * it.
     */
    public final void discardBefore(long limit) {
        // iterate over played samples and check the first sample that is equal to or greater than the limit.
        Iterator<AudioSample> it = playedSamples.iterator();
        int asId;
        for (asId = 0; it.hasNext(); ++asId) {
            AudioSample as = it.next();
            if (as.timestampUs >= limit) {
                break;
            }
        }

        if (asId == playedSamples.size()) {
            // All played samples are before the limit. Try to discard samples from queued samples.
            Iterator<AudioSample> qit = samples.iterator();
            int qasId;
            for (qasId = 0; qit.hasNext(); ++qasId) {
                AudioSample qas = qit.next();
                if (qas.timestampUs >= limit) {
                    break;
                }
            }
            if (qasId == samples.size()) {
                // if all queued samples are before the limit as well, discard all remaining samples in the queue.
                playedSamples.clear();
                samples.clear();
            } else if (qasId == 0) {
                // queued samples' first sample is already equal to or greater than the limit, which is fine.
                // Only the last item in the playedSamples queue is kept. Remove the rest.
                while (playedSamples.size() > 1) {
                    playedSamples.pollFirst();
                }
            } else {
                // discard samples from the queued samples while keeping one sample before the `limit` timestamp.
                playedSamples.clear();
                int rqasId = qasId;

                // Example: queued 70, 80, 100 with limit 90 gives qasId 2. One sample is polled
                // (70), so 80 stays as the sample before the limit.
                while (rqasId-- > 1) {
                    samples.pollFirst(); // discard
                }
            }
        } else {
            // Keep the [asId - 1]-th sample and discard samples before the [asId - 1]-th sample.
            int playedSamplesId = asId;

            // Example: played 0, 20, 40, 60 with limit 45 gives asId 3. Two samples are polled (0
            // and 20), leaving 40 and 60. When asId is 0, nothing is removed.
            while (playedSamplesId-- > 1) {
                playedSamples.pollFirst(); // discard
            }
        }
    }
}
