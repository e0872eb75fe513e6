package com.meltara.cmbsteward.voice;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.meltara.cmbsteward.voice.util.FileUtils;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * For tests: lets ShadowMediaPlayer play each voice clip (media info registered for the data source
 * of its asset file descriptor, 100 ms) and records the clips given to a player, in order.
 */
public class PlayedClips {
    private final List<String> clips = Collections.synchronizedList(new ArrayList<String>());

    public PlayedClips(Context context) throws IOException {
        final Map<Long, String> byOffset = new HashMap<>();
        // the clips lie in the app's package at distinct offsets
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            clips.add(byOffset.get(offset));
            return "voice/" + byOffset.get(offset);
        });
        for (String name : context.getAssets().list("voice")) {
            try (AssetFileDescriptor fd = FileUtils.getAssetFileDescription(context, "voice/" + name)) {
                byOffset.put(fd.getStartOffset(), name.replace(".wav", ""));
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength()),
                        new ShadowMediaPlayer.MediaInfo(100, 0));
            }
        }
        clips.clear();
    }

    public List<String> played() {
        return new ArrayList<>(clips);
    }
}
