import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One wrapped line and the colour of each of its chars, -1 where the Graphics' own colour holds.
 */
public class TextLine {
    public String text;
    public int[] colors;
    public Font font;

    public TextLine(String text, int[] colors, Font font) {
        this.text = text;
        this.colors = colors;
        this.font = font;
    }

    /**
     * Draws each run of one colour after the other, from the top-left corner x, y, and leaves the
     * Graphics' colour as it found it.
     */
    public void draw(Graphics g, int x, int y) {
        int base = g.getColor();
        g.setFont(font);
        int start = 0;
        for (int i = 1; i <= text.length(); ++i) {
            if (i == text.length() || colors[i] != colors[start]) {
                String run = text.substring(start, i);
                g.setColor(colors[start] == -1 ? base : colors[start]);
                g.drawString(run, x, y, Graphics.TOP | Graphics.LEFT);
                x += font.stringWidth(run);
                start = i;
            }
        }
        g.setColor(base);
    }

    public int width() {
        return font.stringWidth(text);
    }
}
