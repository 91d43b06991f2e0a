// Stand-in for ExoPlayer 1.x (not served by any registry): keeps the address to play; nothing is fetched.
package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

public class ExtractorSampleSource {
    private final Uri mUri;

    public ExtractorSampleSource(Uri uri, DefaultUriDataSource dataSource, DefaultAllocator allocator, int requestedBufferSize) {
        mUri = uri;
    }

    // Stand-in only: lets the player see an empty address.
    public Uri getUri() {
        return mUri;
    }
}
