/*
 * Checks that the first run asks for language and sound, and that Exit saves these choices, so a
 * later start opens on the sound question in English.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void firstRunAsksLanguageAndSoundThenShowsMainMenu() throws Exception {
        Game g = Game.menu();
        assertEquals(1, g.i("languageIndex"));
        assertEquals("NEW GAME", g.strings("messages")[61]);
        assertFalse(g.b("musicOn"));
        g.stop();
    }

    @Test
    public void exitSavesAndEndsAndALaterStartSkipsTheLanguageScreen() throws Exception {
        Game g = Game.menu();
        Thread thread = (Thread) g.get("gameThread");
        // Exit should end the game thread and replace the current MIDlet, because start waits for
        // a different instance.
        g.choose(5, Game.MAIN);
        thread.join(2000);
        assertFalse(thread.isAlive());
        assertTrue(org.microemu.MIDletBridge.getCurrentMIDlet() != g.midlet);

        g = Game.start();
        g.waitState(Game.SOUND);
        assertEquals(1, g.i("languageIndex"));
        assertEquals("NEW GAME", g.strings("messages")[61]);
        g.stop();
    }
}
