/*
 * Checks that Exit saves the game and Load game restores it, and that Load game with nothing saved
 * gives a message. The first test breaks a gem and then writes unusual score, lives, paddle
 * velocity and object kind, so restored values can't be mistaken for defaults.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class SaveTest {

    @Test
    public void exitSavesTheGameAndLoadGameRestoresIt() throws Exception {
        Game g = Game.play(1, 2);
        g.press(Game.FIRE);
        final int gem = g.object(0, 5);
        g.throwBallAt(gem);
        final Game h = g;
        g.waitFor("a gem broken", new Game.Check() {
            public boolean ok() throws Exception {
                return h.bytes("objType")[gem] == -1;
            }
        });
        g.pause();
        // Turning a kind-0 object into kind 3 puts a ghost into the save, which is expected to
        // return as spawnedCount 1.
        g.bytes("objKind")[g.firstOfKind(0)] = 3;   // a ghost in the saved game
        g.set("score", new Integer(3000000));
        g.set("lives", new Integer(2));
        g.set("paddleVelocity", new Integer(-150000));
        byte[] objects = (byte[]) g.bytes("objType").clone();
        // Entry 5 is Exit, which saves; the thread is joined so the next start reads a finished
        // store.
        g.choose(5, Game.MAIN);
        ((Thread) g.get("gameThread")).join(2000);

        g = Game.start();
        g.waitState(Game.SOUND);
        g.press(Game.FIRE);
        g.waitState(Game.MAIN);
        // DOWN and FIRE choose Load game, the second main menu entry.
        g.press(Game.DOWN);
        g.press(Game.FIRE);
        g.waitState(Game.GAME);
        assertEquals(1, g.i("gameMode"));
        assertEquals(2, g.i("speedNumber"));
        assertEquals(8000, g.i("timeScale"));
        assertEquals(1, g.i("levelNumber"));
        assertEquals(3000000, g.i("score"));
        assertEquals(2, g.i("lives"));
        assertEquals(-150000, g.i("paddleVelocity"));
        assertTrue(Arrays.equals(objects, g.bytes("objType")));
        assertEquals(1, g.i("spawnedCount"));
        g.stop();
    }

    @Test
    public void loadGameWithoutASavedGameSaysSo() throws Exception {
        // On a fresh store, Load game should stay in MAIN with a message and leave the language
        // and music chosen in menu() as they were.
        Game g = Game.menu();
        g.press(Game.DOWN);
        g.press(Game.FIRE);
        assertEquals(Game.MAIN, g.state());
        assertTrue(g.i("messageTimer") > 0);
        assertEquals(1, g.i("languageIndex"));
        assertFalse(g.b("musicOn"));
        g.stop();
    }
}
