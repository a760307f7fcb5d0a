import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image and the name it was loaded under.
 */
public class Picture {
    public Image image;
    public String name;
    public int width;

    /**
     * From the bytes of a PNG file, as Game.readFrame rebuilds them.
     */
    public Picture(byte[] png) {
        this(Image.createImage(png, 0, png.length));
    }

    /**
     * A plain image file at /res/name.
     */
    public Picture(String name) {
        this(createImage(name));
    }

    private Picture(Image image) {
        this.image = image;
        width = image.getWidth();
    }

    private static Image createImage(String name) {
        try {
            return Image.createImage("/res/" + name);
        } catch (IOException e) {
            throw new IllegalArgumentException(name);
        }
    }

    public void draw(Graphics g, int x, int y, int anchor) {
        g.drawImage(image, x, y, anchor);
    }

    /**
     * Draws the w by h region at srcX, srcY turned by transform (the MIDP Sprite numbers), with its
     * top-left corner at x, y.
     */
    public void drawRegion(Graphics g, int x, int y, int srcX, int srcY, int w, int h, int transform) {
        g.drawRegion(image, srcX, srcY, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
