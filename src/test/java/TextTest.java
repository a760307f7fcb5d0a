/*
 * Checks text handling against a host started once for the whole class: the string table, word and
 * character wrapping, colour tags in text lines, the hint message frame and object names. Drawing
 * is checked by rendering into an off-screen image and counting pixels of given colours in
 * rectangles. The message test sets shared static fields on Game and resets them in its finally
 * block, so later tests start without a message, camera focus or button.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

public class TextTest {
    /**
     * Background fill drawn before each render; any pixel still equal to it counts as untouched,
     * so the colours looked for must differ from it.
     */
    static final int BG = 0x123456;

    @BeforeClass
    public static void startHost() throws InterruptedException {
        Host.start();
    }

    static int rgb(Image im, int x, int y) {
        int[] p = new int[1];
        im.getRGB(p, 0, 1, x, y, 1, 1);
        // getRGB yields ARGB, so masking off alpha lets results compare with plain 0xRRGGBB
        // constants such as BG.
        return p[0] & 0xFFFFFF;
    }

    /**
     * Counts matching pixels in the half-open box [x, x+w) by [y, y+h); for example w = h = 2
     * checks four pixels.
     */
    static int count(Image im, int x, int y, int w, int h, int color) {
        int n = 0;
        for (int i = x; i < x + w; ++i) {
            for (int j = y; j < y + h; ++j) {
                n += rgb(im, i, j) == color ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void stringTableReadsNewlinesAndEndsAtTheEndMarker() {
        String title = Game.getString(0);
        // A limit of -1 keeps trailing empty parts, so a title ending in a newline still counts
        // it; exactly one newline and no backslash may remain.
        assertEquals(1, title.split("\n", -1).length - 1);
        assertEquals(-1, title.indexOf('\\'));
        assertEquals("", Game.getString(1)); // the text between the last CR LF and \e
        // The table holds only two entries, so index 2 must throw.
        try {
            Game.getString(2);
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void wrapTextBreaksByWordsAndByChars() {
        Font f = Font.getDefaultFont();
        // Widths are given as sample strings so they follow the font; "abc def" by chars fills
        // "abc d" and leaves "ef", while by words it keeps "abc " and moves "def" down.
        Object[][] cases = {
                // text, width, by words, lines
                {"aa bb", "aa", true, new String[]{"aa", "bb"}},
                {"aaaaaa", "aaa", true, new String[]{"aaa", "aaa"}},
                {"a\nb", "aaaaaa", true, new String[]{"a", "b"}},
                {"abc def", "abc d", false, new String[]{"abc d", "ef"}},
                {"abc def", "abc d", true, new String[]{"abc ", "def"}}};
        for (Object[] c : cases) {
            int width = f.stringWidth((String) c[1]);
            String[] lines = Game.wrapText((String) c[0], width, f, (Boolean) c[2]);
            assertArrayEquals((String) c[0], (String[]) c[3], lines);
            for (String line : lines) {
                assertTrue(f.stringWidth(line) <= width);
            }
        }
        assertNull(Game.wrapText(null, 100, f, true));
    }

    @Test
    public void textBoxTagColoursTheTextAfterIt() {
        assertNull(new TextBox().wrap(null, 100));
        // The tag is stripped from the text, leaving "WWWW" whose second "WW" is green.
        TextLine[] lines = new TextBox().wrap("WW\\RGB(0\\255\\0)WW", 200);
        assertEquals(1, lines.length);
        assertEquals("WWWW", lines[0].text);
        Font f = Font.getDefaultFont();
        int half = f.stringWidth("WW");
        assertEquals(2 * half, lines[0].width());
        Image im = Image.createImage(100, 40);
        Graphics g = im.getGraphics();
        g.setColor(BG);
        g.fillRect(0, 0, 100, 40);
        g.setColor(0x0000FF);
        // The first "WW" uses the current colour, blue, and draw must restore that colour
        // afterwards.
        lines[0].draw(g, 0, 0);
        assertEquals(0x0000FF, g.getColor());
        int h = f.getHeight();
        assertTrue(count(im, 0, 0, half, h, 0x0000FF) > 0);
        assertEquals(0, count(im, 0, 0, half, h, 0x00FF00));
        assertTrue(count(im, half, 0, half, h, 0x00FF00) > 0);
        assertEquals(0, count(im, half, 0, half, h, 0x0000FF));
        assertEquals(0, count(im, 2 * half, 0, 100 - 2 * half, 40, 0x00FF00));

        // A width of "aaaa" forces a break after the space, and the red tag carries into the
        // second line's first colour.
        lines = new TextBox().wrap("aaaa \\RGB(255\\0\\0)bbbb", f.stringWidth("aaaa"));
        assertEquals(2, lines.length);
        assertEquals("bbbb", lines[1].text);
        assertEquals(0xFF0000, lines[1].colors[0]);
    }

    @Test
    public void drawMessageShowsHintsInAFrame() {
        Actor player = new Actor();
        Game.cameraFocus = player;
        Game.playerActor = player;
        Picture button = Game.backgroundArrow;
        int buttonColor = rgb(button.image, 2, 2);
        assertNotEquals(BG, buttonColor);
        assertTrue(Game.lineHeight >= Font.getDefaultFont().getHeight());
        // A one-frame sprite over the arrow picture, so the pixel at (222, 162) shows whether the
        // button was drawn.
        Game.mainButton = new SpritePlayer();
        Game.mainButton.setSpriteData(new SpriteData(new short[][]{{2, 0, 0, 0}},
                new short[][]{{1, 0, 0, 0, 0, 0, 0}}, new Picture[]{button}, null));
        Image im = Image.createImage(240, 320);
        Graphics g = im.getGraphics();
        try {
            // hint, player state, a text colour seen (0: no text; for hint 0 its red "6"), button drawn, steps
            int[][] cases = {{0, 0, 0xEC1A1A, 0, 0}, {14, 0, 0, 1, 1}, {15, 0, 0xFFFFFF, 0, 1},
                    {45, 0, 0xFF7B00, 0, 0}, {6, 23, 0, 1, 1}, {6, 0, 0xFFFFFF, 1, 1}};
            for (int[] c : cases) {
                String id = "hint " + c[0];
                g.setColor(BG);
                g.fillRect(0, 0, 240, 320);
                player.state = (byte) c[1];
                Game.showMessage(c[0]);
                // Reset before each draw so the last column counts the frames drawMessage
                // advanced.
                Game.mainButton.frameIndex = 0;
                Game.drawMessage(g);
                boolean text = c[2] != 0;
                assertEquals(id, c[0] == 14, Game.messageLines == null);
                // the frame's white top edge at y 65 - 10, the text from y 65
                assertEquals(id, text ? 0xFFFFFF : BG, rgb(im, 120, 55));
                assertEquals(id, text, count(im, 10, 65, 220, Game.lineHeight, c[2]) > 0);
                assertEquals(id, c[3] == 1 ? buttonColor : BG, rgb(im, 222, 162));
                assertEquals(id, c[4], Game.mainButton.frameIndex);
            }
            // With no message and no camera focus nothing may be drawn: every pixel must still be
            // BG.
            Game.messageId = -1;
            Game.cameraFocus = null;
            g.setColor(BG);
            g.fillRect(0, 0, 240, 320);
            Game.drawMessage(g);
            assertEquals(0, 240 * 320 - count(im, 0, 0, 240, 320, BG));
        } finally {
            Game.messageId = -1;
            Game.messageLines = null;
            Game.cameraFocus = null;
            Game.playerActor = null;
            Game.mainButton = null;
        }
    }

    @Test
    public void objectNames() {
        assertEquals("\u041f\u043e\u043c\u043e\u0449\u043d\u0438\u043a", Game.getObjectName((short) 10));
        assertEquals("\u042d\u043c\u0438\u043b\u0438", Game.getObjectName((short) 90));
        assertEquals(Game.getObjectName((short) 90), Game.getObjectName((short) 150));
        short[] tiers = {127, 126, 124, 125};
        for (int id = 172; id <= 183; ++id) {
            // Ids 172 to 183 share names in groups of three; 175 gives (175 - 172) / 3 = 1, so
            // tier 126.
            assertEquals("" + id, Game.getObjectName(tiers[(id - 172) / 3]), Game.getObjectName((short) id));
        }
        // Id 14 has no name and gives null.
        assertNull(Game.getObjectName((short) 14));
    }
}
