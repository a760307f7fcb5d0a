import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MicroEmulator headless once for the test run with the J2SE device and an in-memory
 * record store, running GameMIDlet, so that lcdui, Font and RecordStore are the real ones.
 */
public final class Host {
    private static GameMIDlet midlet = null;

    /**
     * The running MIDlet, once its engine's loop has loaded the title.
     */
    public static synchronized GameMIDlet start() throws InterruptedException {
        if (midlet == null) {
            Headless.main(new String[]{"--usesystemclassloader", "GameMIDlet"});
            for (int i = 0; i < 500 && midlet == null; ++i) {
                midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
                Thread.sleep(10L);
            }
            waitFor(() -> midlet.engine != null && midlet.engine.mainScreen.state == 0);
        }
        return midlet;
    }

    public interface Condition {
        boolean holds();
    }

    /**
     * Waits at most ten seconds for the condition, and fails when it never holds.
     */
    public static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 1000; ++i) {
            if (condition.holds()) {
                return;
            }
            Thread.sleep(10L);
        }
        throw new AssertionError("timed out");
    }
}
