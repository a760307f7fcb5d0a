/**
 * An attack in flight. owner is the actor that fired it, the one resolveHit pushes back and
 * applyHit refills.
 */
public class Shot extends Body {
    public Actor owner;
    public byte kind;
    public int power;
    public boolean fromPlayer;
    public boolean ignoreDefense;
    public boolean aerial;
    public boolean absolute;
    public boolean knockback;
    public boolean stagger;
    public int force;
    public int forceX;
    public int forceY;
    public int bounces;

    /**
     * speed is signed by direction as Controller.applyKnockback signs its force: positive for
     * direction 2.
     */
    public Shot(int x, int y, byte direction, int speed, int power, byte kind, int ignoreDefense, Actor owner) {
        posX = x;
        posY = y;
        this.direction = direction;
        speedX = direction == 2 ? speed : -speed;
        this.power = power;
        this.kind = kind;
        this.ignoreDefense = ignoreDefense != 0;
        this.owner = owner;
        fromPlayer = owner == Game.playerActor;
    }

    /**
     * data holds rows of six values: x, y, speed, power, kind, ignoreDefense, the arguments of
     * the other constructor. configIndex picks the row, so its values start at configIndex * 6.
     */
    public Shot(byte direction, int[] data, Actor owner, byte configIndex) {
        this(data[configIndex * 6], data[configIndex * 6 + 1], direction, data[configIndex * 6 + 2],
                data[configIndex * 6 + 3], (byte) data[configIndex * 6 + 4], data[configIndex * 6 + 5], owner);
    }

    public void setMode(byte mode) {
        moveMode = mode;
    }

    public void setState(int value) {
        state = (byte) value;
    }
}
