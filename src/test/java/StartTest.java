/*
 * Drives GameEngine key handling and the loading screen, on the engine Host started and on fresh
 * engines built in the tests. Key events set bits in pressedKeys and heldKeys, and the poll
 * methods of the engine's main Screen read and consume them. Loading runs through Screen.render:
 * the screen's state is -2 while loading, Game.loadStep, loadProgress and loadTarget drive the
 * bar, and once loading ends the screen takes the next scene's state and drops the loading
 * pictures. Game.menuOpen and gameMenu are reset after the test that changes them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
    private static GameMIDlet midlet;

    @BeforeClass
    public static void startHost() throws InterruptedException {
        midlet = Host.start();
    }

    /**
     * True once all four loading pictures are present.
     */
    private static boolean imagesLoaded(GameEngine e) {
        Picture[] p = e.loadingImages;
        return p != null && p[0] != null && p[1] != null && p[2] != null && p[3] != null;
    }

    private static int pixel(Image img, int x, int y) {
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void key5OnTheTitleLoadsTheVersusScene() throws InterruptedException {
        GameEngine e = midlet.engine;
        // The title screen has state 0 and a non-empty menu.
        assertEquals(0, e.mainScreen.state);
        assertTrue(((MenuScreen) e.mainScreen).lines.length > 0);
        // 3 stays held until onEnter clears the keys
        e.keyPressed(Canvas.KEY_NUM3);
        e.keyPressed(Canvas.KEY_NUM5);
        // Key 5 sets nextScene to 20, and the four loading pictures appear before the scene's
        // state is reached.
        Host.waitFor(() -> e.nextScene == 20 && imagesLoaded(e));
        Host.waitFor(() -> e.mainScreen.state == 20);
        // Once the scene is entered the loading pictures are released, the enter code is back to 0
        // and no key is still held.
        assertNull(e.loadingImages);
        assertEquals(0, e.enterCode);
        assertSame(e.mainScreen, e.screen);
        assertEquals(0, e.heldKeys);
    }

    @Test
    public void keyEventsSetBitsAndPollsReadThem() {
        GameEngine e = new GameEngine();
        Screen s = e.mainScreen;
        // key code -> bit
        int[][] map = {{Canvas.KEY_NUM0, 0}, {Canvas.KEY_NUM9, 9}, {Canvas.KEY_STAR, 10},
            {Canvas.KEY_POUND, 11}, {e.getKeyCode(Canvas.UP), 2}, {e.getKeyCode(Canvas.DOWN), 8},
            {e.getKeyCode(Canvas.LEFT), 4}, {e.getKeyCode(Canvas.RIGHT), 6},
            {e.getKeyCode(Canvas.FIRE), 5}, {-100, -1}};
        // Digits map to their own bit, star to 10 and pound to 11, and up, down, left, right and
        // fire to the bits of keys 2, 8, 4, 6 and 5; an unknown code sets nothing.
        for (int[] m : map) {
            e.keyPressed(m[0]);
            int bit = m[1] < 0 ? 0 : 1 << m[1];
            assertEquals(m[0] + "", bit, e.pressedKeys);
            assertEquals(m[0] + "", bit, e.heldKeys);
            // Release clears only the held bit; clearKeys wipes the pressed bit before the next
            // key.
            e.keyReleased(m[0]);
            assertEquals(0, e.heldKeys);
            s.clearKeys();
        }

        e.keyPressed(Canvas.KEY_NUM3);
        e.keyReleased(Canvas.KEY_NUM3);
        // After release the pressed bit lets a poll succeed once and is consumed; while held,
        // polling keeps succeeding.
        assertTrue(s.pollKey((byte) 3));
        assertFalse(s.pollKey((byte) 3));
        e.keyPressed(Canvas.KEY_NUM3);
        assertTrue(s.pollKey((byte) 3));
        assertTrue(s.pollKey((byte) 3));
        assertEquals(3, e.lastKey);

        // 3 is held; 1 and 2 are pressed
        e.keyPressed(Canvas.KEY_NUM1);
        e.keyPressed(Canvas.KEY_NUM2);
        // With 1 and 2 pressed, the exclusive poll fails for held 3 and succeeds for pressed 2,
        // clearing every pressed bit when it succeeds.
        assertFalse(s.pollKeyExclusive((byte) 3));
        assertTrue(s.pollKeyExclusive((byte) 2));
        assertEquals(0, e.pressedKeys);
        // With nothing pressed, held 3 alone still fails the exclusive poll.
        assertFalse(s.pollKeysExclusive(new byte[] {3}));
        e.keyPressed(Canvas.KEY_NUM1);
        e.keyPressed(Canvas.KEY_NUM2);
        assertFalse(s.pollKeysExclusive(new byte[] {3, 7}));
        // Every pressed key must be in the set: {3, 7} misses 1 and 2, while {7, 1, 2} passes and
        // sets lastKey to 1, the first listed key that was down.
        assertTrue(s.pollKeysExclusive(new byte[] {7, 1, 2}));
        assertEquals(1, e.lastKey);
        assertEquals(0, e.pressedKeys);

        e.keyPressed(Canvas.KEY_NUM6);
        // pollKeys takes the first listed key that is down: held 3 wins over pressed 6 and leaves
        // bit 6 set; listed first, 6 is consumed.
        assertTrue(s.pollKeys(new byte[] {7, 3, 6}));
        assertEquals(3, e.lastKey);
        assertEquals(1 << 6, e.pressedKeys);
        assertTrue(s.pollKeys(new byte[] {6, 3}));
        assertEquals(6, e.lastKey);
        assertEquals(0, e.pressedKeys);

        e.keyPressed(Canvas.KEY_NUM4);
        // clearKeys drops held keys too, so 3 no longer counts.
        s.clearKeys();
        assertEquals(0, e.pressedKeys | e.heldKeys);
        assertFalse(s.pollKeys(new byte[] {3, 4}));
    }

    @Test
    public void loadingBarAndVersusLoadOnTheScreensOwnCall() throws InterruptedException {
        GameEngine e = new GameEngine();
        Screen s = e.mainScreen;
        Image img = Image.createImage(240, 320);
        Graphics g = img.getGraphics();

        // no load thread at step 1: the bar stops at loadTarget
        Game.loadStep = 1;
        Game.loadTarget = 12;
        Game.loadProgress = 10;
        s.render(g);
        s.render(g);
        assertEquals(12, Game.loadProgress);
        // 12 * 222 / 100 = 26 pixels from x 9
        assertEquals(16774410, pixel(img, 34, 310));
        // x 34 is the last lit column, 9 + 26 - 1.
        assertEquals(0, pixel(img, 35, 310));

        // Entering scene 20 through the screen starts the load, and the next render loads the four
        // pictures.
        s.enterScene((byte) 20);
        s.render(g);
        assertTrue(imagesLoaded(e));
        String[] names = {"loadingback.png", "loadingchr0.png", "loadingchr1.png", "loadingvs.png"};
        for (int i = 0; i < 4; ++i) {
            assertEquals(names[i], e.loadingImages[i].name);
        }
        // Renders at most 500 times until the state leaves -2, checking that progress never passes
        // loadTarget.
        for (int i = 0; i < 500 && s.state == -2; ++i) {
            int progress = Game.loadProgress;
            assertTrue(progress <= Game.loadTarget);
            s.render(g);
            Thread.sleep(5L);
        }
        assertEquals(20, s.state);
        assertNull(e.loadingImages);
    }

    @Test
    public void loadEndReopensTheMenuOffTheMainScreenOrForScene2() {
        GameEngine e = new GameEngine();
        Screen other = new MenuScreen(e);
        Graphics g = Image.createImage(240, 320).getGraphics();
        // screen, menuOpen, nextScene, visible afterwards
        Object[][] cases = {{e.mainScreen, true, 20, false}, {e.mainScreen, true, 2, true},
            {other, true, 20, true}, {other, false, 20, false}};
        try {
            // The menu reappears only when it was open and either the screen is not the main one
            // or the next scene is 2.
            for (Object[] c : cases) {
                Screen s = (Screen) c[0];
                Game.menuOpen = (Boolean) c[1];
                Game.gameMenu = new GameMenu();
                e.nextScene = (byte) (int) (Integer) c[2];
                s.state = -2;
                // loadStep 2 ends loading on this render, and the screen takes nextScene as its
                // state.
                Game.loadStep = 2;
                s.render(g);
                assertEquals(c[3], Game.gameMenu.visible);
                assertEquals(c[2], (int) s.state);
            }
        } finally {
            // Menu state is shared, so it is reset after the cases.
            Game.menuOpen = false;
            Game.gameMenu = null;
        }
    }
}
