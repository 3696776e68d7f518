/*
 * Plays a looping background track from the raw music resource through one lazily created
 * MediaPlayer, held by a lazy singleton. A mute flag is loaded from the is_mute preference when
 * the singleton is built, and it is saved again by start, which clears it, and by pause, which
 * sets it. stop only pauses playback and leaves the flag alone. release frees the player, so the
 * next start builds a new one.
 */
package com.u17173.geed;

import android.media.MediaPlayer;

import com.u17173.geed.util.StoreUtil;

public class MediaCentre {

    private MediaPlayer mMediaPlayer;
    /**
     * Read once, when the singleton is constructed; after that only start and pause change it.
     */
    private boolean mIsMute = StoreUtil.getSp().getBoolean("is_mute", false);
    private boolean mIsPrepared;

    private MediaCentre() {}

    public boolean isMute() {
        return mIsMute;
    }

    public void pause() {
        stop();
        mIsMute = true;
        StoreUtil.getSp().edit().putBoolean("is_mute", mIsMute).apply();
    }

    /**
     * Pauses first, then frees the player; nulling the field makes the next start call create()
     * again.
     */
    public void release() {
        stop();

        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            // no-op
        }
    }

    public void start() {
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(App.getInstance(), R.raw.music);
            mMediaPlayer.setLooping(true);
            // create() returns a player that is already prepared
            mIsPrepared = true;
        }

        try {
            if (!mMediaPlayer.isPlaying()) {
                // A player from create() is already prepared and starts directly; the
                // listener branch is for one that is not.
                if (mIsPrepared) {
                    mMediaPlayer.start();
                } else {
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            // Checks mute at prepare time, so a pause between prepareAsync and
                            // this callback keeps the track silent.
                            if (!mIsMute) {
                                mMediaPlayer.start();
                            }
                            mIsPrepared = true;
                        }
                    });
                    mMediaPlayer.prepareAsync();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These lines run after the try block, so the flag is cleared and saved even if starting
        // threw.
        mIsMute = false;
        StoreUtil.getSp().edit().putBoolean("is_mute", mIsMute).apply();
    }

    /**
     * Does nothing without a player or while it is not playing; pausing keeps the position, so a
     * later start resumes from there.
     */
    public void stop() {
        if (mMediaPlayer == null) return;
        if (!mMediaPlayer.isPlaying()) return;
        mMediaPlayer.pause();
    }

    private static MediaCentre sInstance;

    public static MediaCentre getInstance() {
        if (sInstance == null) {
            synchronized (MediaCentre.class) {
                if (sInstance == null) {
                    sInstance = new MediaCentre();
                }
            }
        }

        return sInstance;
    }
}
