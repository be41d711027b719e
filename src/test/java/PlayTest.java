/*
 * Checks play itself. Each mode and speed should start right; then the paddle moves, the ball
 * launches, stones break and score, and the last life ends the game. Two kinds of pause are
 * followed by Continue. Values the game thread changes are read only after a waitFor has seen the
 * change.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PlayTest {

    @Test
    public void newGameStartsTheChosenModeAndBallSpeed() throws Exception {
        Game g = Game.menu();
        // The loop pairs mode n with speed n: speeds 1 to 3 should give timeScale 6000, 8000 and
        // 10000, and modes 1 to 3 should start with 23, 1 and 44 kind-0 objects.
        int[] timeScales = {6000, 8000, 10000};
        int[] stones = {23, 1, 44};
        for (int mode = 1; mode <= 3; mode++) {
            g.newGame(mode, mode);
            assertEquals(mode, g.i("gameMode"));
            assertEquals(mode, g.i("speedNumber"));
            assertEquals(timeScales[mode - 1], g.i("timeScale"));
            assertEquals(1, g.i("levelNumber"));
            assertEquals(stones[mode - 1], g.count(0));
            // pause brings the game back to MAIN, where the next newGame call expects to start.
            g.pause();
        }
        g.stop();
    }

    @Test
    public void paddleMovesBallLaunchesBlockBreaksAndTheLastLifeEndsTheGame() throws Exception {
        final Game g = Game.play(1, 1);
        // hold and release are used here instead of press, because press lets go once a single
        // frame has taken the key; the wait on paddleX makes the move independent of timing.
        final int x = g.i("paddleX");
        g.hold(Game.RIGHT);
        g.waitFor("the paddle moved right", new Game.Check() {
            public boolean ok() throws Exception {
                return g.i("paddleX") > x;
            }
        });
        g.release(Game.RIGHT);
        assertTrue(g.i("paddleX") > x);
        final int right = g.i("paddleX");
        g.hold(Game.LEFT);
        g.waitFor("the paddle moved left", new Game.Check() {
            public boolean ok() throws Exception {
                return g.i("paddleX") < right;
            }
        });
        g.release(Game.LEFT);
        assertTrue(g.i("paddleX") < right);

        final int stones = g.count(0);
        g.press(Game.FIRE);
        assertEquals(1, g.ints("ballFlying")[g.ball()]);
        g.waitFor("a stone broken", new Game.Check() {
            public boolean ok() throws Exception {
                return g.count(0) < stones;
            }
        });
        // The count is read before and after the score until both reads agree, so a stone breaking
        // in between can't spoil the check; for example, 3 broken stones must give 150.
        int broken;
        int score;
        do {
            broken = stones - g.count(0);
            score = g.i("score");
        } while (broken != stones - g.count(0));
        assertEquals(50 * broken, score);

        // With lives at 0, the next missed ball ends the game; FIRE waits until lostGame is set
        // and gameOverTimer is below 0.
        g.set("lives", new Integer(0));
        g.missBall();
        g.waitFor("game over", new Game.Check() {
            public boolean ok() throws Exception {
                return g.b("lostGame") && g.i("gameOverTimer") < 0;
            }
        });
        g.press(Game.FIRE);
        // On the store that menu() cleared, this score is expected to reach name entry.
        g.waitState(Game.ENTRY);
        g.stop();
    }

    @Test
    public void pauseOpensTheMenuWithContinueAndContinueGoesOn() throws Exception {
        Game g = Game.play(1, 2);
        g.press(Game.FIRE);
        // The ball flies for half a second so that the pause comes in the middle of play.
        Thread.sleep(500);
        g.pause();
        continueGoesOn(g);
    }

    @Test
    public void anotherScreenCoveringTheGamePausesItAndContinueGoesOn() throws Exception {
        Game g = Game.play(1, 2);
        g.press(Game.FIRE);
        Display display = Display.getDisplay(g.midlet);
        // Showing another screen takes the canvas off the display, which is expected to pause into
        // MAIN just as the soft key does.
        display.setCurrent(new Form("Call"));
        g.waitState(Game.MAIN);
        display.setCurrent(g.canvas);
        continueGoesOn(g);
    }

    /** In the main menu after a pause: Continue goes on with the same level, score, lives and stones. */
    private static void continueGoesOn(Game g) throws Exception {
        // After a pause the menu is expected to sit on entry 1 with canContinue set; once Continue
        // is used, the flag is cleared.
        assertTrue(g.b("canContinue"));
        assertEquals(1, g.i("menuIndex"));
        // objType is cloned because the live array keeps changing; comparing it after Continue
        // shows that no object was added or removed.
        byte[] before = (byte[]) g.bytes("objType").clone();
        int score = g.i("score");
        int lives = g.i("lives");
        g.press(Game.FIRE);
        g.waitState(Game.GAME);
        assertEquals(1, g.i("levelNumber"));
        assertEquals(score, g.i("score"));
        assertEquals(lives, g.i("lives"));
        assertTrue(java.util.Arrays.equals(before, g.bytes("objType")));
        assertFalse(g.b("canContinue"));
        g.stop();
    }
}
