// Stands in for org.videolan.libvlc.Media (libVLC, whose served AARs are native players that can't
// load on the JVM): the stream a MediaPlayer plays, given by its URI.
package org.videolan.libvlc;

import android.net.Uri;

public class Media {

    private final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
