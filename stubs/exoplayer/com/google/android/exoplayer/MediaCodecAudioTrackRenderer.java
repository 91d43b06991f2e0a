// Stand-in for ExoPlayer 1.x (not served by any registry): holds the source for the stand-in player; no audio is decoded.
package com.google.android.exoplayer;

import android.net.Uri;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;

public class MediaCodecAudioTrackRenderer {
    private final ExtractorSampleSource mSource;

    public MediaCodecAudioTrackRenderer(ExtractorSampleSource source, MediaCodecSelector selector) {
        mSource = source;
    }

    Uri getUri() {
        return mSource.getUri();
    }
}
