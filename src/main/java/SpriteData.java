import javax.microedition.lcdui.Graphics;

/**
 * The frames of one sprite. actions has a row an action: frame count, default transform, then
 * the frame ids. frameData has a row a frame: part count, box count, point count, then four
 * values a part {type, x, y, transform}, four a box {x, y, width, height} and two a point.
 * Unpacked, a part draws images[type] whole; packed, it draws the rectangle clips[type]
 * {x, y, width, height} of the one sheet images[0].
 */
public class SpriteData {
    /**
     * [part transform][sprite transform] gives the MIDP transform of doing the part's transform
     * first and the sprite's after it.
     */
    public static final byte[][] transformTable = {
            {0, 1, 2, 3, 4, 5, 6, 7},
            {1, 0, 3, 2, 5, 4, 7, 6},
            {2, 3, 0, 1, 6, 7, 4, 5},
            {3, 2, 1, 0, 7, 6, 5, 4},
            {4, 6, 5, 7, 0, 2, 1, 3},
            {5, 7, 4, 6, 1, 3, 0, 2},
            {6, 4, 7, 5, 2, 0, 3, 1},
            {7, 5, 6, 4, 3, 1, 2, 0}};

    public int actionCount;
    public short[][] actions;
    public short[][] frameData;
    public boolean packed;
    public Picture[] images;
    public short[][] clips;

    /**
     * clips null makes the data unpacked.
     */
    public SpriteData(short[][] actions, short[][] frameData, Picture[] images, short[][] clips) {
        this.actions = actions;
        this.frameData = frameData;
        this.images = images;
        this.clips = clips;
        actionCount = actions.length;
        packed = clips != null;
    }

    public void drawPart(Graphics g, int px, int py, int frame, int transform, int offset) {
        Picture image = images[frameData[frame][offset]];
        drawRegion(g, image, px, py, frame, transform, offset, 0, 0, image.width, image.image.getHeight());
    }

    public void drawPartPacked(Graphics g, int px, int py, int frame, int transform, int offset) {
        short[] clip = clips[frameData[frame][offset]];
        drawRegion(g, images[0], px, py, frame, transform, offset, clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * The part covers the box at its x, y with the region's size, turned by the part's transform.
     * The sprite's transform then moves that box as SpritePlayer.getBox moves a box, and turns the
     * region once more.
     */
    private void drawRegion(Graphics g, Picture image, int px, int py, int frame, int transform, int offset, int srcX, int srcY, int srcWidth, int srcHeight) {
        int x = frameData[frame][offset + 1];
        int y = frameData[frame][offset + 2];
        int partTransform = frameData[frame][offset + 3];
        int width = partTransform < 4 ? srcWidth : srcHeight;
        int height = partTransform < 4 ? srcHeight : srcWidth;
        int swap;
        // Transforms 4 to 7 swap the axes, then each transform mirrors x, y or both.
        if (transform >= 4) {
            swap = x;
            x = y;
            y = swap;
            swap = width;
            width = height;
            height = swap;
        }
        if ((transform < 4 ? transform & 2 : transform & 1) != 0) {
            x = -x - width;
        }
        if ((transform < 4 ? transform & 1 : transform & 2) != 0) {
            y = -y - height;
        }
        image.drawRegion(g, px + x, py + y, srcX, srcY, srcWidth, srcHeight, transformTable[partTransform][transform]);
    }
}
