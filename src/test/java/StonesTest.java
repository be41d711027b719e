/*
 * Checks the special objects of level one in mode 1: the key stone with the right door and its
 * ghosts, the skull stone with rockets, the bumper that drops an extra, each extra's effect, and
 * the switch sets that start bonuses. The ball or a rocket is put onto an object by writing its
 * position, scaled by 10000, then the tests wait for the game thread to react. Pausing and
 * continuing in between checks that this state carries over.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StonesTest {

    @Test
    public void keyOpensASideDoorAndAllGhostsShotGiveALife() throws Exception {
        final Game g = Game.play(1, 1);
        g.press(Game.FIRE);
        // Hitting the kind-0 object of type 4 is expected to set hasKey.
        g.throwBallAt(g.object(0, 4));
        g.waitFor("the key", new Game.Check() {
            public boolean ok() throws Exception {
                return g.b("hasKey");
            }
        });
        int ball = g.ball();
        // The ball is stopped during the pause so it can't hit or lose anything. It is then put at
        // 230,142, scaled as throwBallAt scales it, where the test expects it to hit the right
        // door.
        g.ints("ballFlying")[ball] = 0;
        pauseAndContinue(g);
        assertTrue(g.b("hasKey"));
        g.ints("ballFlying")[ball] = 1;
        g.ints("ballFixedX")[ball] = 230 * 10000;
        g.ints("ballFixedY")[ball] = 142 * 10000;
        g.waitFor("four ghosts out of the right door, the door shut again", new Game.Check() {
            public boolean ok() throws Exception {
                return g.count(3) == 4 && g.i("rightDoorState") == 0 && g.i("rightDoorLevel") == 0;
            }
        });
        // Four ghosts are expected, with the door shut and its level back at 0.
        assertEquals(4, g.i("spawnedCount"));
        pauseAndContinue(g);
        int lives = g.i("lives");
        int score = g.i("score");
        g.press(Game.FIRE);
        // Ghosts are hit one at a time; each round waits until that slot's objType is -1 before
        // taking the next.
        while (g.count(3) > 0) {
            final int ghost = g.firstOfKind(3);
            g.throwBallAt(ghost);
            g.waitFor("a ghost shot", new Game.Check() {
                public boolean ok() throws Exception {
                    return g.bytes("objType")[ghost] == -1;
                }
            });
        }
        // Four ghosts at 350 points each add 1400, and shooting them all adds one life.
        assertEquals(score + 4 * 350, g.i("score"));
        assertEquals(lives + 1, g.i("lives"));
        g.stop();
    }

    /** A pause in the middle of the level: Continue goes on with its key, doors and ghosts. */
    private static void pauseAndContinue(Game g) throws Exception {
        g.pause();
        g.press(Game.FIRE);
        g.waitState(Game.GAME);
    }

    @Test
    public void skullStoneOpensTheTopDoorAndARocketKillsASkull() throws Exception {
        final Game g = Game.play(1, 1);
        g.press(Game.FIRE);
        g.throwBallAt(g.object(0, 10));
        // The type-10 stone should release six kind-2 skulls, the first in objPhase 2. Ammo is
        // then 50 and no type-1 ball remains, so the FIRE press below is expected to launch a
        // rocket.
        g.waitFor("six skulls flying", new Game.Check() {
            public boolean ok() throws Exception {
                return g.count(2) == 6 && g.ints("objPhase")[g.firstOfKind(2)] == 2;
            }
        });
        assertEquals(50, g.i("ammo"));
        assertEquals(-1, g.ball());
        final int skull = g.firstOfKind(2);
        final int score = g.i("score");
        g.press(Game.FIRE);
        // The loop keeps the last slot of type 2, which is taken as the new rocket and moved onto
        // the skull.
        int rocket = -1;
        for (int i = 0; i < g.ints("ballType").length; i++) {
            if (g.ints("ballType")[i] == 2) {
                rocket = i;
            }
        }
        g.ints("ballFixedX")[rocket] = g.ints("objPosX")[skull] * 10000;
        g.ints("ballFixedY")[rocket] = g.ints("objPosY")[skull] * 10000;
        g.waitFor("the skull killed", new Game.Check() {
            public boolean ok() throws Exception {
                return g.bytes("objType")[skull] == -1;
            }
        });
        // The skull is worth 550 points, and five skulls remain.
        assertEquals(score + 550, g.i("score"));
        assertEquals(5, g.count(2));
        g.stop();
    }

    @Test
    public void theExtraBumperDropsAnExtraThatThePaddleCatches() throws Exception {
        final Game g = Game.play(1, 1);
        g.press(Game.FIRE);
        // The type-4 object of kind 1 should drop an extra into bonusKind slot 1 and show a
        // type-11 object of the same kind. bonusKind[1] returning to -1 means the paddle caught
        // it, which sets a status message.
        g.throwBallAt(g.object(1, 4));
        g.waitFor("an extra falling", new Game.Check() {
            public boolean ok() throws Exception {
                return g.ints("bonusKind")[1] > -1;
            }
        });
        assertTrue(g.object(1, 11) > -1);
        g.waitFor("the extra caught", new Game.Check() {
            public boolean ok() throws Exception {
                return g.ints("bonusKind")[1] == -1;
            }
        });
        assertTrue(g.get("statusMessage") != null);
        g.stop();
    }

    @Test
    public void eachExtraDoesItsJob() throws Exception {
        final Game g = Game.play(1, 1);
        // ammo starts at 0, so the rockets extra must give exactly 15.
        g.set("ammo", new Integer(0));
        String[] texts = {"GLUE", "ROCKETS", "SMALL PADDLE", "TWO BALLS"};
        for (int kind = 0; kind < 4; kind++) {
            // Slot 2 is set 10 pixels above the paddle so it is caught at once; the texts show
            // that kinds 0 to 3 are glue, rockets, small paddle and two balls.
            g.ints("bonusX")[2] = g.i("paddleX");
            g.ints("bonusY")[2] = g.i("paddleY") - 10;
            g.ints("bonusKind")[2] = kind;
            g.waitFor("the extra caught", new Game.Check() {
                public boolean ok() throws Exception {
                    return g.ints("bonusKind")[2] == -1;
                }
            });
            assertEquals(texts[kind], g.get("statusMessage"));
            // Each check applies only to the kind just caught: glue starts powerupTimer, rockets
            // give 15 ammo, and the small paddle sets half width 30.
            assertTrue(kind != 0 || g.i("powerupTimer") > 0);
            assertTrue(kind != 1 || g.i("ammo") == 15);
            assertTrue(kind != 2 || g.i("paddleHalfWidth") == 30);
        }
        // After the last extra, two type-1 balls must be in play.
        int balls = 0;
        for (int i = 0; i < g.ints("ballType").length; i++) {
            balls += g.ints("ballType")[i] == 1 ? 1 : 0;
        }
        assertEquals(2, balls);
        g.stop();
    }

    @Test
    public void allSwitchesOfOneKindLitStartABonus() throws Exception {
        final Game g = Game.play(1, 1);
        g.press(Game.FIRE);
        // Each kind-1 switch of type 5 turns into type 12 once hit; all of them lit should start
        // safetyTimer with bonusType 2.
        hitAll(g, 5, 12);
        g.waitFor("safety time", new Game.Check() {
            public boolean ok() throws Exception {
                return g.i("safetyTimer") > 0 && g.i("bonusType") == 2;
            }
        });
        g.waitFor("the bonus over", new Game.Check() {
            public boolean ok() throws Exception {
                return g.i("stageTransitionTimer") == 0;
            }
        });
        // The type-6 set, lit as 13, is hit only once stageTransitionTimer is 0, and is expected
        // to widen the paddle to half width 60.
        hitAll(g, 6, 13);
        g.waitFor("a wide paddle", new Game.Check() {
            public boolean ok() throws Exception {
                return g.i("paddleHalfWidth") == 60;
            }
        });
        g.stop();
    }

    private static void hitAll(final Game g, int type, final int lit) throws Exception {
        // object is called again on each pass because a lit switch changes type and no longer
        // matches; the loop ends when no unlit switch of this type remains.
        while (g.object(1, type) > -1) {
            final int sw = g.object(1, type);
            g.throwBallAt(sw);
            g.waitFor("a switch lit", new Game.Check() {
                public boolean ok() throws Exception {
                    return g.bytes("objType")[sw] == lit;
                }
            });
        }
    }
}
