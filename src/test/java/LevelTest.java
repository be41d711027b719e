/*
 * Checks how levels run in mode 1: what level one holds, a missed ball costing a life, the next
 * level after the last brick, and name entry after level 25. Objects are removed by writing -1
 * into objType, which count, object and firstOfKind skip. The tests then wait on canvas fields for
 * the game thread to react.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelTest {

    @Test
    public void newJourneyHoldsLevelOneAndAMissedBallCostsALife() throws Exception {
        final Game g = Game.play(1, 1);
        assertEquals(1, g.i("levelNumber"));
        // Level one is expected to hold 23 live objects of kind 0 and 9 of kind 1, among them
        // types 4 and 10 of kind 0.
        assertEquals(23, g.count(0));
        assertEquals(9, g.count(1));
        assertTrue(g.object(0, 4) > -1 && g.object(0, 10) > -1);
        assertTrue(g.object(1, 4) > -1 && g.object(1, 5) > -1 && g.object(1, 6) > -1);
        // FIRE launches the ball, and missBall then sends it down past the paddle; lives is
        // expected to reach 2.
        g.press(Game.FIRE);
        g.missBall();
        g.waitFor("a lost life", new Game.Check() {
            public boolean ok() throws Exception {
                return g.i("lives") == 2;
            }
        });
        g.stop();
    }

    @Test
    public void breakingTheLastBrickStartsTheNextLevel() throws Exception {
        final Game g = Game.play(1, 2);
        byte[] types = g.bytes("objType");
        byte[] kinds = g.bytes("objKind");
        // Every kind-0 object is removed except one of type 9 and those of types 4 and 10. That
        // type-9 object is the last one to break, and the kept types must not be needed to finish
        // the level.
        int last = g.object(0, 9);
        for (int o = 0; o < types.length; o++) {
            if (o != last && kinds[o] == 0 && types[o] != 4 && types[o] != 10) {
                types[o] = -1;
            }
        }
        g.throwBallAt(last);
        g.waitFor("level 2", new Game.Check() {
            public boolean ok() throws Exception {
                // remainingBricks above 0 shows that level 2 was actually loaded, not only its
                // number raised.
                return g.i("levelNumber") == 2 && g.i("remainingBricks") > 0;
            }
        });
        assertEquals(Game.GAME, g.state());
        g.stop();
    }

    @Test
    public void clearingLevel25LeadsToTheHighscoreEntry() throws Exception {
        final Game g = Game.play(1, 3);
        // Jumping to level 25 and emptying every object counts as clearing it; 12000 points is
        // expected to lead to name entry in slot 6, with the thread still running.
        g.set("levelNumber", new Integer(25));
        g.set("score", new Integer(12000));
        byte[] types = g.bytes("objType");
        for (int o = 0; o < types.length; o++) {
            types[o] = -1;
        }
        g.waitState(Game.ENTRY);
        assertTrue(((Thread) g.get("gameThread")).isAlive());
        assertEquals(12000, g.ints("highscores")[6]);
        // menuFadeTimer is waited out before FIRE so that the key reaches the entry screen once it
        // is ready.
        g.waitFor("the name entry ready", new Game.Check() {
            public boolean ok() throws Exception {
                return g.i("menuFadeTimer") == 0;
            }
        });
        g.press(Game.FIRE);
        g.waitState(Game.MAIN);
        // DOWN and FIRE pick the second main menu entry. After the finished game the test expects
        // to stay in MAIN with a message, as SaveTest expects when nothing is saved.
        g.press(Game.DOWN);
        g.press(Game.FIRE);
        assertEquals(Game.MAIN, g.state());
        assertTrue(g.i("messageTimer") > 0);
        g.stop();
    }
}
