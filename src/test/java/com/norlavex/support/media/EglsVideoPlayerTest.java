/*
 * Plays a local video through EglsVideoPlayer against Robolectric's ShadowMediaPlayer and checks
 * the status codes its listener receives, in order. The shadow is told the media's length and
 * video size up front, the surface is created by emitting a change on the player's video view, and
 * the main looper is idled after steps whose callbacks are posted there. The expected list then
 * fixes which code each pause, resume, stop, start, completion, skip and release produces.
 */
package com.norlavex.support.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** EglsVideoPlayer plays a local video and reports its statuses. */
@RunWith(RobolectricTestRunner.class)
public class EglsVideoPlayerTest {

    @Test
    public void playsLocalVideoAndReportsStatuses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No file is written at this path; the shadow answers from the media info registered for
        // the data source built from this same path.
        String path = new File(activity.getFilesDir(), "intro.mp4").getAbsolutePath();
        // Registers the path as a 3000 ms video with a preparation delay of 0, so preparing
        // finishes on the next looper idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(path)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The shadow decodes no frames, so it is told the video's size; a call that the player's
        // state forbids throws.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 320);
            ReflectionHelpers.setField(shadow, "videoHeight", 240);
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        });
        final List<Integer> statuses = new ArrayList<>();
        EglsVideoPlayer player = new EglsVideoPlayer(activity);
        player.setOnVideoPlayListener(statuses::add);
        player.setVideoPath(path);

        // Relies on the player keeping its video view as child 0 and the skip button as child 2;
        // reordering its children breaks this cast and the click below.
        EglsVideoView view = (EglsVideoView) player.getChildAt(0);
        // The surface is reported at the same 320 by 240 size the shadow was given above.
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(0, 320, 240);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(0, 1), statuses); // prepare, then autoplay
        player.pause();
        player.resume();
        // A stopped video plays again on start or resume.
        player.stop();
        player.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isPlaying());
        player.stop();
        player.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isPlaying());
        // Four seconds is past the 3000 ms length, so playback reaches its end here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        player.getChildAt(2).performClick(); // skip
        // Matched against the calls in order, this pairs pause with 2, resume with 3, stop with 4,
        // start and a resume after stop with 1, the video's end with 5 and the skip click with -2.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 1, 4, 1, 5, -2), statuses);
        player.release();
        assertEquals(-1, (int) statuses.get(statuses.size() - 1));
    }
}
