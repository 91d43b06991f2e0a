// Stand-in for ExoPlayer 1.x (not served by any registry): only DEFAULT; no codec is chosen.
package com.google.android.exoplayer;

public final class MediaCodecSelector {
    public static final MediaCodecSelector DEFAULT = new MediaCodecSelector();

    private MediaCodecSelector() {
    }
}
