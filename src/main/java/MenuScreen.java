import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The title: the text of res.txt's first line in a frame. Key 5 loads scene 20, the versus load;
 * the match behind it is not part of this code, so the title shows again after the load.
 */
public class MenuScreen extends Screen {
    public String[] lines = null;

    public MenuScreen(GameEngine engine) {
        super(engine);
    }

    public void loadScene(byte scene) {
        lines = Game.wrapText(Game.getString(0), 200, Font.getDefaultFont(), true);
    }

    public void paintContent(Graphics g) {
        Game.drawPanel(g, 0, 0, 240, 320);
        int height = lines.length * Game.lineHeight + 20;
        Game.drawFrame(g, 10, 160 - height / 2, 220, height);
        g.setColor(16777215);
        g.setFont(Font.getDefaultFont());
        for (int i = 0; i < lines.length; ++i) {
            g.drawString(lines[i], 120, 170 - height / 2 + i * Game.lineHeight, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public void update() {
        if (pollKey((byte) 5)) {
            dispatch((byte) 0, (byte) 20);
        }
    }

    public void onEnter(byte code) {
        clearKeys();
    }

    public void onExit(byte scene) {
        state = scene;
    }
}
