package com.jalvilor.sertanejo.extras;

/**
 * Told by AudioFocusHelper when the audio focus is gained or lost.
 */
public interface MusicFocusable {

    void onGainedAudioFocus();

    /** canDuck: playing on at a low volume is allowed. */
    void onLostAudioFocus(boolean canDuck);
}
