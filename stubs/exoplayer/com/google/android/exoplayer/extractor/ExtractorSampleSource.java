// Stand-in for ExoPlayer 1.x (not served by any registry): the address to play and the data source that loads it.
package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

import java.io.IOException;

public class ExtractorSampleSource {
    private final Uri mUri;
    private final DefaultUriDataSource mDataSource;

    public ExtractorSampleSource(Uri uri, DefaultUriDataSource dataSource, DefaultAllocator allocator, int requestedBufferSize) {
        mUri = uri;
        mDataSource = dataSource;
    }

    // Stand-in only: the whole source, for the stand-in player; call it off the main thread.
    public byte[] load() throws IOException {
        return mDataSource.load(mUri);
    }
}
