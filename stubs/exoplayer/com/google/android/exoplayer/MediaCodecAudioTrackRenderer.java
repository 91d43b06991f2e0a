// Stand-in for ExoPlayer 1.x (not served by any registry): holds the source for the stand-in player; no audio is decoded.
package com.google.android.exoplayer;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;

import java.io.IOException;

public class MediaCodecAudioTrackRenderer {
    private final ExtractorSampleSource mSource;

    public MediaCodecAudioTrackRenderer(ExtractorSampleSource source, MediaCodecSelector selector) {
        mSource = source;
    }

    byte[] load() throws IOException {
        return mSource.load();
    }
}
