/*
 * Checks Game's combat rules from outside. Each test sets Game's static state and some fighters,
 * calls applyHit or another static helper, and compares the changed fields with expected numbers,
 * often packed by v into one array. reset clears the shot and effect tables, counters, HUD and
 * player before each test and saves the actor array, game state and visible limit. restore puts
 * these back afterwards, along with a fresh Random, the view at 24, 24 and cleared flags. The
 * tests share Game's statics, so each one depends on this pair running around it.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;

import org.junit.*;

public class CombatTest {
    /**
     * Game's private static Random, which itemTiersAndRewards replaces so that every roll is
     * known.
     */
    private static Field random;
    private Actor[] actors0;
    private byte state0;
    private int limit0;

    @BeforeClass
    public static void startHost() throws Exception {
        Host.start();
        random = Game.class.getDeclaredField("random");
        random.setAccessible(true);
    }

    @Before
    public void reset() {
        Arrays.fill(Game.shots, null);
        Arrays.fill(Game.effects, null);
        Game.shotCursor = Game.shotCount = Game.effectIndex = Game.effectCount = 0;
        Game.clearSlots();
        Game.playerShotCount = Game.enemyShotCount = 0;
        Game.totalScore = Game.killCount = Game.missCount = Game.destroyCount = Game.hitCount = Game.comboTimer = 0;
        Game.comboPending = false;
        Game.hud = new Hud();
        Game.playerActor = null;
        actors0 = Game.actors;
        state0 = Game.gameState;
        limit0 = Game.visibleLimit;
    }

    @After
    public void restore() throws Exception {
        // itemTiersAndRewards leaves a fixed-roll Random behind, and this keeps later tests from
        // rolling that value.
        random.set(null, new Random());
        Game.actors = actors0;
        Game.gameState = state0;
        Game.visibleLimit = limit0;
        Game.invulnerable = Game.seedSet = false;
        Game.viewX = Game.viewY = 24;
        Game.seed = 0;
    }

    private static int[] v(int... values) {
        return values;
    }

    private static Actor actor(int state) {
        Actor a = new Actor();
        a.health = a.maxEnergy = 100;
        a.state = (byte) state;
        return a;
    }

    /**
     * A still shot facing direction 0, with no power and defense counted, and a fresh owner whose
     * energy and state can be read after the hit.
     */
    private static Shot shot(int kind) {
        return new Shot(0, 0, (byte) 0, 0, 0, (byte) kind, 0, actor(0));
    }

    /**
     * The force is 5, so a knockbackLimit below 5 puts this push over the limit.
     */
    private static Shot push(int forceX, int forceY, boolean knockback) {
        Shot s = shot(0);
        s.force = 5;
        s.forceX = forceX;
        s.forceY = forceY;
        s.knockback = knockback;
        return s;
    }

    private static Actor hit(Actor a, int damage, Shot s) {
        Game.applyHit(a, damage, s);
        return a;
    }

    @Test
    public void defenseThenKindScaling() {
        // {kind, ignoreDefense, damage, loss}, defense 8: 40 - 8 = 32 >> 3 = 4
        for (int[] r : new int[][]{{18, 0, 40, 4}, {17, 0, 40, 1}, {15, 0, 40, 192}, {18, 1, 40, 5}, {0, 0, 5, 1}}) {
            Actor a = actor(0);
            a.health = 1000;
            a.defense = 8;
            // Only kind, ignoreDefense and damage change between rows. Kind 18 with ignoreDefense
            // skips the defense of 8, so 40 >> 3 = 5, and damage 5 below the defense still costs
            // 1.
            hit(a, r[2], new Shot(0, 0, (byte) 0, 0, 0, (byte) r[0], r[1], new Actor()));
            assertEquals(1000 - r[3], a.health);
        }
        // A kind 76 shot lasts two hits: its moveMode is still 0 after the first and second hits
        // and becomes -2 after the third.
        Shot s = shot(76);
        for (int i = 1; i <= 3; ++i) {
            hit(actor(0), 1, s);
            assertEquals(i < 3 ? 0 : -2, s.moveMode);
        }
        s = shot(54);
        s.speedX = s.speedY = 300;
        hit(actor(0), 1, s);
        assertTrue(s.state == 23 && s.speedX == 0 && s.speedY == 0);
    }

    @Test
    public void invulnerableAndState7() {
        // An invulnerable actor still shows the hit, with hurt set and hitFlash 10, but loses none
        // of the 40.
        Game.invulnerable = true;
        Actor a = hit(actor(0), 40, shot(2));
        assertTrue(a.health == 100 && a.hurt && a.hitFlash == 10);
        Game.invulnerable = false;
        Game.totalScore = 0;
        // In state 7 a kind 1 ground hit changes no health, energy or score and does not set hurt,
        // but an aerial hit costs the full 40.
        Shot s = shot(1);
        a = hit(actor(7), 40, s);
        assertArrayEquals(v(100, 0, 0, 0), v(a.health, a.energy, s.owner.energy, Game.totalScore));
        assertFalse(a.hurt);
        s.aerial = true;
        assertEquals(60, hit(a, 40, s).health);
    }

    @Test
    public void specialKinds() {
        // Each pair is an actor kind and the one shot kind that kills it, where -1 means no tested
        // kind does. A killing hit returns true and leaves health 0, state -1 and no effect. Any
        // other hit leaves health 100 and adds one effect, except against kind 40, which gets
        // none.
        for (int[] p : new int[][]{{35, 25}, {36, 30}, {38, 27}, {37, -1}, {39, -1}, {40, -1}}) {
            for (int kind : v(25, 30, 27, 1)) {
                Actor a = actor(0);
                a.kind = p[0];
                int effects = Game.effectCount;
                boolean kill = kind == p[1];
                assertEquals(kill, Game.applyHit(a, 40, shot(kind)));
                assertArrayEquals(kill ? v(0, -1, 0) : v(100, 0, p[0] == 40 ? 0 : 1),
                        v(a.health, a.state, Game.effectCount - effects));
            }
        }
    }

    @Test
    public void state14TurnsTheHitBack() {
        // {shot kind, directions, attacker knockbackForce, action, velX}
        for (int[] r : new int[][]{{1, 2, 15, 5, 5}, {6, 0, 20, 8, -5}}) {
            Actor owner = new Actor();
            owner.direction = (byte) r[1];
            Actor a = actor(14);
            a.direction = (byte) r[1];
            // The owner and the target face the same way, and the hit turns back on the owner. The
            // owner gets hitTimer 8 and either knockbackForce 15, action 5 and velX 5 (kind 1,
            // facing 2) or 20, 8 and -5 (kind 6, facing 0).
            assertFalse(Game.applyHit(a, 40, new Shot(0, 0, (byte) 0, 0, 0, (byte) r[0], 0, owner)));
            assertArrayEquals(v(r[2], r[3], r[4], 8), v(owner.knockbackForce, owner.state, owner.velX, owner.hitTimer));
            // The target keeps health 100 and state 14 and gets moveMode -2 and speedX 2560, which
            // is 20 pixels in fixed point. That speed points against its facing, the value
            // Controller.applyKnockback(-20, a) gives.
            assertArrayEquals(v(100, 8, 14, r[1] == 2 ? -2560 : 2560, -2),
                    v(a.health, a.hitTimer, a.state, a.speedX, a.moveMode));
        }
        assertEquals(60, hit(actor(14), 40, shot(4)).health);
    }

    @Test
    public void knockbackClampsAndReactions() {
        Actor a = actor(0);
        a.knockbackLimit = 4;
        a.defenseX = 20;
        Shot s = push(10, 5, true);
        s.direction = 2;
        // speedY -768 is velY 6 in fixed point (6 << 7), negated, and knockbackForce takes the
        // push's force of 5, which is over the limit of 4.
        hit(a, 1, s);
        // 10 - 20 floored at -3, reversed
        assertArrayEquals(v(3, 6, 6, -768, 5), v(a.velX, a.velY, a.state, a.speedY, a.knockbackForce));
        // An absolute push of 40 gives velX 23, signed against the shot's facing, and keeps forceY
        // 8 as velY.
        for (int dir = 0; dir <= 2; dir += 2) {
            s = push(40, 8, true);
            s.absolute = true;
            s.direction = (byte) dir;
            a = hit(actor(0), 1, s);
            assertArrayEquals(v(dir == 2 ? -23 : 23, 8), v(a.velX, a.velY));
        }
        a = actor(0);
        a.speedY = 100;
        // A negative forceY starts a fall: falling is set, fallState becomes 1 and speedY drops
        // from 100 to 0.
        hit(a, 1, push(10, -1, true));
        assertTrue(a.falling && a.fallState == 1 && a.speedY == 0);
        // {shielded, airborne, stagger, knockback, state before, action}
        for (int[] r : new int[][]{{0, 0, 1, 0, 0, 4}, {0, 1, 0, 1, 0, 5}, {1, 0, 0, 0, 0, 8}, {1, 0, 1, 0, 6, 6}}) {
            // Stagger alone gives action 4 with jumpCount 3, airborne knockback gives action 5 and
            // a shield gives action 8, each from frame 0. An actor already in state 6 keeps frame
            // 3 and gets speedY -1024, which is velY 8 in fixed point, negated.
            a = actor(r[4]);
            a.shielded = r[0] == 1;
            a.airborne = r[1] == 1;
            a.frame = 3;
            a.defenseX = 5;
            a.defenseY = 2;
            s = push(0, 10, r[3] == 1);
            s.stagger = r[2] == 1;
            hit(a, 1, s);
            boolean kept = r[4] == 6;
            assertArrayEquals(v(r[5], r[5] == 4 ? 3 : 0, kept ? 3 : 0, kept ? -1024 : 0, 0, 8),
                    v(a.state, a.jumpCount, a.frame, a.speedY, a.velX, a.velY));
        }
    }

    @Test
    public void pushOverLimitUnlessBlocked() {
        // {state, phase, frame, blocked}; state 0: force not above the limit
        int[][] rows = {{0, 0, 0, 1}, {15, 0, 6, 1}, {15, 1, 10, 1}, {15, 0, 5, 0}, {15, 0, 11, 0}, {15, 2, 8, 0},
                {16, 0, 11, 1}, {16, 1, 11, 0}, {16, 2, 0, 1}, {16, 4, 0, 1}, {16, 3, 8, 0}};
        // Blocked rows keep their state and zero knockbackForce and both vel values, adding an
        // effect only in state 15. Unblocked rows go to state 5 with knockbackForce 5 and vel 10,
        // 10. In phase 0, state 15 blocks at frame 6 but not at frame 5 or 11. speedY ends at 2944
        // in every row.
        for (int[] r : rows) {
            Actor a = actor(r[0]);
            a.phase = (byte) r[1];
            a.frame = r[2];
            // For state 0 the limit equals the force, so its push is not over the limit; a limit
            // of 0 puts every other row over it.
            a.knockbackLimit = r[0] == 0 ? 5 : 0;
            a.velX = 9;
            a.speedY = 5000;
            int effects = Game.effectCount;
            hit(a, 1, push(10, 10, false));
            assertArrayEquals(r[3] == 1 ? v(r[0], 0, 0, 0, r[0] == 15 ? 1 : 0, 2944) : v(5, 5, 10, 10, 0, 2944),
                    v(a.state, a.knockbackForce, a.velX, a.velY, Game.effectCount - effects, a.speedY));
        }
    }

    @Test
    public void energyRefills() {
        // {kind, attacker phase, energies before, after}
        int[][] rows = {{1, 0, 95, 0, 100, 10}, {3, 4, 0, 0, 4, 4}, {5, 4, 0, 0, 3, 3}, {3, 0, 0, 0, 10, 10},
                {7, 0, 0, 0, 50, 0}, {2, 0, 120, 100, 120, 100}};
        // With kind 1 the target climbs from 95 to its maximum of 100 and the owner gains 10. Kind
        // 3 gives both sides 10, or 4 when the owner is in phase 4, and kind 5 in phase 4 gives 3.
        // Kind 7 gives the target 50. A target already above its maximum, at 120, keeps 120.
        for (int[] r : rows) {
            Actor a = actor(0);
            a.energy = r[2];
            Shot s = shot(r[0]);
            s.owner.phase = (byte) r[1];
            s.owner.energy = r[3];
            hit(a, 1, s);
            assertArrayEquals(v(r[4], r[5]), v(a.energy, s.owner.energy));
        }
    }

    @Test
    public void scoreComboAndDeath() {
        // Kinds 1, 2, 3, 5 and 6 score 100 to 500 in that order and kind 4 scores nothing. Each of
        // these hits clears the missCount of 4.
        for (int[] r : new int[][]{{1, 100}, {2, 200}, {3, 300}, {5, 400}, {6, 500}, {4, 0}}) {
            Game.missCount = 4;
            Game.totalScore = 0;
            hit(actor(0), 1, shot(r[0]));
            assertArrayEquals(v(r[1], 0), v(Game.totalScore, Game.missCount));
        }
        // A pending combo on a kind 4 hit adds 3000, sets comboTimer 20 and killCount 7, and is
        // then cleared.
        Game.comboPending = true;
        hit(actor(0), 1, shot(4));
        assertArrayEquals(v(3000, 20, 7), v(Game.totalScore, Game.comboTimer, Game.killCount));
        assertFalse(Game.comboPending);
        // Against kind 99 the pending combo adds no score: destroyCount becomes 1, hitCount 3
        // drops to 0 and the combo is cleared.
        Actor a = actor(0);
        a.kind = 99;
        Game.comboPending = true;
        Game.hitCount = 3;
        hit(a, 1, shot(6));
        assertArrayEquals(v(3000, 7, 1, 0), v(Game.totalScore, Game.killCount, Game.destroyCount, Game.hitCount));
        assertFalse(Game.comboPending);

        // Damage equal to health returns false and leaves health 0, and from moveMode 3 it sets
        // moveMode 0, velY 30 and state 6.
        a = actor(0);
        a.moveMode = 3;
        assertFalse(Game.applyHit(a, 100, shot(0)));
        assertArrayEquals(v(0, 30, 0, 6), v(a.health, a.velY, a.moveMode, a.state));
        // Aerial damage of 150 stops health at 0, and the state 7 actor stays in state 7, moving
        // from frame 3 to frame 2.
        a = actor(7);
        a.frame = 3;
        Shot s = shot(0);
        s.aerial = true;
        hit(a, 150, s);
        assertArrayEquals(v(0, 7, 2), v(a.health, a.state, a.frame));
    }

    @Test
    public void energyCostAndRecovery() {
        Actor a = actor(0);
        a.energy = 50;
        Game.gameState = 10;
        assertTrue(Game.tryConsumeEnergy(999, a) && a.energy == 50);
        Game.gameState = 0;
        assertTrue(Game.tryConsumeEnergy(30, a) && a.energy == 20 && !Game.tryConsumeEnergy(30, a));
        // Energy 200, above maxEnergy 100, refuses a cost of 150 and keeps its value.
        a.energy = 200;
        assertFalse(Game.tryConsumeEnergy(150, a) || a.energy != 200);

        // Knockback 5 holds in state 6; after two calls in state 0 it has come down to the limit
        // of 4.
        a.knockbackForce = 5;
        a.knockbackLimit = 4;
        a.state = 6;
        Game.tickRecovery(a);
        assertEquals(5, a.knockbackForce);
        a.state = 0;
        Game.tickRecovery(a);
        Game.tickRecovery(a);
        assertEquals(4, a.knockbackForce);
    }

    @Test
    public void shotSlots() {
        Actor player = Game.playerActor = new Actor();
        Actor enemy = new Actor();
        // Slot 2 is taken, so the player shot fills slot 1 and the enemy shot skips ahead to slot
        // 3.
        Game.shotCursor = 1;
        Game.shots[2] = shot(0);
        Game.addShot(1, 2, (byte) 0, 7, 3, (byte) 5, 0, player);
        assertEquals(2, Game.shotCursor);
        // rows of {x, y, speed, power, kind, ignoreDefense}
        Game.addShotFromArray((byte) 2, v(0, 0, 0, 0, 0, 0, 11, 12, 13, 14, 15, 1), enemy, (byte) 1);
        // Row 1 starts at index 6 of the data, and the player's shot, facing 0, has its speed 7
        // negated.
        Shot s = Game.shots[1];
        Shot t = Game.shots[3];
        assertTrue(Game.shots[0] == null && s.fromPlayer && !s.ignoreDefense && s.owner == player);
        assertTrue(!t.fromPlayer && t.ignoreDefense && t.owner == enemy);
        assertArrayEquals(v(-7, 11, 12, 13, 14, 15), v(s.speedX, t.posX, t.posY, t.speedX, t.power, t.kind));
        // Each side lists its slots separately, with one shot each and shotCount 2 in all.
        assertArrayEquals(v(1, 1, 3, 1, 4, 2), v(Game.playerShotSlots[0], Game.playerShotCount,
                Game.enemyShotSlots[0], Game.enemyShotCount, Game.shotCursor, Game.shotCount));
        // Zeroing the enemy list overwrites its entry for slot 3. The next enemy shot lands in
        // slot 4, yet removeShot(4) returns false while the shot stays.
        Arrays.fill(Game.enemyShotSlots, (byte) 0);
        Game.addShot(0, 0, (byte) 0, 0, 0, (byte) 0, 0, enemy);
        assertFalse(Game.shots[4] == null || Game.removeShot(4));
        // Removing the player's shot 1 marks its list entry -1 and lowers playerShotCount to 0.
        assertTrue(Game.removeShot(1));
        assertArrayEquals(v(1, -1, 0), v(Game.enemyShotCount, Game.playerShotSlots[0], Game.playerShotCount));
        // an index past a byte's range is listed and found again
        Game.shotCursor = 150;
        Game.addShot(0, 0, (byte) 0, 0, 0, (byte) 0, 0, player);
        assertTrue(Game.playerShotSlots[0] == 150 && Game.removeShot(150));
    }

    @Test
    public void addEffectFromEffectIndex() {
        // When the slot at effectIndex 99 is taken, addEffect adds nothing and does not wrap to
        // slot 0. An effectIndex of 150 places the effect in slot 99 and leaves the index at 100.
        Game.effects[99] = new Effect((byte) 0, 0, 0, 0, null);
        Game.effectIndex = 99;
        Game.addEffect((byte) 3, 1, 2, 4, "t");
        assertTrue(Game.effects[0] == null && Game.effectCount == 0);
        Game.effects[99] = null;
        Game.effectIndex = 150;
        Game.addEffect((byte) 3, 1, 2, 4, "t");
        assertTrue(Game.effects[99] != null && Game.effectIndex == 100 && Game.effectCount == 1);
    }

    @Test
    public void itemTiersAndRewards() throws Exception {
        // {category, variant, nextInt, id}; nextInt 109 rolls 9
        int[][] rows = {{137, 142, 109, 173}, {137, 142, 10, 172}, {136, 141, 19, 175}, {136, 141, 20, 126},
                {138, 143, 4, 180}, {138, 143, 5, 179}, {139, 140, 0, 125}, {139, 144, 99, 183}, {1, 140, 0, 0}};
        for (int[] r : rows) {
            random.set(null, new Random() {
                public int nextInt() {
                    return r[2];
                }
            });
            assertEquals(r[3], Game.createItem(r[0], r[1]).id);
            assertEquals(r[3], (int) Game.hud.items.lastElement());
        }
        // addReward(20) raises Stats.total from 5 to 25, stores 20 as rewardAmount, sets
        // dialogTimer 50 and zeroes wait.
        Stats.total = 5;
        Game.wait = 7;
        Game.addReward(20);
        assertArrayEquals(v(25, 20, 50, 0), v(Stats.total, Game.rewardAmount, Game.dialogTimer, Game.wait));
    }

    @Test
    public void visibilityEdges() {
        // The view is 240 by 320 from its corner at 100, 200, and a box counts while one of its
        // edges still reaches the view. So 340, 520 is inside, 341 or 521 is outside, and a 10 by
        // 10 box at 90, 190 just touches the corner.
        Game.viewX = 100;
        Game.viewY = 200;
        assertTrue(Game.isInView(340, 520, 1, 1) && Game.isInView(90, 190, 10, 10));
        assertFalse(Game.isInView(341, 520, 1, 1) || Game.isInView(340, 521, 1, 1)
                || Game.isInView(89, 190, 10, 10) || Game.isInView(90, 189, 10, 10));
        // {x, y from the view's corner, near, on screen}
        int[][] rows = {{-760, -760, 1, 0}, {-761, 0, 0, 0}, {0, -761, 0, 0}, {1000, 1080, 1, 0}, {1001, 0, 0, 0},
                {0, 1081, 0, 0}, {-20, -20, 1, 1}, {-21, 0, 1, 0}, {0, -21, 1, 0}, {260, 340, 1, 1}, {261, 0, 1, 0},
                {0, 341, 1, 0}};
        // Offsets are in pixels and are shifted into fixed point. Near reaches 760 past each side
        // of the view, so 1000 to the right and 1080 down, and on screen reaches 20 past each
        // side.
        for (int[] r : rows) {
            Body b = new Body();
            b.posX = (100 + r[0]) << 7;
            b.posY = (200 + r[1]) << 7;
            assertArrayEquals(r, v(r[0], r[1], Game.isNearView(b) ? 1 : 0, Game.isOnScreen(b) ? 1 : 0));
        }
        Game.actors = new Actor[50];
        for (int i : v(1, 3, 4, 6)) {
            Game.actors[i] = new Actor();
            Game.actors[i].posX = (i == 3 ? 5000 : 200) << 7;
        }
        Game.visibleLimit = 3;
        Game.updateVisibleActors();
        // 3 is far, 6 past the limit
        assertArrayEquals(v(2, 2, 1, 4, 0, 1), v(Game.visibleTotal, Game.visibleCount, Game.visibleIndex[0],
                Game.visibleIndex[1], Game.visibleBuffer[0], Game.visibleBuffer[1]));
        Game.visibleLimit = 0;
        Game.updateVisibleActors();
        assertEquals(1, Game.visibleTotal);
    }
}
