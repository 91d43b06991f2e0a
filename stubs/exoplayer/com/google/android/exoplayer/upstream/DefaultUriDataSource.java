// Stand-in for ExoPlayer 1.x (not served by any registry): opens no connection.
package com.google.android.exoplayer.upstream;

import android.content.Context;

public class DefaultUriDataSource {
    public DefaultUriDataSource(Context context, String userAgent) {
    }
}
