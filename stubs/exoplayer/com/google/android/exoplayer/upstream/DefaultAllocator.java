// Stand-in for ExoPlayer 1.x (not served by any registry): allocates nothing.
package com.google.android.exoplayer.upstream;

public class DefaultAllocator {
    public DefaultAllocator(int individualAllocationSize) {
    }
}
