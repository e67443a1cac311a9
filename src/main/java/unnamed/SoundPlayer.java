/*
 * Wraps one MIDI player loaded from a resource. Construction creates, realizes and prefetches the
 * player; play and stop act only from the matching player state, and close releases it. Any
 * failure while loading is swallowed and leaves the player null, which every method checks, so a
 * failed sound stays silent.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundPlayer {

    private Player player;
    /**
     * Read only at construction, so setLoopEnabled affects only sounds loaded afterwards; -1 loops
     * forever and 1 plays once.
     */
    private static boolean loopEnabled = false;

    public static void setLoopEnabled(boolean value) {
        if (value) {
            loopEnabled = true;
        } else {
            loopEnabled = false;
        }
    }

    private SoundPlayer(String t) {
        if (t != null) {
            String x = new StringBuffer().append("/").append(t).toString();
            InputStream in = this.getClass().getResourceAsStream(x);
            try {
                this.player = Manager.createPlayer(in, "audio/midi");
                this.player.realize();
                this.player.prefetch();
                if (loopEnabled) {
                    this.player.setLoopCount(-1);
                } else {
                    this.player.setLoopCount(1);
                }
            } catch (Exception e) {
            }
        }
    }

    public static SoundPlayer load(String t) {
        return new SoundPlayer(t);
    }

    /**
     * Appends ".mid" to the name and uses the caller's loop count instead of the static flag.
     */
    public SoundPlayer(String t, int n) {
        String to = new StringBuffer().append("/").append(t).append(".mid").toString();
        InputStream in = this.getClass().getResourceAsStream(to);
        try {
            this.player = Manager.createPlayer(in, "audio/midi");
            this.player.realize();
            this.player.prefetch();
            this.player.setLoopCount(n);
        } catch (Exception e) {
        }
    }

    public final void stop() {
        // 400 is Player.STARTED, so stopping a sound that is not playing does nothing.
        if (this.player != null && this.player.getState() == 400) {
            try {
                this.player.stop();
            } catch (MediaException e) {
            }
        }
    }

    public final void play() {
        // 300 is Player.PREFETCHED, so a player that is already started is not restarted.
        if (this.player != null && this.player.getState() == 300) {
            try {
                this.player.start();
            } catch (MediaException e) {
            }
        }
    }

    public final void close() {
        if (this.player == null) {
            return;
        }
        this.player.close();
        this.player = null;
    }
}
