// Stands in for org.videolan.libvlc.LibVLC (libVLC, whose served AARs are native players that can't
// load on the JVM): the engine instance players and media are made from. The stand-in player
// (MediaPlayer) does no decoding, so the instance needs neither the context nor the options.
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {

    public LibVLC(Context context, List<String> options) {
    }

    /**
     * The stand-in engine has no option set to apply, so this does nothing.
     */
    public void changeset() {
    }

    /**
     * The stand-in engine holds no native resources, so there is nothing to free.
     */
    public void release() {
    }
}
