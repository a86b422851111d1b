package com.elvovia.ad.internal.movie.partialcache.audio;

import androidx.annotation.NonNull;

import com.elvovia.ad.PlayerStateMapper;
import com.elvovia.ad.internal.movie.FirstFrameTask;
import com.elvovia.ad.internal.movie.MovieTask;
import com.elvovia.ad.internal.movie.MoviePlayer;
import com.elvovia.ad.internal.movie.partialcache.CompletionCallback;

// handles the point at which the audio decoder has produced its first output.
public final class AudioResultHandler implements CompletionCallback {
    @NonNull public final AudioPipeline pipeline;

    /**
     * @param pipeline Audio Pipeline associated with this callback.
     */
    public AudioResultHandler(@NonNull AudioPipeline pipeline) {
        this.pipeline = pipeline;
    }

    @Override
    public final void onComplete(Object taskData) {
        // Only mapped states 3 and 4 act. Both set the pipeline state to 6 and clear the player's
        // audio pending flag, and only state 3 also schedules the first frame task. Any other
        // state is ignored.
        switch (PlayerStateMapper.ordinalOf(pipeline.state)) {
            case 3: {
                pipeline.state = 6;
                MoviePlayer player = pipeline.player;
                player.audioState.pending = false;

                FirstFrameTask firstFrameTask =
                    new FirstFrameTask(player);
                // run the first frame task through the player's handler.
                player.handler.post(new MovieTask(player, firstFrameTask));
                break;
            }
            case 4: {
                pipeline.state = 6;
                MoviePlayer player = pipeline.player;
                player.audioState.pending = false;
                break;
            }
        }
    }
}
