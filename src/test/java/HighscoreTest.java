/*
 * Checks the high score table through the game canvas. A game ended with a set score leads to name
 * entry, and the entered name survives a restart on the same record store. enterHighscore, called
 * directly, is expected to insert a score into a block of three and move the lower entries down.
 * Each test ends with stop, so the game thread is over before the next test.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HighscoreTest {

    /**
     * Takes the game-over path by writing score and lostGame straight into the canvas, then
     * presses FIRE; whether name entry or the main menu follows depends on the score.
     */
    private static void gameOver(Game g, int score) throws Exception {
        g.set("score", new Integer(score));
        g.set("lostGame", Boolean.TRUE);
        g.press(Game.FIRE);
    }

    /**
     * Returns the slot's char array as a String with its padding, so expected names must include
     * trailing spaces.
     */
    private static String name(Game g, int slot) throws Exception {
        return new String(((char[][]) g.get("highscoreNames"))[slot]);
    }

    @Test
    public void aGoodScoreAsksForANameThatIsSavedAndShown() throws Exception {
        Game g = Game.play(2, 1);
        gameOver(g, 700);
        g.waitState(Game.ENTRY);
        // With mode 2, speed 1 and 700 points, the test expects slot 9, shown on page 3.
        assertEquals(9, g.i("scoreSlot"));
        assertEquals(3, g.i("pageNumber"));
        // These three presses are expected to produce the name "B AAAAAA" that is checked after
        // the restart.
        g.press(Game.UP);
        g.press(Game.RIGHT);
        g.press(Game.DOWN);
        g.press(Game.FIRE);
        g.waitState(Game.MAIN);
        // A second game with 0 points should not qualify and goes straight back to MAIN; after the
        // restart, slot 9 must still hold 700.
        g.newGame(2, 1);
        gameOver(g, 0);
        g.waitState(Game.MAIN);
        // Only menu() clears the store, so the start below opens on the store this run saved and
        // skips the language question.
        g.stop();

        g = Game.start();
        g.waitState(Game.SOUND);
        assertEquals(700, g.ints("highscores")[9]);
        assertEquals("B AAAAAA", name(g, 9));
        g.press(Game.FIRE);
        g.choose(4, Game.OPTIONS);
        g.choose(3, Game.HIGHSCORES);
        // Three RIGHT presses page from the first page to page 3, where slot 9's label is shown.
        for (int i = 0; i < 3; i++) {
            g.press(Game.RIGHT);
        }
        assertEquals(3, g.i("pageNumber"));
        assertEquals("B AAAAAA", g.strings("highscoreLabels")[9]);
        g.stop();
    }

    @Test
    public void aNewScoreTakesItsPlaceAndMovesTheLowerOnesDown() throws Exception {
        // Each round resets slots 21 to 23 to 300/200/100 with FIRST, SECOND and THIRD, so the
        // four rounds don't affect each other.
        Game g = Game.menu();
        g.set("gameMode", new Integer(3));
        g.set("speedNumber", new Integer(2));
        int[][] expected = {
            {300, 200, 150}, {300, 250, 200}, {350, 300, 200}, {300, 200, 100}};
        String[][] names = {
            {"FIRST   ", "SECOND  ", "AAAAAAAA"}, {"FIRST   ", "AAAAAAAA", "SECOND  "},
            {"AAAAAAAA", "FIRST   ", "SECOND  "}, {"FIRST   ", "SECOND  ", "THIRD   "}};
        // For example, 250 falls between 300 and 200: it takes slot 22 under the default name
        // AAAAAAAA, SECOND moves to 23 and THIRD drops out. 100 only ties the lowest entry and is
        // expected to change nothing.
        int[] scores = {150, 250, 350, 100};
        for (int c = 0; c < scores.length; c++) {
            int[] highscores = g.ints("highscores");
            char[][] table = (char[][]) g.get("highscoreNames");
            highscores[21] = 300;
            highscores[22] = 200;
            highscores[23] = 100;
            table[21] = "FIRST   ".toCharArray();
            table[22] = "SECOND  ".toCharArray();
            table[23] = "THIRD   ".toCharArray();
            g.set("score", new Integer(scores[c]));
            g.call("enterHighscore", null, null);
            for (int place = 0; place < 3; place++) {
                assertEquals(expected[c][place], highscores[21 + place]);
                assertEquals(names[c][place], name(g, 21 + place));
            }
            // A score that enters moves the canvas to ENTRY; the tie is expected to set MAIN.
            assertEquals(c < 3 ? Game.ENTRY : Game.MAIN, g.state());
        }
        g.stop();
    }
}
