/*
 * Plays one looping background track from the app assets through a single shared MediaPlayer.
 * start(Context) creates and prepares the player on first use and afterwards only resumes it. The
 * other methods pause or resume that player and do nothing while it does not exist. inPause and
 * inStart pair up by activity name, so only an activity that actually paused the music resumes it.
 */
package com.caltavia.study.zgxq;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.Map;

public class BgMusicManager {
    private static BgMusicManager bgMusicManager = new BgMusicManager();

    private MediaPlayer mp = null;

    public static BgMusicManager get() {
        return bgMusicManager;
    }

    private Map<String, String> isStopMap = new HashMap<>();

    public void start(Context context) {
        if (mp == null) {
            try {
                mp = new MediaPlayer();
                mp.reset();
                AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd("sound/bjxajh.mp3");
                mp.setDataSource(assetFileDescriptor.getFileDescriptor(),
                        assetFileDescriptor.getStartOffset(),
                        assetFileDescriptor.getLength());
                assetFileDescriptor.close();
                // prepare runs synchronously and must finish before looping is set and playback
                // starts.
                mp.prepare();
                mp.setLooping(true);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {

                    }
                });
                mp.start();
            } catch (Exception e) {
                // A player that failed to open or prepare is dropped, so the next call tries again.
                onDestroy();
            }
        } else {
            mp.start();
        }

    }


    public void onDestroy() {
        if (mp != null) {
            mp.release();
        }
        mp = null;
    }

    public void stop() {
        try {
            mp.pause();
        } catch (Exception e) {
        }
    }

    public void start() {
        try {
            mp.start();
        } catch (Exception e) {
        }
    }

    public void inPause(String activityName) {
        try {
            if(!mp.isPlaying()){
                return;
            }
            // The name is recorded only while music is playing, so an activity coming back does
            // not start music that was already paused.
            isStopMap.put(activityName, "1");
            mp.pause();
        } catch (Exception e) {
        }

    }

    public void inStart(String activityName) {
        try {
            // The entry is removed before resuming, so a second inStart for the same name does
            // nothing; inPause(A) followed by inStart(B) leaves the music paused.
            if ("1".equals(isStopMap.get(activityName))) {
                isStopMap.remove(activityName);
                mp.start();
            }
        } catch (Exception e) {
        }

    }
}
