// Stand-in for ExoPlayer 1.x (not served by any registry): the player behind ExoPlayer.Factory; it gets ready on the main looper and counts time while playing.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArraySet;

class StandInPlayer implements ExoPlayer {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<Listener> mListeners = new CopyOnWriteArraySet<>();
    private int mState = STATE_IDLE;
    private boolean mPlayWhenReady;
    // Position at mSince; time after mSince counts only while ready and playing.
    private long mPosition, mSince;

    @Override
    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    @Override
    public void prepare(MediaCodecAudioTrackRenderer... renderers) {
        mHandler.removeCallbacksAndMessages(null);
        settle();
        mState = STATE_PREPARING;
        if (renderers[0].getUri().toString().isEmpty()) {
            final ExoPlaybackException error = new ExoPlaybackException("No source to play");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mState = STATE_IDLE;
                    for (Listener listener : mListeners) listener.onPlayerError(error);
                }
            });
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    settle();
                    mState = STATE_READY;
                    for (Listener listener : mListeners) listener.onPlayerStateChanged(mPlayWhenReady, STATE_READY);
                }
            });
        }
    }

    @Override
    public void seekTo(long positionMs) {
        mPosition = positionMs;
        mSince = SystemClock.uptimeMillis();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (mPlayWhenReady == playWhenReady) return;
        settle();
        mPlayWhenReady = playWhenReady;
        if (mState == STATE_READY) {
            for (Listener listener : mListeners) listener.onPlayerStateChanged(playWhenReady, STATE_READY);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    @Override
    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
        settle();
        mState = STATE_IDLE;
    }

    @Override
    public void release() {
        stop();
        mListeners.clear();
    }

    @Override
    public int getBufferedPercentage() {
        return mState == STATE_READY ? 100 : 0;
    }

    @Override
    public long getCurrentPosition() {
        if (mState == STATE_READY && mPlayWhenReady) {
            return mPosition + SystemClock.uptimeMillis() - mSince;
        }
        return mPosition;
    }

    @Override
    public long getDuration() {
        return UNKNOWN_TIME;
    }

    // Fixes the position counted so far, before the state or playWhenReady changes.
    private void settle() {
        mPosition = getCurrentPosition();
        mSince = SystemClock.uptimeMillis();
    }
}
