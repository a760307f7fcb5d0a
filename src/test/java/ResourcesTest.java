/*
 * Checks that the game Host started has read its first text string and the 5-pixel-wide background
 * arrow from the packaged resources.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class ResourcesTest {

    @BeforeClass
    public static void startHost() throws InterruptedException {
        Host.start();
    }

    @Test
    public void gameInitialisesFromTheShippedResources() {
        assertEquals("\u0416\u043c\u0438\u0442\u0435 5\n\u0447\u0442\u043e\u0431\u044b \u043d\u0430\u0447\u0430\u0442\u044c", Game.getString(0));
        assertEquals(5, Game.backgroundArrow.width);
    }
}
