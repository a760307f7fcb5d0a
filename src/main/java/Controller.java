public class Controller {

    /**
     * Sets the actor's horizontal speed to force in fixed point: positive for direction 2 and
     * negative otherwise, so a negative force pushes against the facing.
     */
    public static void applyKnockback(int force, Actor actor) {
        actor.speedX = actor.direction == 2 ? Game.toFixed(force) : -Game.toFixed(force);
    }
}
