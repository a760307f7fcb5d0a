import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The canvas and its frame loop. A key sets one bit in pressedKeys and heldKeys: digit n is bit
 * n, * is 10 and # is 11, and the UP, DOWN, LEFT, RIGHT and FIRE game actions set the bits of 2,
 * 8, 4, 6 and 5.
 */
public class GameEngine extends Canvas implements Runnable {
    public static int loadPercent = 0;
    public Screen screen = null;
    public Screen activeScreen = null;
    public Screen mainScreen = null;
    public Screen loadingScreen = null;
    public byte nextScene = 0;
    /**
     * -2 means no event: the next load calls no onEnter.
     */
    public byte enterCode = -2;
    public byte lastKey = 0;
    public Picture[] loadingImages = null;
    public int pressedKeys = 0;
    public int heldKeys = 0;
    public boolean running = false;

    /**
     * The title is the main and loading screen, and starts by loading its first scene.
     */
    public GameEngine() {
        Game.engine = this;
        Game.menuScreen = new MenuScreen(this);
        mainScreen = Game.menuScreen;
        loadingScreen = Game.menuScreen;
        activeScreen = Game.menuScreen;
        activeScreen.enterScene((byte) 0);
    }

    /**
     * A frame: the active screen is updated unless it is loading, then drawn.
     */
    public void run() {
        while (running) {
            if (activeScreen.state != -2) {
                activeScreen.update();
            }
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics g) {
        activeScreen.render(g);
    }

    protected void keyPressed(int keyCode) {
        int bit = keyBit(keyCode);
        if (bit >= 0) {
            pressedKeys |= 1 << bit;
            heldKeys |= 1 << bit;
        }
    }

    protected void keyReleased(int keyCode) {
        int bit = keyBit(keyCode);
        if (bit >= 0) {
            heldKeys &= ~(1 << bit);
        }
    }

    private int keyBit(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return keyCode - KEY_NUM0;
        } else if (keyCode == KEY_STAR) {
            return 10;
        } else if (keyCode == KEY_POUND) {
            return 11;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                return 2;
            case DOWN:
                return 8;
            case LEFT:
                return 4;
            case RIGHT:
                return 6;
            case FIRE:
                return 5;
            default:
                return -1;
        }
    }

    /**
     * from becomes the screen that loads scene param, and onEnter gets event when its load starts.
     */
    public void dispatchEvent(Screen from, byte event, byte param) {
        screen = from;
        enterCode = event;
        activeScreen = from;
        from.enterScene(param);
    }
}
