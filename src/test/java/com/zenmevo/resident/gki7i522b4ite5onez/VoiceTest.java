/*
 * Tests voice playback and recording. Playback uses Robolectric's media player with a registered
 * 1.2 s clip, and recording uses its MediaRecorder, optionally with a shadow that reports sound.
 * Time is mostly moved by advancing the main looper's clock. Events come from the base class's
 * shared list, which a timer thread also writes to, so takeEventNames locks it. Progress events
 * are left out of the names because how many arrive depends on that thread's timing.
 */
package com.zenmevo.resident.gki7i522b4ite5onez;

import android.media.MediaRecorder;
import android.os.Looper;

import com.netease.nimlib.sdk.NIMClient;
import com.zenmevo.resident.gki7i522b4ite5onez.nim.AudioPlayModule;
import com.zenmevo.resident.gki7i522b4ite5onez.nim.AudioRecordModule;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VoiceTest extends AppTestBase {
    /**
     * The full event sequence for the 1.2 s clip when it plays to the end.
     */
    private static final List<String> PLAYED_THROUGH = Arrays.asList("onPlaying", "onPlaying", "onPlaying", "onCompletion");

    /** A microphone that hears sound: Robolectric's MediaRecorder always reports amplitude 0. */
    @Implements(MediaRecorder.class)
    public static class ShadowSoundRecorder extends ShadowMediaRecorder {
        @Implementation
        protected int getMaxAmplitude() {
            // 5000 is the amplitude that must show up as volume 6 in the progress event.
            return 5000;
        }
    }

    private static void idleFor(long millis) {
        // Moves the main looper's clock on and runs every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Names of the events so far, but the recording progress from the timer thread; then forgets them all. */
    private List<String> takeEventNames() {
        List<String> names = new ArrayList<>();
        // The timer thread adds events while this runs, so the list is read and cleared under its
        // lock.
        synchronized (events) {
            for (Object[] event : events) {
                if (!event[0].equals("onAudioRecordProgress")) {
                    names.add((String) event[0]);
                }
            }
            events.clear();
        }
        return names;
    }

    @Before
    public void addVoiceFile() {
        // 1.2 s long, ready 100 ms after it is asked to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/voice.amr"), new ShadowMediaPlayer.MediaInfo(1200, 100));
    }

    private static void assertRecorded(Map<String, Object> event, int length) {
        File file = new File((String) event.get("path"));
        // Recordings go into the audio folder under the SDK's folder, as .amr files.
        assertEquals(new File(NIMClient.getSdkFolder(), "audio"), file.getParentFile());
        assertTrue(file.getName().endsWith(".amr"));
        // Length is in whole seconds, for example 1 after about 1.1 s.
        assertEquals(length, event.get("length"));
    }

    @Test
    public void playingReportsProgressThenCompletion() {
        module(AudioPlayModule.class).startPlay("/voice.amr");
        idleFor(2000);
        // One onPlaying event reports progress 1000 during the clip.
        assertEquals(1000, event("onPlaying").get("progress"));
        assertEquals(PLAYED_THROUGH, takeEventNames());
    }

    @Test
    public void stoppingInterruptsOrResetsQuietlyAndAnUnplayableFileResets() {
        AudioPlayModule player = module(AudioPlayModule.class);
        player.startPlay("/voice.amr");
        idleFor(700);
        // Stopping at 700 ms, after two progress events, sends onPlayingInterrupt.
        player.stopPlay();
        idle();
        assertEquals(Arrays.asList("onPlaying", "onPlaying", "onPlayingInterrupt"), takeEventNames());

        player.startPlay("/voice.amr");
        // Stopping before the clip is ready (it needs 100 ms) sends nothing, and neither does a
        // file with no media info.
        player.stopPlay();
        idleFor(2000);
        player.startPlay("/missing.amr");
        idleFor(2000);
        assertEquals(Collections.emptyList(), takeEventNames());

        // After those resets, playback must still work from start to finish.
        player.startPlay("/voice.amr");
        idleFor(2000);
        assertEquals(PLAYED_THROUGH, takeEventNames());
    }

    @Test
    @Config(shadows = ShadowSoundRecorder.class)
    public void recordingWithSoundForMoreThanASecondSucceeds() throws InterruptedException {
        AudioRecordModule recorder = module(AudioRecordModule.class);
        recorder.startRecord();
        // The app times the shortest length by the wall clock, the recorder the length by Android's.
        Thread.sleep(1100);
        idleFor(1100);
        Map<String, Object> progress = event("onAudioRecordProgress");
        // Uses the shadow's amplitude of 5000, and progress must have moved past 0.
        assertEquals(6, progress.get("volume"));
        assertTrue((Integer) progress.get("progress") > 0);
        recorder.stopRecord(false);
        idle();
        // About 1.1 s of recording gives length 1.
        assertRecorded(event("onRecordSuccess"), 1);
        assertEquals(Arrays.asList("onRecordSuccess"), takeEventNames());
    }

    @Test
    public void recordingStoppedTooSoonCancelledOrSilentReportsSo() {
        AudioRecordModule recorder = module(AudioRecordModule.class);
        recorder.startRecord();
        // Stopping right after starting is too short.
        recorder.stopRecord(false);
        idleFor(1000);
        assertEquals(Arrays.asList("onTimeTooShort"), takeEventNames());

        recorder.startRecord();
        // A cancelled stop sends no event at all.
        recorder.stopRecord(true);
        idleFor(1000);
        assertEquals(Collections.emptyList(), takeEventNames());

        recorder.startRecord();
        // Without the sound shadow the amplitude stays 0, and after 1 s the recorder sends
        // onInitFailed.
        idleFor(1000);
        assertEquals(Arrays.asList("onInitFailed"), takeEventNames());
    }

    @Test
    @Config(shadows = ShadowSoundRecorder.class)
    public void recordingStopsByItselfAtSixtySeconds() {
        module(AudioRecordModule.class).startRecord();
        // Nothing happens up to 59.9 s; at 60 s the recording stops by itself with length 60.
        idleFor(59_900);
        assertEquals(Collections.emptyList(), takeEventNames());
        idleFor(100);
        assertRecorded(event("onRecordReachedMaxTime"), 60);
        assertEquals(Arrays.asList("onRecordReachedMaxTime"), takeEventNames());
    }
}
