/**
 * A short-lived visual at a world position, such as the spark of a blocked hit.
 */
public class Effect {
    public byte type;
    public int x;
    public int y;
    public int direction;
    public String text;

    public Effect(byte type, int x, int y, int direction, String text) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.direction = direction;
        this.text = text;
    }
}
