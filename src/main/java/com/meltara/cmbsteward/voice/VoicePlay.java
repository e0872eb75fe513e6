package com.meltara.cmbsteward.voice;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.meltara.cmbsteward.utils.LogUtils;
import com.meltara.cmbsteward.voice.util.FileUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * Speaks announcements: the clips that VoiceTextTemplate gives, played one after another from the
 * assets (voice/NAME.wav), then onVoiceComplete of the listener set before its playVoice, if any.
 * An announcement asked for while another plays waits for it.
 */
public class VoicePlay {

    private static final String TAG = "VoicePlay";

    private static VoicePlay sInstance;

    private final Context mContext;

    private OnVoicePlayCompleteListener mListener;

    /** Announcements waiting, each its clips, its order number and its listener. */
    private final LinkedList<Announcement> mQueue = new LinkedList<>();

    private Announcement mCurrent;

    public interface OnVoicePlayCompleteListener {
        void onVoiceComplete(String orderNo);
    }

    private static class Announcement {
        final LinkedList<String> clips;
        final String orderNo;
        final OnVoicePlayCompleteListener listener;

        Announcement(List<String> clips, String orderNo, OnVoicePlayCompleteListener listener) {
            this.clips = new LinkedList<>(clips);
            this.orderNo = orderNo;
            this.listener = listener;
        }
    }

    private VoicePlay(Context context) {
        mContext = context;
    }

    /** The one player of the application. */
    public static synchronized VoicePlay with(Context context) {
        Context appContext = context.getApplicationContext();
        if (null == sInstance || sInstance.mContext != appContext) {
            sInstance = new VoicePlay(appContext);
        }
        return sInstance;
    }

    /** The listener of the next playVoice alone. */
    public VoicePlay setOnVoicePlayCompleteListener(OnVoicePlayCompleteListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * @param amount      the amount read for type "1"
     * @param messageType "1" (amount) to "12" (network lost), see VoiceTextTemplate
     * @param orderNo     handed to onVoiceComplete of the listener set before this call
     */
    public synchronized void playVoice(String amount, String messageType, String orderNo) {
        OnVoicePlayCompleteListener listener = mListener;
        mListener = null;
        List<String> clips = VoiceTextTemplate.genVoiceList(new VoiceBuilder(amount, false), messageType);
        if (clips.isEmpty()) {
            return;
        }
        mQueue.add(new Announcement(clips, orderNo, listener));
        if (null == mCurrent) {
            playNext();
        }
    }

    private synchronized void playNext() {
        if (null == mCurrent) {
            mCurrent = mQueue.poll();
            if (null == mCurrent) {
                return;
            }
        }
        String clip = mCurrent.clips.poll();
        if (null == clip) {
            Announcement done = mCurrent;
            mCurrent = null;
            if (null != done.listener) {
                done.listener.onVoiceComplete(done.orderNo);
            }
            playNext();
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            AssetFileDescriptor fd = FileUtils.getAssetFileDescription(mContext, "voice/" + clip + ".wav");
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    playNext();
                }
            });
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            LogUtils.log(Log.ERROR, TAG, "clip " + clip + " not played: " + e);
            player.release();
            playNext();
        }
    }
}
