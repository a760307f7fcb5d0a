/*
 * Checks Game's image decoding and drawing helpers against the real lcdui Image inside the
 * emulator that Host starts. packed builds Game's compact image stream by hand, so each test can
 * feed readFrame or readImage known palettes and pixels; solid, blank and px turn that into tiny
 * pictures and read colours back. Drawing tests paint onto a black off-screen Image and compare
 * chosen pixels with colours from dc, which gives each digit picture its own value. Tests that
 * change Game statics such as loadProgress, backgroundArrow, cursor or scrollOffsets set them
 * back, because every test class shares the one running game.
 */
import static org.junit.Assert.*;

import java.io.*;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.microedition.lcdui.*;
import org.junit.BeforeClass;
import org.junit.Test;

public class ImagesTest {

    /**
     * Digit pictures 0 to 9 plus index 10, which drawNumber uses for the minus sign; each is a 2x2
     * solid of colour dc(i).
     */
    static Picture[] d = new Picture[11];

    @BeforeClass
    public static void startHost() throws Exception {
        // The emulator must be running before any lcdui Image is made, so the pictures are built
        // only after Host.start returns.
        Host.start();
        for (int i = 0; i < 11; ++i) {
            d[i] = solid(dc(i));
        }
    }

    static int crc(byte[] b, int off, int len) {
        CRC32 c = new CRC32();
        c.update(b, off, len);
        return (int) c.getValue();
    }

    /** A packed 8-bit indexed image; rows are the raw scanlines with their filter bytes. */
    static DataInputStream packed(int w, int h, boolean indexed, byte[] pal, int alpha, byte[] rows) throws Exception {
        // An indexed stream carries one byte per colour and a plain one three RGB bytes, so a
        // 3-byte palette counts one colour either way.
        int count = indexed ? pal.length : pal.length / 3;
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        // The chunk type goes in front of the deflated rows so that the CRC written at the end
        // covers type and data, as a PNG chunk CRC does; the type bytes are skipped when the data
        // itself is copied.
        z.write("IDAT".getBytes());
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(rows);
        }
        byte[] idat = z.toByteArray();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        DataOutputStream s = new DataOutputStream(o);
        // The leading int is derived from the palette size, the optional alpha block and the IDAT
        // size: for solid, with one colour and alpha -1, it is 68 plus idat.length.
        s.writeInt(65 + 3 * count + (alpha < 0 ? 0 : 12 + alpha) + idat.length);
        // A leading byte 1, then width and height as big-endian 16-bit values with each byte XORed
        // with a constant, then bit depth 8 and colour type 3.
        s.write(new byte[]{1, (byte) (w >> 8 ^ 48), (byte) (w ^ 48), (byte) (h >> 8 ^ 49), (byte) (h ^ 49), 8, 3});
        s.writeBoolean(indexed);
        s.writeShort(count);
        s.write(pal);
        // The alpha count is written as 16 bits, so -1 goes out as 0xFFFF, the case the tests
        // expect to give no tRNS chunk.
        s.writeShort(alpha);
        // This length includes the four type bytes, while only the compressed data after them is
        // copied next.
        s.writeInt(idat.length);
        s.write(idat, 4, idat.length - 4);
        s.writeInt(crc(idat, 0, idat.length));
        return new DataInputStream(new ByteArrayInputStream(o.toByteArray()));
    }

    /** 2x2 of one colour */
    static Picture solid(int rgb) throws Exception {
        // Six zero row bytes are two scanlines of filter 0 and two pixels of index 0; alpha -1
        // keeps the picture opaque, and a non-indexed stream needs no table.
        return Game.readImage(packed(2, 2, false, new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb}, -1, new byte[6]), null);
    }

    /** colour of digit picture k, or the background for -1 */
    static int dc(int k) {
        // Each digit gets a distinct non-zero colour against the black background: k = 0 gives
        // 0x100040 and k = 10 gives 0xB00040, so one pixel read names the picture drawn there.
        return k < 0 ? 0 : 0x100000 * k + 0x100040;
    }

    static int px(Image img, int x, int y) {
        int[] p = new int[1];
        // Only the RGB bits are compared; the alpha byte is masked away.
        img.getRGB(p, 0, 1, x, y, 1, 1);
        return p[0] & 0xFFFFFF;
    }

    static Image blank(int w, int h) {
        Image img = Image.createImage(w, h);
        // A fresh Graphics draws in black, so this paints the whole image the background colour
        // that dc(-1) returns.
        img.getGraphics().fillRect(0, 0, w, h);
        return img;
    }

    @Test
    public void packedStreamsRebuildValidPngs() throws Exception {
        byte[] pal = {(byte) 255, 0, 0, 0, (byte) 255, 0, 0, 0, (byte) 255};
        // Two scanlines of three indices, each after filter byte 0: 0,1,2 and 2,1,0, so pixel 0 of
        // row 0 is red and pixel 2 is blue.
        byte[] rows = {0, 0, 1, 2, 0, 2, 1, 0};
        // alpha count -> {alpha of index 0, alpha of index 2}; only the last tRNS entry is 0
        int[][] cases = {{-1, 255, 255}, {1, 0, 255}, {3, 255, 0}};
        for (int[] c : cases) {
            byte[] png = Game.readFrame(packed(3, 2, false, pal, c[0], rows), null);
            StringBuilder types = new StringBuilder();
            java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(png);
            // Skips the 8-byte signature, then steps through chunks of length, type, data and CRC,
            // 12 bytes plus the data each.
            int pos = 8;
            while (pos < png.length) {
                int len = b.getInt(pos);
                types.append(new String(png, pos + 4, 4, "ISO-8859-1")).append(' ');
                // The CRC must cover the type and the data, which start four bytes after the
                // length field.
                assertEquals(crc(png, pos + 4, len + 4), b.getInt(pos + 8 + len));
                pos += 12 + len;
            }
            // The walk has to end exactly at the last byte, so no truncated or trailing chunk
            // passes.
            assertEquals(png.length, pos);
            assertEquals(c[0] == -1 ? "IHDR PLTE IDAT IEND " : "IHDR PLTE tRNS IDAT IEND ", types.toString());
            Image img = Image.createImage(png, 0, png.length);
            assertEquals("3x2", img.getWidth() + "x" + img.getHeight());
            int[] p = new int[3];
            img.getRGB(p, 0, 3, 0, 0, 3, 1);
            assertEquals(0xFF0000, p[0] & 0xFFFFFF);
            // Alpha sits in the top byte; with one tRNS entry, index 0 is transparent and index 2,
            // beyond the table, stays opaque.
            assertEquals(c[1], p[0] >>> 24);
            assertEquals(c[2], p[2] >>> 24);
        }
        // a stream that hands over one byte a read gives the same image
        DataInputStream slow = new DataInputStream(new FilterInputStream(packed(3, 2, false, pal, -1, rows)) {
            // Only bulk reads are capped at one byte, so the two frames match only if readFrame
            // keeps reading until it has every byte it asked for.
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 1));
            }
        });
        assertArrayEquals(Game.readFrame(packed(3, 2, false, pal, -1, rows), null), Game.readFrame(slow, null));
        // indexed: one unsigned byte per colour, a row of the palette argument
        byte[][] table = new byte[256][];
        // The palette byte 200 is -56 as a signed Java byte, so this row is found only if the
        // index is taken unsigned.
        table[200] = new byte[]{0x12, 0x34, 0x56};
        // One 1x1 scanline: filter byte 0 and index 0, which picks palette entry 0, the byte 200.
        Picture p = Game.readImage(packed(1, 1, true, new byte[]{(byte) 200}, -1, new byte[2]), table);
        Image img = blank(1, 1);
        // Anchor 20 is TOP | LEFT, so the picture's corner lands at (0, 0).
        p.draw(img.getGraphics(), 0, 0, 20);
        assertEquals(0x123456, px(img, 0, 0));
        // With no table to look colours up in, an indexed image yields null instead of a picture.
        assertNull(Game.readImage(packed(1, 1, true, new byte[]{0}, -1, new byte[2]), null));
    }

    @Test
    public void plainPngFallsBackAndProgressClamps() {
        // loadProgress belongs to the running game, so it is saved and put back after the test.
        byte saved = Game.loadProgress;
        try {
            Game.loadProgress = 10;
            Picture p = Game.loadImage("backgroundarrow.png");
            assertEquals(5, p.width);
            assertEquals("backgroundarrow.png", p.name);
            // Loading one image adds one to the progress, taking 10 to 11.
            assertEquals(11, Game.loadProgress);
            // {start, amount, result}: 98 + 50 wraps the byte to -108
            int[][] cases = {{50, 3, 53}, {95, 10, 99}, {98, 50, 99}};
            for (int[] c : cases) {
                Game.loadProgress = (byte) c[0];
                Game.addLoadProgress(c[1]);
                // The result never exceeds 99: 95 + 10 clamps to 99, and 98 + 50 also ends at 99
                // instead of the wrapped negative byte.
                assertEquals(c[2], Game.loadProgress);
            }
        } finally {
            Game.loadProgress = saved;
        }
    }

    @Test
    public void drawNumberLayouts() throws Exception {
        // {value, x, progressive, digit index drawn at 8, 10 .. 16 (-1: nothing, 10: minus)}:
        // from x=10 left to right, or ending at x=16
        int[][] cases = {{120, 10, 1, -1, 1, 2, 0, -1}, {120, 16, 0, -1, 1, 2, 0, -1},
                {-45, 16, 0, -1, 10, 4, 5, -1}, {-45, 10, 1, -1, 10, 4, 5, -1}};
        for (int[] c : cases) {
            Image img = blank(30, 4);
            // Each glyph is 2 pixels wide, so three glyphs give width 6 for 120 and for -45 with
            // its minus sign; the y argument is 1.
            assertEquals(6, Game.drawNumber(img.getGraphics(), d, c[0], c[1], 1, c[2] == 1));
            for (int i = 0; i < 5; ++i) {
                // Two diagonal pixels of each 2x2 cell are sampled; positions 8 and 16 must stay
                // background, so nothing is drawn outside the three cells.
                assertEquals(dc(c[3 + i]), px(img, 8 + 2 * i, 1));
                assertEquals(dc(c[3 + i]), px(img, 9 + 2 * i, 2));
            }
        }
    }

    @Test
    public void drawFrameCornersAndEdges() throws Exception {
        // The frame reads the shared backgroundArrow, so a test arrow replaces it and the real one
        // is restored in finally.
        Picture saved = Game.backgroundArrow;
        // 5x5 arrow: (0,0) and (1,0) red, the rest blue
        byte[] rows = new byte[30];
        // Five scanlines of six bytes, filter byte first, so bytes 1 and 2 are the first two
        // pixels of row 0, set to index 1, red; index 0 is blue.
        rows[1] = rows[2] = 1;
        Game.backgroundArrow = Game.readImage(packed(5, 5, false, new byte[]{0, 0, (byte) 255, (byte) 255, 0, 0}, -1, rows), null);
        try {
            Image img = blank(60, 50);
            // A 40x30 frame at (10, 10) covers x 10 to 49 and y 10 to 39, where the corner pixels
            // below are checked.
            Game.drawFrame(img.getGraphics(), 10, 10, 40, 30);
            // rotations 90, 180, 270 keep the red pair at the outer corner, turned along the edge
            int r = 0xFF0000, b = 0xFF;
            int[][] pixels = {{10, 10, r}, {11, 10, r}, {12, 10, b}, {49, 10, r}, {49, 11, r}, {49, 39, r}, {48, 39, r},
                    {47, 39, b}, {10, 39, r}, {10, 38, r}, {30, 10, 0xFFFFFF}, {30, 39, 0xFFFFFF}, {10, 25, 0xFFFFFF}, {49, 25, 0xFFFFFF},
                    {30, 11, 0x393939}, {30, 38, 0x393939}, {11, 25, 0x393939}, {48, 25, 0x393939}, {30, 14, 0}};
            // Between the corners the outer edge is white and the edge just inside is 0x393939;
            // the interior at (30, 14) stays black, so the frame is not filled.
            for (int[] e : pixels) {
                assertEquals(e[0] + "," + e[1], e[2], px(img, e[0], e[1]));
            }
        } finally {
            Game.backgroundArrow = saved;
        }
    }

    @Test
    public void drawScrollingTextOffsets() {
        Font f = Font.getDefaultFont();
        Image img = blank(240, 40);
        Graphics g = img.getGraphics();
        // The argument 1 selects scrollOffsets[1], the slot this test presets and reads back.
        Game.scrollOffsets[1] = 7;
        Game.drawScrollingText(g, "ab", 20, 5, 200, 1, f, 0xFFFFFF);
        // Text that fits in the 200-pixel width leaves its offset untouched.
        assertEquals(7, Game.scrollOffsets[1]);
        // left and right track the outermost lit columns in the text's rows; left + right + 1 is
        // twice the centre, checked within 2 pixels.
        int left = 240, right = -1;
        for (int x = 0; x < 240; ++x) {
            for (int y = 5; y < 5 + f.getHeight(); ++y) {
                if (px(img, x, y) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        // centred on x + maxWidth / 2 = 120
        assertEquals(240, left + right + 1, 2);
        String text = "a long line that cannot fit";
        int w = f.stringWidth(text);
        Game.scrollOffsets[1] = 5;
        Game.drawScrollingText(g, text, 20, 5, 40, 1, f, 0xFFFFFF);
        // Text wider than 40 pixels moves its offset down by 2 per call, from 5 to 3.
        assertEquals(3, Game.scrollOffsets[1]);
        Game.scrollOffsets[1] = 0;
        Game.drawScrollingText(g, text, 20, 5, 40, 1, f, 0xFFFFFF);
        // From 0 the offset is reset to the text width plus 58.
        assertEquals(w + 58, Game.scrollOffsets[1]);
        // The clip that cuts the text to its 40-pixel width must be undone, leaving the full
        // 240-pixel image.
        assertEquals(240, g.getClipWidth());
        // Leaves the shared slot at zero for later users.
        Game.scrollOffsets[1] = 0;
    }

    @Test
    public void drawHealthBarLightsFilledBars() {
        Image img = blank(70, 20);
        // Three of the ten bars are filled, drawn at (2, 2).
        Game.drawHealthBar(img.getGraphics(), 3, 2, 2);
        for (int bar = 0; bar < 10; ++bar) {
            // Bars are 6 pixels apart; bar n's outline top is at y 11 - n, so each bar is one
            // pixel taller than the one before, and all of them end at y 16.
            int x = 2 + bar * 6;
            // The inside colour at (x + 1, 14) marks the first three bars as filled and the rest
            // as empty.
            assertEquals(bar < 3 ? 6124022 : 11380904, px(img, x + 1, 14));
            assertEquals(6246750, px(img, x, 2 + 9 - bar));
            assertEquals(0, px(img, x, 1 + 9 - bar));
            assertEquals(6246750, px(img, x, 16));
        }
    }

    @Test
    public void drawItemSlotIconAndCount() throws Exception {
        SpritePlayer saved = Game.cursor;
        // The icon comes from the shared cursor sprite, so a one-part sprite showing a green 2x2
        // picture replaces it and is restored in finally.
        Game.cursor = new SpritePlayer();
        Game.cursor.setSpriteData(new SpriteData(new short[][]{{1, 0, 0}}, new short[][]{{1, 0, 0, 0, 0, 0, 0}},
                new Picture[]{solid(0x00FF00)}, null));
        try {
            // {item id or -1 for null, count, icon drawn, digit at x+5, digit at x+3}
            int[][] cases = {{-1, 5, 0, -1, -1}, {0, 1, 1, -1, -1}, {0, 12, 1, 2, 1}, {150, 3, 0, 3, -1}};
            for (int[] c : cases) {
                Image img = blank(20, 20);
                Game.drawItemSlot(img.getGraphics(), 4, 2, c[0] < 0 ? null : new Item(c[0]), c[1], d);
                // Green at (5, 11) appears only for item 0; no item and item 150 leave it black.
                assertEquals(c[2] == 1 ? 0x00FF00 : 0, px(img, 5, 11));
                for (int i = 0; i < 2; ++i) {
                    // Digits are read at x + 5 = 9 and x + 3 = 7: a count of 1 shows none, 12
                    // shows 2 at 9 and 1 at 7, and 3 shows alone at 9.
                    assertEquals(dc(c[3 + i]), px(img, 9 - 2 * i, 3));
                }
            }
        } finally {
            Game.cursor = saved;
        }
    }
}
