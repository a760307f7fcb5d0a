/**
 * Anything that moves in the world. posX and posY are fixed point with 7 fractional bits, as
 * Game.toFixed makes them, so 1280 is pixel 10. Direction 2 faces right.
 */
public class Body {
    public int posX;
    public int posY;
    public int speedX;
    public int speedY;
    public byte moveMode;
    public byte state;
    public byte direction;
}
