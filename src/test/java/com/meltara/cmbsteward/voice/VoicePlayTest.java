/*
 * Checks that VoicePlay announcements play one after another in call order, with PlayedClips
 * recording each clip the shadow media player is given. Each completion listener must hear only
 * the call it was set with.
 */
package com.meltara.cmbsteward.voice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoicePlayTest {

    @Test
    public void anAnnouncementWaitsForTheOneBeforeItAndCompletesOnItsOwnListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayedClips clips = new PlayedClips(app);
        final List<String> completed = new ArrayList<>();
        final List<String> completedLater = new ArrayList<>();

        VoicePlay.with(app).setOnVoicePlayCompleteListener(completed::add).playVoice("3", "1", "A");
        // This call sets no listener, and its empty tag must not reach the first call's listener.
        VoicePlay.with(app).playVoice("", "12", "");
        VoicePlay.with(app).setOnVoicePlayCompleteListener(completedLater::add).playVoice("0.5", "1", "B");
        // Each clip is registered as 100 ms long, so the 13 clips need about 1.3 s, and 2 s lets
        // the whole queue finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(Arrays.asList("money_voice", "start", "3", "yuan",
                "dingdong", "steward_minding", "network_disconnect",
                "money_voice", "start", "0", "dot", "5", "yuan"), clips.played());
        assertEquals(Arrays.asList("A"), completed);
        assertEquals(Arrays.asList("B"), completedLater);
    }
}
