/*
 * Plays one MIDI classpath resource at a time and replaces any current playback. A null resource
 * only stops what is playing.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

final class MidiPlayer {

    private Player player;

    public final void play(String resource, int loopCount) {
        try {
            // Closing first frees the old player before a new one is created.
            if (player != null) {
                player.close();
                player = null;
            }
            if (resource != null) {
                InputStream i = getClass().getResourceAsStream(resource);
                player = Manager.createPlayer(i, "audio/midi");
                // In MMAPI, -1 loops without end and 1 plays once.
                player.setLoopCount(loopCount);
                player.start();
            }
        } catch (Exception exception) {
        }
    }
}
