/*
 * Tests SpritePlayer against hand-built SpriteData: frame playback, the eight transforms applied
 * to points and boxes, collision edges, and drawing that must put pixels exactly where getBox
 * says. pic encodes real RGB PNGs pixel by pixel, canvas gives a black 40x40 target and lit lists
 * what was drawn, so tests compare exact coordinates and colours. view and put swap the camera
 * statics and the global player, effect and overlay sprites and return the old values, which the
 * tests put back in finally blocks since the running game shares them.
 */
import static org.junit.Assert.*;

import java.io.*;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.zip.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class SpritesTest {
    static final int R = 0xFF0000, G = 0x00FF00, B = 0x0000FF, Y = 0xFFFF00, M = 0xFF00FF;

    @BeforeClass
    public static void startHost() throws Exception {
        Host.start();
    }

    static int[] view(int... v) {
        // Returns the previous viewX, viewY, cameraTick and tempStep so the same call can restore
        // them.
        int[] old = {Game.viewX, Game.viewY, Game.cameraTick, Game.tempStep};
        Game.viewX = v[0];
        Game.viewY = v[1];
        Game.cameraTick = v[2];
        Game.tempStep = v[3];
        return old;
    }

    static short[] s(int... v) {
        short[] r = new short[v.length];
        for (int i = 0; i < v.length; i++) r[i] = (short) v[i];
        return r;
    }

    static SpritePlayer sp(SpriteData d) {
        SpritePlayer p = new SpritePlayer();
        p.setSpriteData(d);
        return p;
    }

    // RGB PNG, one unfiltered row per line
    static Picture pic(int w, int h, int... px) throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int i = 0; i < w * h; i++) {
            // Each scanline starts with filter byte 0, then three bytes per pixel, red first;
            // write keeps only the low 8 bits of each shifted value.
            if (i % w == 0) raw.write(0);
            for (int b = 16; b >= 0; b -= 8) raw.write(px[i] >> b);
        }
        // The output buffer has 64 bytes of slack over the raw size; deflate returns how many
        // bytes it filled, and copyOf keeps just those.
        byte[] z = new byte[raw.size() + 64];
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        var out = new DataOutputStream(o);
        out.write(new byte[]{-119, 80, 78, 71, 13, 10, 26, 10});
        // IHDR holds width, height, bit depth 8 and colour type 2, truecolour; the three zero
        // bytes after them select default compression, filtering and no interlace.
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", Arrays.copyOf(z, d.deflate(z)));
        chunk(out, "IEND", new byte[0]);
        return new Picture(o.toByteArray());
    }

    static void chunk(DataOutputStream out, String type, byte[] data) throws Exception {
        CRC32 c = new CRC32();
        byte[] t = type.getBytes();
        // A PNG chunk CRC covers the type and the data but not the length.
        c.update(t);
        c.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) c.getValue());
    }

    static Image canvas() {
        Image i = Image.createImage(40, 40);
        i.getGraphics().fillRect(0, 0, 40, 40); // a new Graphics draws in black
        return i;
    }

    // non-black pixels as {x, y, colour}
    static List<int[]> lit(Image i) {
        int[] p = new int[1600];
        i.getRGB(p, 0, 40, 0, 0, 40, 40);
        List<int[]> l = new ArrayList<>();
        for (int k = 0; k < 1600; k++)
            if ((p[k] & 0xFFFFFF) != 0) l.add(new int[]{k % 40, k / 40, p[k] & 0xFFFFFF});
        return l;
    }

    @Test
    public void playback() {
        short[] f = s(0, 0, 0);
        // Action 0 has three frames and default transform 5, action 1 two frames and transform 6;
        // the starting transforms are taken from these defaults.
        SpritePlayer p = sp(new SpriteData(new short[][]{s(3, 5, 0, 1, 2), s(2, 6, 0, 1)}, new short[][]{f, f, f}, null, null));
        assertArrayEquals(new byte[]{5, 6}, p.transforms);
        p.frameIndex = 2;
        p.actionDrawn = true;
        // setAction resets to frame 0 and clears actionDrawn.
        p.setAction(1);
        at(p, 1, 0);
        assertFalse(p.actionDrawn);
        // Action indices outside 0 and 1 throw.
        for (int bad : new int[]{-1, 2})
            try { p.setAction(bad); fail("" + bad); } catch (IndexOutOfBoundsException e) { }
        p.nextFrame();
        at(p, 1, 1);
        // nextFrame wraps from the last frame, 1, back to 0.
        p.nextFrame();
        at(p, 1, 0);
        // advanceFrame reports false while moving to frame 1, then true at the last frame, where
        // it stays.
        assertFalse(p.advanceFrame());
        at(p, 1, 1);
        assertTrue(p.advanceFrame());
        at(p, 1, 1);
        p.setAction(0);
        p.frameIndex = 2;
        // From the last frame 2, loopFrame(1) lands on frame 1.
        p.loopFrame(1);
        at(p, 0, 1);
        p.frameIndex = 2;
        p.advanceFrameLimit(1, 3); // past the frame count of 3
        at(p, 0, 3);
        p.advanceFrameLimit(1, 3);
        at(p, 0, 1);
        boolean debug = Game.debugMode;
        try {
            Game.debugMode = true;
            // In debug mode an action or frame index out of range throws; the cases try each
            // bound.
            for (int[] c : new int[][]{{2, 0}, {-1, 0}, {0, 3}, {1, -1}})
                try { p.setActionFrameTransform(c[0], c[1], 0); fail(Arrays.toString(c)); } catch (IndexOutOfBoundsException e) { }
            p.sharedTransform = true;
            // This also switches to action 1, frame 1, and with sharedTransform set the transform
            // goes to slot 0, giving {4, 6}.
            p.setActionFrameTransform(1, 1, 4);
            at(p, 1, 1);
            assertArrayEquals(new byte[]{4, 6}, p.transforms);
            Game.debugMode = false;
            p.setActionFrameTransform(0, 5, 3); // unchecked outside debug
            at(p, 0, 5);
            assertArrayEquals(new byte[]{3, 6}, p.transforms);
        } finally {
            Game.debugMode = debug;
        }
    }

    static void at(SpritePlayer p, int action, int frame) {
        assertEquals("action", action, p.actionIndex);
        assertEquals("frame", frame, p.frameIndex);
    }

    @Test
    public void geometry() {
        // one part, box {2,3,4,6}, point (3,-2); sprite at pixel (10,20) with fractions 20 and 5
        SpritePlayer p = sp(new SpriteData(new short[][]{s(1, 5, 0)}, new short[][]{s(1, 1, 1, 99, 0, 0, 0, 2, 3, 4, 6, 3, -2)}, null, null));
        p.posX = 1300;
        p.posY = 2565;
        // per transform: point x, y, box x, y, w, h
        int[][] t = {{3, -2, 2, 3, 4, 6}, {3, 2, 2, -9, 4, 6}, {-3, -2, -6, 3, 4, 6}, {-3, 2, -6, -9, 4, 6},
                {-2, 3, 3, 2, 6, 4}, {2, 3, -9, 2, 6, 4}, {-2, -3, 3, -6, 6, 4}, {2, -3, -9, -6, 6, 4}};
        for (int i = 0; i < 8; i++) {
            p.setTransform((byte) i);
            for (int m = 0; m < 4; m++) {
                boolean abs = (m & 1) != 0, fx = (m & 2) != 0;
                // abs adds the position and fx scales offsets by 128, so transform 0's point x
                // with both flags is 3 * 128 + 1300 = 1684, and with abs alone 3 + 10 = 13.
                int k = fx ? 128 : 1, ox = abs ? (fx ? 1300 : 10) : 0, oy = abs ? (fx ? 2565 : 20) : 0;
                String msg = i + " " + m;
                assertArrayEquals(msg, new int[]{t[i][0] * k + ox, t[i][1] * k + oy}, p.getPoint(0, abs, fx));
                assertArrayEquals(msg, new int[]{t[i][2] * k + ox, t[i][3] * k + oy, t[i][4] * k, t[i][5] * k}, p.getBox(0, abs, fx));
            }
        }
        p.transforms = null; // the action's default, 5
        assertArrayEquals(new int[]{2, 3}, p.getPoint(0, false, false));
        p.transforms = new byte[]{0}; // box {12,23,4,6} in pixels
        SpritePlayer q = sp(p.data);
        q.transforms[0] = 0;
        q.posY = 2565;
        q.posX = 1919; // pixel 14: box x 16 touches 12+4
        assertTrue(p.collidesWith(0, q, 0));
        // One fixed unit further, 1920 is pixel 15, putting q's box at 17, a one-pixel gap, so
        // there is no collision.
        q.posX = 15 * 128;
        assertFalse(p.collidesWith(0, q, 0));
        // Pixel boxes follow the same rule: a 5x5 box at x 16 touches p's right edge, at 17 it
        // misses.
        assertTrue(p.collidesWithBox(0, 16, 29, 5, 5, false));
        assertFalse(p.collidesWithBox(0, 17, 29, 5, 5, false));
        // fixed point box {1556,2949,512,768}: right edge 2068
        assertTrue(p.collidesWithBox(0, 2068, 2949, 1, 1, true));
        assertFalse(p.collidesWithBox(0, 2069, 2949, 1, 1, true));
        // against {0,0,10,10}: x2, y2 of a 5x5 box, overlap
        int[][] o = {{10, 10, 1}, {-5, -5, 1}, {11, 0, 0}, {0, 11, 0}, {-6, 0, 0}, {0, -6, 0}};
        // overlaps treats both edges as inclusive: a 5-wide box from -5 ends at 0 and still
        // overlaps a box starting at 0.
        for (int[] c : o)
            assertEquals(Arrays.toString(c), c[2] == 1, SpritePlayer.overlaps(0, 0, 10, 10, c[0], c[1], 5, 5));
    }

    @Test
    public void drawPlacesPartsWhereGetBoxPutsThem() throws Exception {
        // A blue top-left pixel and five red ones, so the part's orientation shows after any
        // transform.
        int[] px = {B, R, R, R, R, R};
        int[] sh = new int[24];
        Arrays.fill(sh, G);
        // The sheet is green with the part copied into columns 2 to 4 of rows 1 and 2, which the
        // region {2, 1, 3, 2} selects; any green pixel drawn would mean the cut was wrong.
        for (int i = 0; i < 6; i++) sh[(1 + i / 3) * 6 + 2 + i % 3] = px[i];
        Picture part = pic(3, 2, px), sheet = pic(6, 4, sh);
        // where the blue corner lies in the 3x2 part turned by each part transform
        int[] bx = {0, 0, 2, 2, 0, 1, 0, 1}, by = {0, 1, 0, 1, 0, 0, 2, 2};
        // All 128 combinations: bit 6 picks a standalone picture or the sheet region, bits 3 to 5
        // the part's own transform, bits 0 to 2 the sprite transform.
        for (int i = 0; i < 128; i++) {
            int packed = i >> 6, pt = i >> 3 & 7, t = i & 7;
            // part type 1 at (2,-3); box 0 is the part's place and size, box 1 its blue pixel
            SpritePlayer p = sp(new SpriteData(new short[][]{s(1, t, 0)},
                    new short[][]{s(1, 2, 0, 1, 2, -3, pt, 2, -3, pt < 4 ? 3 : 2, pt < 4 ? 2 : 3, 2 + bx[pt], -3 + by[pt], 1, 1)},
                    packed == 0 ? new Picture[]{null, part} : new Picture[]{sheet},
                    packed == 0 ? null : new short[][]{null, s(2, 1, 3, 2)}));
            // Part transforms 4 to 7 swap width and height, so box 0 becomes 2x3 and the blue
            // pixel's place follows bx and by.
            Image img = canvas();
            p.draw(img.getGraphics(), 20, 20);
            assertTrue(p.actionDrawn);
            int[] box = p.getBox(0, false, false), blue = p.getBox(1, false, false);
            String msg = "packed/part/sprite " + packed + pt + t;
            List<int[]> l = lit(img);
            // Exactly six pixels lit, each inside box 0 and the blue one on box 1, proves that
            // drawing and getBox agree for every combination.
            assertEquals(msg, 6, l.size());
            for (int[] q : l) {
                int x = q[0] - 20, y = q[1] - 20;
                assertTrue(msg, x >= box[0] && x < box[0] + box[2] && y >= box[1] && y < box[1] + box[3]);
                assertEquals(msg, x == blue[0] && y == blue[1] ? B : R, q[2]);
            }
        }
    }

    @Test
    public void drawWithEffectsDrawsPlaceholders() throws Exception {
        // The scene, the camera and four global sprites belong to the running game; all are
        // swapped out here and restored in finally.
        Scene scene = Game.scene;
        int[] v = view(0, 0, 0, 0);
        SpritePlayer[] o = new SpritePlayer[4], old = put(o);
        try {
            // action v, frame k draws a 1x1 part at (k, v)
            short[][] acts = new short[3][9], frames = new short[21][];
            // 21 frames in three actions of seven: frame f draws its picture at (f % 7, f / 7), so
            // a lit pixel shows which action and frame a part played.
            for (int f = 0; f < 21; f++) {
                acts[f / 7][0] = 7;
                acts[f / 7][2 + f % 7] = (short) f;
                frames[f] = s(1, 0, 0, 0, f % 7, f / 7, 0);
            }
            int[] col = {R, G, B, Y};
            // Each global sprite draws its own colour, so the colour names which sprite a part
            // type borrowed.
            for (int i = 0; i < 4; i++) o[i] = sp(new SpriteData(acts, frames, new Picture[]{pic(1, 1, col[i])}, null));
            put(o);
            Picture[] own = new Picture[31];
            // Only slot 30 of the host's own pictures is set, to magenta.
            own[30] = pic(1, 1, M);
            // host at (10,20), mirrored in x through the shared slot; every part is at (2,3) with
            // transform 1, so placeholders draw turned by 3: frame k action v at (-k-1, -v-1).
            // Point 0 (3,4) -> (7,24) absolute; point 1 (5,6) -> (-5,6) + (30,10) = (25,16).
            int[][] cases = { // scene id, part type, x, y, colour (none: nothing drawn)
                    {0, 3, 3, 23, R}, {0, 9, 4, 23, G},
                    {5, 12, 23, 15, B}, {10, 12, 23, 14, B}, {11, 14, 21, 14, B},
                    {12, 11, 24, 13, B}, {23, 13, 22, 13, B}, {44, 12, 23, 13, B},
                    {0, 16, 23, 15, Y}, {0, 17}, {0, 29}, {0, 30, 27, 13, M}, {-1, 3}};
            // Part types 3, 9, 11 to 14 and 16 draw a frame of a global sprite, with the blue one
            // moving as the scene id changes; 17 and 29 draw nothing, and 30 uses the host's own
            // picture.
            for (int[] c : cases) {
                SpriteData d = new SpriteData(new short[][]{s(1, 0, 0), s(1, 0, 0)},
                        new short[][]{s(1, 0, 2, c[1], 2, 3, 1, 3, 4, 5, 6)}, own, null);
                // For case -1 the scene gets null sprite data, and nothing must be drawn then.
                Game.scene = new Scene(c[0], new SpriteData[]{c[0] < 0 ? null : d});
                SpritePlayer h = sp(d);
                h.posX = 1280;
                h.posY = 2560;
                h.sharedTransform = true;
                h.setAction(1);
                h.transforms = new byte[]{2, 0};
                Image img = canvas();
                h.drawWithEffects(img.getGraphics(), 30, 10);
                String got = "";
                // Lit pixels are joined into one string, so a case passes only with its single
                // expected pixel, or with none.
                for (int[] q : lit(img)) got += Arrays.toString(q);
                assertEquals(Arrays.toString(c), c.length > 2 ? Arrays.toString(Arrays.copyOfRange(c, 2, 5)) : "", got);
            }
        } finally {
            Game.scene = scene;
            put(old);
            view(v);
        }
    }

    static SpritePlayer[] put(SpritePlayer[] o) {
        // Returns the current player, effect and overlay 1 and 2 sprites so they can be put back.
        SpritePlayer[] old = {Game.playerSprite, Game.effectSprite, Game.overlaySprites[1], Game.overlaySprites[2]};
        Game.playerSprite = o[0];
        Game.effectSprite = o[1];
        Game.overlaySprites[1] = o[2];
        Game.overlaySprites[2] = o[3];
        return old;
    }

    @Test
    public void screenPositionFollowsTheView() {
        int[] v = view(4, 2, 3, 5);
        try {
            SpritePlayer p = new SpritePlayer();
            p.posX = 1300;
            p.posY = -1; // pixel -1
            // x is pixel 1300 >> 7 = 10 minus viewX 4.
            assertEquals(6, p.getScreenX());
            assertEquals(5, p.getScreenY());
        } finally {
            view(v);
        }
    }
}
