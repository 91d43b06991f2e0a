// Stand-in for ExoPlayer 1.x (not served by any registry): the player behind ExoPlayer.Factory. It loads the source off the
// main thread, takes its duration from the MP3 data, counts time while playing and ends at the duration; no audio is decoded.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

class StandInPlayer implements ExoPlayer {
    // MPEG-1 Layer III bitrates in kbit/s by the header's bitrate index; 0 for free and bad.
    private static final int[] KBITS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<Listener> mListeners = new CopyOnWriteArraySet<>();
    private int mState = STATE_IDLE;
    private boolean mPlayWhenReady;
    // Position at mSince; time after mSince counts only while ready and playing.
    private long mPosition, mSince;
    private long mDuration = UNKNOWN_TIME;
    // Counts prepares and stops: a load that finishes after a later one is dropped.
    private int mLoads;

    private final Runnable mEnd = new Runnable() {
        @Override
        public void run() {
            mPosition = mDuration;
            mState = STATE_ENDED;
            for (Listener listener : mListeners) listener.onPlayerStateChanged(mPlayWhenReady, STATE_ENDED);
        }
    };

    @Override
    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    @Override
    public void prepare(final MediaCodecAudioTrackRenderer... renderers) {
        stop();
        mState = STATE_PREPARING;
        mDuration = UNKNOWN_TIME;
        final int load = mLoads;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long duration = UNKNOWN_TIME;
                ExoPlaybackException error = null;
                try {
                    duration = duration(renderers[0].load());
                } catch (IOException e) {
                    error = new ExoPlaybackException(e.toString());
                } catch (ExoPlaybackException e) {
                    error = e;
                }
                final long loadedDuration = duration;
                final ExoPlaybackException loadError = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loaded(load, loadedDuration, loadError);
                    }
                });
            }
        }).start();
    }

    // On the main looper: the outcome of a load, unless a later prepare or stop came first.
    private void loaded(int load, long duration, ExoPlaybackException error) {
        if (load != mLoads) return;
        if (error != null) {
            mState = STATE_IDLE;
            for (Listener listener : mListeners) listener.onPlayerError(error);
            return;
        }
        settle();
        mDuration = duration;
        mState = STATE_READY;
        scheduleEnd();
        for (Listener listener : mListeners) listener.onPlayerStateChanged(mPlayWhenReady, STATE_READY);
    }

    // Milliseconds of a constant-bitrate MP3: the data from the first MPEG-1 Layer III frame header on, at its bitrate.
    private static long duration(byte[] data) throws ExoPlaybackException {
        for (int i = 0; i + 2 < data.length; i++) {
            int kbits = KBITS[(data[i + 2] >> 4) & 0xF];
            if ((data[i] & 0xFF) == 0xFF && (data[i + 1] & 0xFE) == 0xFA && kbits > 0) {
                return (data.length - i) * 8L / kbits;
            }
        }
        throw new ExoPlaybackException("No MPEG-1 Layer III frame");
    }

    @Override
    public void seekTo(long positionMs) {
        mPosition = positionMs;
        mSince = SystemClock.uptimeMillis();
        scheduleEnd();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (mPlayWhenReady == playWhenReady) return;
        settle();
        mPlayWhenReady = playWhenReady;
        scheduleEnd();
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
        mLoads++;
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
        return mDuration;
    }

    // Fixes the position counted so far, before the state or playWhenReady changes.
    private void settle() {
        mPosition = getCurrentPosition();
        mSince = SystemClock.uptimeMillis();
    }

    // While ready and playing, the end comes when the position reaches the duration (at once after a seek past it).
    private void scheduleEnd() {
        mHandler.removeCallbacks(mEnd);
        if (mState == STATE_READY && mPlayWhenReady) {
            mHandler.postDelayed(mEnd, Math.max(0, mDuration - getCurrentPosition()));
        }
    }
}
