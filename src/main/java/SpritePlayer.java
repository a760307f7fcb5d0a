/*
 * Plays one SpriteData. An action selects a row of SpriteData.actions holding a frame count, a
 * default transform and frame ids, and frameIndex walks that row. Each frame is a row of frameData
 * whose header gives part and box counts, followed by four shorts per part, four per box and two
 * per point; draw, getBox and getPoint all index into this layout and apply the current action's
 * transform. posX and posY are fixed point with 7 fraction bits and are shifted right by 7 to get
 * pixels. setSpriteData has to run first, since the other methods read data.
 */
import javax.microedition.lcdui.Graphics;

public class SpritePlayer {
    /**
     * Fixed point at 128 units per pixel; for example, 1280 is pixel 10.
     */
    public int posX;
    public int posY;
    public SpriteData data = null;
    public int actionIndex = 0;
    public int frameIndex = 0;
    /**
     * Per-action transform, filled from each action's default and consulted ahead of it; when
     * null, the action's default in data.actions is used.
     */
    public byte[] transforms;
    /**
     * When true, every action reads and writes slot 0 instead of its own slot.
     */
    public boolean sharedTransform;
    /**
     * Cleared by setAction and setSpriteData, and set by either draw method.
     */
    public boolean actionDrawn = false;

    /**
     * Resets playback and copies actions[i][1] into transforms for each of actionCount actions,
     * discarding any transforms set earlier.
     */
    public final void setSpriteData(SpriteData spriteData) {
        data = spriteData;
        actionIndex = 0;
        frameIndex = 0;
        sharedTransform = false;
        transforms = new byte[data.actionCount];
        actionDrawn = false;

        for(int i = 0; i < transforms.length; ++i) {
            transforms[i] = (byte)data.actions[i][1];
        }

    }

    /**
     * Always range-checked, unlike setActionIndex; restarts at frame 0 and clears actionDrawn.
     */
    public final void setAction(int action) {
        if(action < 0 || action >= data.actionCount) {
            Game.log("actionIndex: " + action + "   sp.actionCount:" + data.actionCount);
            throw new IndexOutOfBoundsException();
        }
        actionDrawn = false;
        actionIndex = action;
        frameIndex = 0;
    }

    /**
     * Checks ranges only in debug mode. actionIndex is assigned before the frame check, so the
     * frame is validated against the new action's count, and a failed frame check leaves the new
     * action in place. Unlike setAction, it keeps actionDrawn.
     */
    public final void setActionFrameTransform(int action, int frame, int transform) {
        if (Game.debugMode) {
            if (action < 0 || action >= data.actionCount) {
                Game.log("actionIndex: " + action + "   sp.actionCount:" + data.actionCount);
                throw new IndexOutOfBoundsException();
            }

            actionIndex = action;
            if (frame < 0 || frame >= getFrameCount()) {
                throw new IndexOutOfBoundsException();
            }

            frameIndex = frame;
            if (transforms != null) {
                transforms[sharedTransform ? 0 : actionIndex] = (byte) transform;
            } else {
                Game.log("setActionSequenceTransform : Can not setTransform");
            }
        } else {
            actionIndex = action;
            frameIndex = frame;
            transforms[sharedTransform ? 0 : actionIndex] = (byte)transform;
        }

    }

    /**
     * Changes the action without resetting frameIndex, which can then be past the new action's
     * frame count; only debug mode checks the range.
     */
    public final void setActionIndex(int action) {
        if (Game.debugMode) {
            if (action < 0 || action >= data.actionCount) {
                Game.log("actionIndex: " + action + "   sp.actionCount:" + data.actionCount);
                throw new IndexOutOfBoundsException();
            }

            actionIndex = action;
        } else {
            actionIndex = action;
        }
    }

    /**
     * The frame is checked against the current action's count only in debug mode.
     */
    public final void setFrameIndex(int frame) {
        if (Game.debugMode) {
            if (frame < 0 || frame >= getFrameCount()) {
                throw new IndexOutOfBoundsException();
            }

            frameIndex = frame;
        } else {
            frameIndex = frame;
        }
    }

    public final void setTransform(byte transform) {
        if(transforms != null) {
            transforms[sharedTransform ? 0 : actionIndex] = transform;
        } else {
            Game.log("setTransform : Can not setTransform");
        }

    }

    /**
     * Wraps to 0 after the last frame; for example, a count of 3 gives 0, 1, 2, 0.
     */
    public final void nextFrame() {
        if(++frameIndex >= getFrameCount()) {
            frameIndex = 0;
        }

    }

    /**
     * Returns true while on the last frame without moving, so callers can detect the end of a
     * non-looping action; with a count of 3 it steps 0 to 1 to 2 and then returns true.
     */
    public final boolean advanceFrame() {
        if(frameIndex < getFrameCount() - 1) {
            ++frameIndex;
            return false;
        } else {
            return true;
        }
    }

    /**
     * Frame ids start at column 2 of the action row, after the count and the default transform.
     */
    public final int getFrame() {
        return data.actions[actionIndex][2 + frameIndex];
    }

    public final int getFrameCount() {
        return data.actions[actionIndex][0];
    }

    /**
     * absolute adds the sprite position. With fixedPoint, values are scaled by 128 and posX is
     * added unshifted; without it, posX is first converted to pixels.
     */
    public final int[] getPoint(int pointIndex, boolean absolute, boolean fixedPoint) {
        short transform = transforms == null?data.actions[actionIndex][1]:transforms[sharedTransform?0:actionIndex];
        int frame = getFrame();
        // points follow the frame's parts and boxes, four values each
        int offset = 3 + (data.frameData[frame][0] << 2) + (data.frameData[frame][1] << 2) + (pointIndex << 1);
        short rawX = data.frameData[frame][offset];
        short rawY = data.frameData[frame][offset + 1];
        int x = 0;
        int y = 0;
        // apply the mirror/rotation transform
        switch(transform) {
            // Cases follow the MIDP Sprite TRANS_ numbering: 2 mirrors x, 1 flips y, 3 does both,
            // and 4 to 7 swap the axes; any other value leaves the point at the origin.
            case 0:
                x = rawX;
                y = rawY;
                break;
            case 1:
                x = rawX;
                y = -rawY;
                break;
            case 2:
                x = -rawX;
                y = rawY;
                break;
            case 3:
                x = -rawX;
                y = -rawY;
                break;
            case 4:
                x = rawY;
                y = rawX;
                break;
            case 5:
                x = -rawY;
                y = rawX;
                break;
            case 6:
                x = rawY;
                y = -rawX;
                break;
            case 7:
                x = -rawY;
                y = -rawX;
        }

        if(absolute) {
            // For example, posX 1280 and raw x 3 under transform 2 give -3 + 10 = 7 in pixels, or
            // -384 + 1280 = 896 in fixed point.
            return fixedPoint?new int[]{(x << 7) + posX, (y << 7) + posY}:new int[]{x + (posX >> 7), y + (posY >> 7)};
        } else {
            return fixedPoint?new int[]{x << 7, y << 7}:new int[]{x, y};
        }
    }

    /**
     * Boxes follow the parts, four shorts each: x, y, width, height. Returns {x, y, width, height}
     * after the transform, adding the origin as getPoint does when absolute is set; an unknown
     * transform returns null.
     */
    public final int[] getBox(int boxIndex, boolean absolute, boolean fixedPoint) {
        short transform = transforms == null?data.actions[actionIndex][1]:transforms[sharedTransform?0:actionIndex];
        int frame = getFrame();
        int offset = 3 + (data.frameData[frame][0] << 2) + (boxIndex << 2);
        int x = fixedPoint?data.frameData[frame][offset] << 7:data.frameData[frame][offset];
        int y = fixedPoint?data.frameData[frame][offset + 1] << 7:data.frameData[frame][offset + 1];
        int width = fixedPoint?data.frameData[frame][offset + 2] << 7:data.frameData[frame][offset + 2];
        int height = fixedPoint?data.frameData[frame][offset + 3] << 7:data.frameData[frame][offset + 3];
        int[] box = null;
        int originX;
        int originY;
        if(absolute) {
            originX = fixedPoint?posX:posX >> 7;
            originY = fixedPoint?posY:posY >> 7;
            switch(transform) {
                case 0:
                    box = new int[]{x + originX, y + originY, width, height};
                    break;
                case 1:
                    box = new int[]{x + originX, -y - height + originY, width, height};
                    break;
                case 2:
                    // Mirroring moves the far edge to the near side: x 2 with width 5 spans 2..7
                    // and becomes -7 with width 5, spanning -7..-2.
                    box = new int[]{-x - width + originX, y + originY, width, height};
                    break;
                case 3:
                    box = new int[]{-x - width + originX, -y - height + originY, width, height};
                    break;
                case 4:
                    // Axis-swapping transforms exchange width and height.
                    box = new int[]{y + originX, x + originY, height, width};
                    break;
                case 5:
                    box = new int[]{-y - height + originX, x + originY, height, width};
                    break;
                case 6:
                    box = new int[]{y + originX, -x - width + originY, height, width};
                    break;
                case 7:
                    box = new int[]{-y - height + originX, -x - width + originY, height, width};
            }
        } else {
            switch(transform) {
                case 0:
                    box = new int[]{x, y, width, height};
                    break;
                case 1:
                    box = new int[]{x, -y - height, width, height};
                    break;
                case 2:
                    box = new int[]{-x - width, y, width, height};
                    break;
                case 3:
                    box = new int[]{-x - width, -y - height, width, height};
                    break;
                case 4:
                    box = new int[]{y, x, height, width};
                    break;
                case 5:
                    box = new int[]{-y - height, x, height, width};
                    break;
                case 6:
                    box = new int[]{y, -x - width, height, width};
                    break;
                case 7:
                    box = new int[]{-y - height, -x - width, height, width};
            }
        }

        return box;
    }

    /**
     * Compares both boxes in absolute pixel coordinates.
     */
    public final boolean collidesWith(int boxIndex, SpritePlayer other, int otherBoxIndex) {
        int[] box = getBox(boxIndex, true, false);
        int[] otherBox = other.getBox(otherBoxIndex, true, false);
        return overlaps(box[0], box[1], box[2], box[3], otherBox[0], otherBox[1], otherBox[2], otherBox[3]);
    }

    /**
     * x, y, width and height must be absolute and in the units that fixedPoint selects.
     */
    public final boolean collidesWithBox(int boxIndex, int x, int y, int width, int height, boolean fixedPoint) {
        int[] box = getBox(boxIndex, true, fixedPoint);
        return overlaps(box[0], box[1], box[2], box[3], x, y, width, height);
    }

    /**
     * Edges are inclusive, so boxes that only touch count: x1 0 with width1 10 and x2 10 overlap
     * when the y ranges also meet.
     */
    public static boolean overlaps(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
        return y2 + height2 >= y1 && y2 <= y1 + height1 && x2 + width2 >= x1 && x2 <= x1 + width1;
    }

    /**
     * actionDrawn records that the current action has been drawn since setAction cleared it.
     */
    public final void draw(Graphics gfx, int px, int py) {
        if(!actionDrawn) {
            actionDrawn = true;
        }

        short transform = transforms == null?data.actions[actionIndex][1]:transforms[sharedTransform?0:actionIndex];
        int frame = getFrame();
        short partCount = data.frameData[frame][0];
        int offset = 3;
        if(data.packed) {
            for(int i = 0; i < partCount; ++i) {
                data.drawPartPacked(gfx, px, py, frame, transform, offset);
                offset += 4;
            }
        } else {
            for(int i = 0; i < partCount; ++i) {
                data.drawPart(gfx, px, py, frame, transform, offset);
                offset += 4;
            }
        }

    }

    /**
     * Like draw, but part types below 30 draw another sprite in the part's place, combining that
     * part's own transform with this sprite's through SpriteData.transformTable.
     */
    public final void drawWithEffects(Graphics gfx, int px, int py) {
        if(!actionDrawn) {
            actionDrawn = true;
        }

        short transform = transforms == null?data.actions[actionIndex][1]:transforms[sharedTransform?0:actionIndex];
        int frame = getFrame();
        short partCount = data.frameData[frame][0];
        int offset = 3;

        for(int i = 0; i < partCount; ++i) {
            int partType = data.frameData[frame][0 + offset] & 255;
            short partTransform = data.frameData[frame][3 + offset];
            // part types below 30 are placeholders for other sprites
            if (partType < 30) {
                // Types 0 to 6 show frame partType of the player sprite's action 0 at this
                // sprite's point 0, moving playerSprite there; this is skipped when scene sprite
                // data 0 is absent.
                if (partType < 7) {
                    if (Game.scene.getSpriteData(0) != null) {
                        int[] point = getPoint(0, true, true);
                        Game.playerSprite.posX = point[0];
                        Game.playerSprite.posY = point[1];
                        Game.playerSprite.setActionFrameTransform(0, partType - 0, SpriteData.transformTable[partTransform][transform]);
                        Game.playerSprite.draw(gfx, Game.playerSprite.getScreenX(), Game.playerSprite.getScreenY());
                    }
                } else if (partType < 11) {
                    int[] point = getPoint(0, true, true);
                    Game.playerSprite.posX = point[0];
                    Game.playerSprite.posY = point[1];
                    Game.effectSprite.setActionFrameTransform(0, partType - 7, SpriteData.transformTable[partTransform][transform]);
                    Game.effectSprite.draw(gfx, Game.playerSprite.getScreenX(), Game.playerSprite.getScreenY());
                } else if (partType < 15) {
                    int[] point = getPoint(1, false, false);
                    int variant = 0;
                    switch (Game.scene.id) {
                        case 10:
                        case 11:
                            variant = 1;
                            break;
                        case 12:
                        case 23:
                        case 44:
                            variant = 2;
                    }

                    Game.overlaySprites[1].setActionFrameTransform(variant, partType - 11, SpriteData.transformTable[partTransform][transform]);
                    Game.overlaySprites[1].draw(gfx, point[0] + px, point[1] + py);
                } else if (partType < 17) {
                    int[] point = getPoint(1, false, false);
                    Game.overlaySprites[2].setActionFrameTransform(0, partType - 15, SpriteData.transformTable[partTransform][transform]);
                    Game.overlaySprites[2].draw(gfx, point[0] + px, point[1] + py);
                }
            } else if(data.packed) {
                data.drawPartPacked(gfx, px, py, frame, transform, offset);
            } else {
                data.drawPart(gfx, px, py, frame, transform, offset);
            }

            offset += 4;
        }

    }

    /**
     * Pixel position minus the view origin.
     */
    public final int getScreenX() {
        return (posX >> 7) - Game.viewX;
    }

    /**
     * Adds Game.cameraTick and Game.tempStep after the view offset, so vertical screen placement
     * also shifts with them.
     */
    public final int getScreenY() {
        return (posY >> 7) - Game.viewY + Game.cameraTick + Game.tempStep;
    }

    /**
     * Like nextFrame but wraps to loopStart; for example, loopStart 2 with 4 frames gives 0, 1, 2,
     * 3, 2, 3.
     */
    public final void loopFrame(int loopStart) {
        if(++frameIndex >= getFrameCount()) {
            frameIndex = loopStart;
        }

    }

    /**
     * Cycles from start to end inclusive without checking the frame count; for example, 2 and 4
     * give 2, 3, 4, 2.
     */
    public final void advanceFrameLimit(int start, int end) {
        if(++frameIndex > end) {
            frameIndex = start;
        }

    }

    /**
     * Array form of overlaps for {x, y, width, height} boxes such as those returned by getBox.
     */
    public static boolean overlapsBoxes(int[] box1, int[] box2) {
        if(!overlaps(box1[0], box1[1], box1[2], box1[3], box2[0], box2[1], box2[2], box2[3])) {
            return false;
        } else {
            return true;
        }
    }
}
