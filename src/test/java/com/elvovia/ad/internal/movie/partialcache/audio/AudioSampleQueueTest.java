/*
 * Tests a queue that hands out audio samples in order while keeping dequeued ones as a played
 * history, so a seek can put them back and old history can be trimmed. The helpers build a queue
 * from timestamps and dequeue a given count; each test then reads the pending samples and
 * playedSamples deques directly.
 */
package com.elvovia.ad.internal.movie.partialcache.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvovia.ad.internal.movie.partialcache.AudioSample;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AudioSampleQueueTest {

    private static AudioSampleQueue queued(long... timestampsUs) {
        AudioSampleQueue queue = new AudioSampleQueue();
        for (long timestampUs : timestampsUs) {
            // Samples carry no data, so the timestamp is the only thing the assertions tell apart.
            queue.enqueue(new AudioSample(new byte[0], 0, 0, timestampUs, false));
        }
        return queue;
    }

    private static AudioSampleQueue played(int count, long... timestampsUs) {
        AudioSampleQueue queue = queued(timestampsUs);
        for (int i = 0; i < count; i++) {
            // Each dequeue moves the head sample into playedSamples, as the first test shows.
            queue.dequeue();
        }
        return queue;
    }

    private static List<Long> timestamps(ArrayDeque<AudioSample> samples) {
        List<Long> timestamps = new ArrayList<>();
        for (AudioSample sample : samples) {
            timestamps.add(sample.timestampUs);
        }
        return timestamps;
    }

    @Test
    public void dequeuesInOrderAndKeepsWhatWasPlayed() {
        AudioSampleQueue queue = queued(0, 20);
        queue.enqueue(new AudioSample(new byte[0], 0, 0, 40, true));

        assertEquals(0, queue.dequeue().timestampUs);
        assertEquals(20, queue.dequeue().timestampUs);
        assertEquals(Arrays.asList(0L, 20L), timestamps(queue.playedSamples));
        // The end-of-stream flag is already set once 40 is enqueued, before that sample is
        // dequeued.
        assertTrue(queue.endOfStream);
        assertEquals(40, queue.dequeue().timestampUs);
        assertNull(queue.dequeue());
    }

    @Test
    public void rewindToPutsBackThePlayedSamplesFromTheSeekPosition() {
        AudioSampleQueue queue = played(4, 0, 20, 40, 60);
        // Seeking to 30 restores 40 and 60, drops the earlier played samples, and returns 40, the
        // first restored timestamp.
        assertEquals(40, queue.rewindTo(30));
        assertEquals(Arrays.asList(40L, 60L), timestamps(queue.samples));
        assertTrue(queue.playedSamples.isEmpty());

        queue = played(2, 0, 20, 40);
        // A seek that lands exactly on a played timestamp restores that sample too.
        assertEquals(20, queue.rewindTo(20));
        assertEquals(Arrays.asList(20L, 40L), timestamps(queue.samples));

        queue = played(2, 0, 20);
        // No played sample is at or after 30, so the seek position itself comes back and nothing
        // is restored.
        assertEquals(30, queue.rewindTo(30));
        assertTrue(queue.samples.isEmpty());
    }

    @Test
    public void discardBeforeKeepsOneSampleBeforeTheLimit() {
        AudioSampleQueue queue = played(4, 0, 20, 40, 60);
        // With a limit of 45, 40 stays as the last sample before the limit.
        queue.discardBefore(45);
        assertEquals(Arrays.asList(40L, 60L), timestamps(queue.playedSamples));

        queue = played(2, 0, 20, 70, 80, 100);
        // Trimming also reaches pending samples: 70 goes and 80 stays as the one before 90.
        queue.discardBefore(90);
        assertTrue(queue.playedSamples.isEmpty());
        assertEquals(Arrays.asList(80L, 100L), timestamps(queue.samples));

        queue = played(2, 0, 20, 100);
        queue.discardBefore(90);
        assertEquals(Arrays.asList(20L), timestamps(queue.playedSamples));
        assertEquals(Arrays.asList(100L), timestamps(queue.samples));

        queue = played(1, 0, 20);
        // No sample reaches 90, so even 20 is dropped.
        queue.discardBefore(90);
        assertTrue(queue.playedSamples.isEmpty());
        assertTrue(queue.samples.isEmpty());
    }
}
