/**
 * A fighter. Game.applyHit reads and changes these fields; knockbackForce holds the knockback that
 * tickRecovery counts down to knockbackLimit.
 */
public class Actor extends Body {
    public int kind;
    public int health;
    public int energy;
    public int maxEnergy;
    public int defense;
    public int defenseX;
    public int defenseY;
    public byte velX;
    public byte velY;
    public int knockbackForce;
    public int knockbackLimit;
    public int hitTimer;
    public int hitFlash;
    public int animDelay;
    public int jumpCount;
    public int frame;
    public byte phase;
    public byte fallState;
    public boolean falling;
    public boolean airborne;
    public boolean shielded;
    public boolean hurt;
    public boolean hasMoved;

    /**
     * Actions and states share numbers: the actor enters state action from its first frame.
     */
    public void setAction(byte action) {
        state = action;
        frame = 0;
    }
}
