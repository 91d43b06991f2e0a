// Stand-in for ExoPlayer 1.x (not served by any registry): the error the stand-in player reports when a source cannot be loaded.
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message) {
        super(message);
    }
}
