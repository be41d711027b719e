/*
 * Walks through the options menu. Music is switched on and off, with the MIDI player created and
 * then gone; the language is switched to German; highscores and help are paged through; About is
 * opened. A restart then shows that the language was kept. player reads the private player field
 * of soundPlayer by reflection, as Game does for the canvas.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class OptionsTest {

    private static Object player(Game g) throws Exception {
        Object midiPlayer = g.get("soundPlayer");
        Field f = midiPlayer.getClass().getDeclaredField("player");
        f.setAccessible(true);
        return f.get(midiPlayer);
    }

    @Test
    public void optionsSwitchMusicAndLanguageAndLeadToHighscoresHelpAndAbout() throws Exception {
        Game g = Game.menu();
        g.choose(4, Game.OPTIONS);
        // menu() turned music off, so the first FIRE on this entry turns it on with a player
        // present, and the second turns it off with the player null.
        g.press(Game.FIRE);
        assertTrue(g.b("musicOn"));
        assertNotNull(player(g));
        g.press(Game.FIRE);
        assertFalse(g.b("musicOn"));
        assertNull(player(g));
        g.press(Game.DOWN);
        g.press(Game.FIRE);
        // The test expects languageIndex -1 after the switch, with message 61 now the German New
        // Game label.
        assertEquals(-1, g.i("languageIndex"));
        assertEquals("NEUES SPIEL", g.strings("messages")[61]);

        g.choose(3, Game.HIGHSCORES);
        // Ten presses go past the last page; pageNumber is expected to stop at 8, and ten LEFT
        // presses to stop at 0.
        for (int i = 0; i < 10; i++) {
            g.press(Game.RIGHT);
        }
        assertEquals(8, g.i("pageNumber"));
        for (int i = 0; i < 10; i++) {
            g.press(Game.LEFT);
        }
        assertEquals(0, g.i("pageNumber"));
        assertEquals("NIEMAND", g.strings("highscoreLabels")[26]);
        g.press(Game.SOFT_RIGHT);
        g.waitState(Game.MAIN);

        g.choose(4, Game.OPTIONS);
        g.choose(4, Game.HELP);
        assertEquals(" DIE TASTEN", g.strings("helpTexts")[0]);
        for (int i = 0; i < 8; i++) {
            g.press(Game.RIGHT);
        }
        assertEquals(7, g.i("pageNumber"));
        g.press(Game.SOFT_RIGHT);
        g.waitState(Game.MAIN);

        g.choose(4, Game.OPTIONS);
        g.choose(5, Game.ABOUT);
        g.press(Game.SOFT_RIGHT);
        g.waitState(Game.MAIN);

        g.choose(4, Game.OPTIONS);
        g.press(Game.SOFT_RIGHT);
        g.waitState(Game.MAIN);
        g.stop();
        g = Game.start();
        g.waitState(Game.SOUND);
        // After stop and start, the German choice must come back from the record store.
        assertEquals(-1, g.i("languageIndex"));
        assertEquals("NEUES SPIEL", g.strings("messages")[61]);
        g.stop();
    }
}
