/*
 * Loads the message and help texts for two language codes and checks that the font can draw every
 * character in them. Game.menu() builds the game, and get, call and strings reach its fields and
 * loaders by name.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextsTest {

    @Test
    public void messageHelpAndFontFilesParseIntoTextsTheFontDraws() throws Exception {
        Game g = Game.menu();
        int[][] glyphs = (int[][]) g.get("glyphMetrics");
        // The glyph table must have 46 rows, and the last row's first two values must be 315 and
        // 7.
        assertEquals(46, glyphs.length);
        assertEquals(315, glyphs[45][0]);
        assertEquals(7, glyphs[45][1]);
        String[] first = {"JOURNEY", "REISE"};
        String[] last = {"TWO BALLS", "ZWEI BAELLE"};
        // Index l pairs each code with its expected first and last message.
        int[] languages = {1, -1};
        for (int l = 0; l < 2; l++) {
            g.call("loadMessages", int.class, new Integer(languages[l]));
            g.call("loadHelpText", int.class, new Integer(languages[l]));
            String[] messages = g.strings("messages");
            assertEquals(first[l], messages[0]);
            assertEquals(last[l], messages[98]);
            // Leading and trailing spaces must survive parsing rather than be trimmed.
            assertTrue(messages[77].startsWith(" ") && messages[73].endsWith(" "));
            String[] help = g.strings("helpTexts");
            assertEquals("", help[119]);
            assertTrue(help[102].startsWith(" "));
            String[][] all = {messages, help};
            for (int a = 0; a < 2; a++) {
                // The bounds 99 and 120 match the highest indexes checked above, 98 and 119.
                for (int n = 0; n < (a == 0 ? 99 : 120); n++) {
                    for (int c = 0; c < all[a][n].length(); c++) {
                        char ch = all[a][n].charAt(c);
                        Object glyph = g.call("charToGlyph", int.class, new Integer(ch));
                        // Spaces need no glyph, but every other character must map to an index of
                        // zero or more. The text that fails becomes the assertion message.
                        assertTrue(all[a][n], ch == ' ' || ((Integer) glyph).intValue() > -1);
                    }
                }
            }
        }
        g.stop();
    }
}
