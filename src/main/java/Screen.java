/*
 * Base class for game screens that share one loading sequence. enterScene puts the screen into
 * state -2 and resets the load counters, after which render sends each frame to renderLoading
 * instead of paintContent. renderLoading moves through Game.loadStep: step 0 calls onEnter and
 * starts a background thread running run, which calls loadScene; step 1 draws the progress bar
 * while that thread waits for the bar to fill; step 2 hands control to onExit. The pollKey methods
 * read and consume bits of the engine's pressedKeys and heldKeys masks and record the matched key
 * in lastKey.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public abstract class Screen implements Runnable {
    /**
     * Shared engine holding the scene ids, key masks and loading images that this class reads and
     * writes.
     */
    public GameEngine engine = null;
    /**
     * Set when renderLoading starts the loader, and cleared by run once loading finishes.
     */
    public Thread loadThread = null;
    /**
     * -2 means the screen is loading, and both render and run branch on it; any other value draws
     * through paintContent.
     */
    public byte state;

    public Screen(GameEngine engine) {
        this.engine = engine;
    }

    /**
     * Runs on loadThread. loadTarget stays 0 until loadScene returns, so the bar holds at zero.
     * After that renderLoading adds 5 per frame, and this thread waits for 100 before setting
     * loadStep 2 so the next render calls onExit.
     */
    public void run() {
        switch(state) {
        case -2:
            GameEngine.loadPercent = 10;
            loadScene(engine.nextScene);
            Game.loadTarget = 100;
            synchronized(this) {
                // Polls every 10 ms rather than being notified, so the bar fills at its own pace;
                // an interrupt ends the wait early and loading still completes.
                try {
                    while(Game.loadProgress < 100) {
                        wait(10L);
                    }
                } catch (InterruptedException e) {
                }
            }
            GameEngine.loadPercent = 50;
            loadThread = null;
            Game.loadStep = 2;
        }

    }

    /**
     * Only state -2 is special; every other value, including the initial 0, goes to paintContent.
     */
    public final void render(Graphics g) {
        switch(state) {
        case -2:
            renderLoading(g);
            break;
        default:
            paintContent(g);
        }

    }

    public abstract void paintContent(Graphics g);

    public abstract void update();

    public abstract void onEnter(byte code);

    public abstract void onExit(byte scene);

    public abstract void loadScene(byte scene);

    /**
     * loadStep 0 makes the next renderLoading call onEnter and start the load thread.
     */
    public final void enterScene(byte scene) {
        state = -2;
        Game.loadStep = 0;
        engine.nextScene = scene;
        Game.loadTarget = 0;
        Game.loadProgress = 0;
    }

    /**
     * Forwards the event to the engine with this screen as the source.
     */
    public void dispatch(byte event, byte param) {
        engine.dispatchEvent(this, event, param);
    }

    public final void renderLoading(Graphics g) {
        switch(Game.loadStep) {
        // Runs once per load: onEnter goes to engine.screen, which need not be this screen, and is
        // skipped when enterCode is -2.
        case 0:
            if(engine.enterCode != -2 && engine.screen != null) {
                engine.screen.onEnter(engine.enterCode);
            }
            // Loading art is fetched only when the loading screen is active and the target is
            // scene 20 or 1; the drawing below tests the same condition before reading the array.
            if (engine.activeScreen == engine.loadingScreen && (engine.nextScene == 20 || engine.nextScene == 1)) {
                engine.loadingImages = new Picture[4];
                engine.loadingImages[0] = Game.loadImage("loadingback.png");
                engine.loadingImages[3] = Game.loadImage("loadingvs.png");
                // Character 10 uses two fixed images; other characters use characterVariant and
                // the first entry of their row in characterTable.
                if (Game.characterId == 10) {
                    engine.loadingImages[1] = Game.loadImage("loadingchr0.png");
                    engine.loadingImages[2] = Game.loadImage("loadingchr3.png");
                } else {
                    engine.loadingImages[1] = Game.loadImage("loadingchr" + Game.characterVariant + ".png");
                    engine.loadingImages[2] = Game.loadImage("loadingchr" + Game.characterTable[Game.characterId][0] + ".png");
                }
            }

            loadThread = new Thread(this);
            loadThread.start();
            // No break, so the frame that starts the thread also advances and draws the bar.
            Game.loadStep = 1;
        case 1:
            // Clamped to loadTarget; once that is 100, a bar starting at 0 fills in 20 frames.
            Game.loadProgress += 5;
            if (Game.loadProgress > Game.loadTarget) {
                Game.loadProgress = Game.loadTarget;
            }

            if (engine.activeScreen == engine.loadingScreen && (engine.nextScene == 20 || engine.nextScene == 1)) {
                // Tiles the background image in 6 columns and 4 rows, stepping 40 pixels across
                // and 98 down.
                for (int i = 0; i < 24; ++i) {
                    engine.loadingImages[0].draw(g, i % 6 * 40, i / 6 * 98, Graphics.TOP | Graphics.LEFT);
                }

                // A divider strip 6 pixels wide, centred on x 120, with a 2-pixel inner line; the
                // right-hand image is drawn mirrored from x 121.
                g.setColor(16756224);
                g.fillRect(117, 0, 6, 320);
                g.setColor(16777215);
                g.fillRect(119, 0, 2, 320);
                engine.loadingImages[1].draw(g, 0, 0, Graphics.TOP | Graphics.LEFT);
                engine.loadingImages[2].drawRegion(g, 121, 0, 0, 0, 119, 320, Sprite.TRANS_MIRROR);
                engine.loadingImages[3].draw(g, 120, 238, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
            }

            // Maps progress 0..100 to 0..222 pixels; for example, 50 gives 111.
            int barWidth = (Game.loadProgress * 222) / 100;
            g.setColor(16777215);
            // Outline frame, black interior, then three fill stripes 6, 4 and 2 pixels high at the
            // same width.
            g.fillRect(7, 305, 226, 10);
            g.setColor(0);
            g.fillRect(8, 306, 224, 8);
            g.setColor(16765706);
            g.fillRect(9, 307, barWidth, 6);
            g.setColor(16769546);
            g.fillRect(9, 308, barWidth, 4);
            g.setColor(16774410);
            g.fillRect(9, 309, barWidth, 2);
            break;
        case 2:
            // loadStep is not changed here, so this branch repeats on each render until onExit or
            // later code moves the screen out of state -2.
            engine.loadingImages = null;
            // The menu is shown again unless this is the main screen heading anywhere other than
            // scene 2.
            if (Game.menuOpen && Game.gameMenu != null && (this != engine.mainScreen || engine.nextScene == 2)) {
                Game.gameMenu.setVisible(true);
            }

            onExit(engine.nextScene);
        }

    }

    /**
     * key is a bit index into the masks; for example, key 3 tests the value 8. A press is cleared
     * so it reports once, while a held key reports on every call without being cleared.
     */
    public final boolean pollKey(byte key) {
        if((engine.pressedKeys >>> key & 1) == 1) {
            engine.pressedKeys &= ~(1 << key);
            Game.engine.lastKey = key;
            return true;
        } else if((engine.heldKeys >>> key & 1) == 1) {
            Game.engine.lastKey = key;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts only a fresh press, and on a hit empties the whole pressed mask, dropping other
     * pending presses too.
     */
    public final boolean pollKeyExclusive(byte key) {
        if ((engine.pressedKeys >>> key & 1) == 1) {
            engine.pressedKeys &= ~(1 << key);
            engine.pressedKeys = 0;
            Game.engine.lastKey = key;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks keys in array order and stops at the first hit, testing press before hold for each
     * key; only the matched key's press bit is cleared.
     */
    public final boolean pollKeys(byte[] keys) {
        for(int i = 0; i < keys.length; ++i) {
            if((engine.pressedKeys >>> keys[i] & 1) == 1) {
                engine.pressedKeys &= ~(1 << keys[i]);
                Game.engine.lastKey = keys[i];
                return true;
            }

            if((engine.heldKeys >>> keys[i] & 1) == 1) {
                Game.engine.lastKey = keys[i];
                return true;
            }
        }

        return false;
    }

    /**
     * Returns at once when the pressed mask is empty; a hit clears all pending presses, as in
     * pollKeyExclusive.
     */
    public final boolean pollKeysExclusive(byte[] keys) {
        if(engine.pressedKeys == 0) {
            return false;
        }
        for(int i = 0; i < keys.length; ++i) {
            if((engine.pressedKeys >>> keys[i] & 1) == 1) {
                engine.pressedKeys &= ~(1 << keys[i]);
                engine.pressedKeys = 0;
                Game.engine.lastKey = keys[i];
                return true;
            }
        }
        return false;
    }

    /**
     * Drops both pending presses and held keys.
     */
    public final void clearKeys() {
        engine.pressedKeys = 0;
        engine.heldKeys = 0;
    }
}
