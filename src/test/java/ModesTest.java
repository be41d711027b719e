/*
 * Checks modes 2 and 3. In mode 2, the right door and then the left door open and let out kind-3
 * objects while stageCount rises, and stage 5 narrows the paddle. In mode 3, clearing levels 9 and
 * 25 loads the next level with a set number of kind-0 objects and a narrower paddle. The helpers
 * edit objType and counters directly, then wait for the game thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ModesTest {

    @Test
    public void timeTrialOpensTheSideDoorsInTurnAndStageFiveNarrowsThePaddle() throws Exception {
        final Game g = Game.play(2, 1);
        g.waitFor("ghosts out of the right door", new Game.Check() {
            public boolean ok() throws Exception {
                return g.i("rightDoorState") > 1 && g.count(3) > 0;
            }
        });
        // Only the right door opens first; the left door stays at 0 until the first ghosts are
        // cleared.
        assertEquals(0, g.i("leftDoorState"));
        clearGhosts(g);
        g.waitFor("the left door opening next", new Game.Check() {
            public boolean ok() throws Exception {
                return g.i("leftDoorState") > 0;
            }
        });
        assertEquals(2, g.i("stageCount"));
        clearGhosts(g);
        // Setting stageCount to 4 makes the next stage 5, which is expected to set paddleHalfWidth
        // to 30.
        g.set("stageCount", new Integer(4));
        g.waitFor("stage 5", new Game.Check() {
            public boolean ok() throws Exception {
                return g.i("paddleHalfWidth") == 30;
            }
        });
        assertEquals(5, g.i("stageCount"));
        g.stop();
    }

    /** Waits until both side doors are shut, then takes their ghosts away as if they had been shot. */
    private static void clearGhosts(final Game g) throws Exception {
        g.waitFor("the doors shut", new Game.Check() {
            public boolean ok() throws Exception {
                return g.i("rightDoorState") == 0 && g.i("leftDoorState") == 0;
            }
        });
        // firstOfKind is called again on each pass because it reads the arrays afresh; the loop
        // ends once no live kind-3 object remains.
        while (g.firstOfKind(3) > -1) {
            g.bytes("objType")[g.firstOfKind(3)] = -1;
        }
        // spawnedCount is zeroed together with the removed ghosts, so no count from this door
        // cycle carries into the next.
        g.set("spawnedCount", new Integer(0));
    }

    @Test
    public void speedLoadsItsLevelsAndNarrowsThePaddleEveryTenLevels() throws Exception {
        final Game g = Game.play(3, 1);
        // Mode 3 is expected to start level one with 44 kind-0 objects, the first at y 50, and a
        // paddle half width of 35.
        assertEquals(44, g.count(0));
        assertEquals(50, g.ints("objPosY")[g.firstOfKind(0)]);
        assertEquals(35, g.i("paddleHalfWidth"));
        // Level 10 is the first narrowing, from 35 to 30 with introCountdown running; after level
        // 25, level 26 brings 25.
        clearLevel(g, 9);
        assertEquals(35, g.count(0));
        assertEquals(30, g.i("paddleHalfWidth"));
        assertTrue(g.i("introCountdown") > 0);
        clearLevel(g, 25);
        assertEquals(36, g.count(0));
        assertEquals(25, g.i("paddleHalfWidth"));
        assertEquals(Game.GAME, g.state());
        g.stop();
    }

    /** Sets the level, takes all its stones away and waits until the next level's stones stand. */
    private static void clearLevel(final Game g, final int level) throws Exception {
        g.set("levelNumber", new Integer(level));
        byte[] types = g.bytes("objType");
        for (int o = 0; o < types.length; o++) {
            types[o] = -1;
        }
        // Both the new number and live kind-0 objects are required, so the assertions that follow
        // see the loaded level.
        g.waitFor("level " + (level + 1), new Game.Check() {
            public boolean ok() throws Exception {
                return g.i("levelNumber") == level + 1 && g.count(0) > 0;
            }
        });
    }
}
