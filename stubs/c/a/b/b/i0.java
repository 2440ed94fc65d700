// Stand-in for the obfuscated player class of the media library the app was built with, which is
// not served under this name: a MediaPlayer with the three calls PlayerActivity makes.
package c.a.b.b;

import android.media.MediaPlayer;

public class i0 extends MediaPlayer {

    /** Duration in ms. */
    public long g() {
        return getDuration();
    }

    /** Position in ms. */
    public long h0() {
        return getCurrentPosition();
    }

    /** Seeks to a position in ms. */
    public void H0(long positionMs) {
        seekTo((int) positionMs);
    }
}
