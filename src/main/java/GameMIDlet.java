/*
 * Starts the game. The first startApp builds the full-screen engine canvas and runs its loop on a
 * new thread, and destroyApp ends that loop.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: the class the phone runs.
 */
public class GameMIDlet extends MIDlet {
    public GameEngine engine = null;

    protected void startApp() {
        // When the app resumes, the same engine is only shown again.
        if (engine == null) {
            engine = new GameEngine();
            engine.setFullScreenMode(true);
            engine.running = true;
            new Thread(engine).start();
        }
        Display.getDisplay(this).setCurrent(engine);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (engine != null) {
            engine.running = false;
        }
    }
}
