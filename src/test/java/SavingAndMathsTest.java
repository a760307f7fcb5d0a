/*
 * Tests Game's record store helper and its integer maths inside the emulator Host starts, whose
 * record store lives in memory. saveRecordStore writes when its first argument is false and reads
 * when it is true; the tests check that writes keep a single record and that empty reads give
 * null. The maths tests trace sqrtInt, sin, cos, randomRange, absInt and toFixed over edge inputs,
 * and lookupTransition against the shared sceneIndex, which is restored afterwards.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;
import org.junit.BeforeClass;
import org.junit.Test;

public class SavingAndMathsTest {

    @BeforeClass
    public static void startHost() throws InterruptedException {
        Host.start();
    }

    private static byte[] load(String name) {
        return Game.saveRecordStore(true, null, name);
    }

    @Test
    public void saveRecordStoreWritesReplacesAndReads() throws Exception {
        // A write returns null; reading the same name gives the stored bytes back.
        assertNull(Game.saveRecordStore(false, new byte[]{1, 2, 3}, "save"));
        assertArrayEquals(new byte[]{1, 2, 3}, load("save"));

        Game.saveRecordStore(false, new byte[]{9}, "replace");
        Game.saveRecordStore(false, new byte[]{4, 5}, "replace");
        assertArrayEquals(new byte[]{4, 5}, load("replace"));
        RecordStore store = RecordStore.openRecordStore("replace", false);
        // Two writes still leave one record, so a write replaces instead of appending.
        assertEquals(1, store.getNumRecords());
        // Open here, so the delete fails and record 1 is overwritten through setRecord.
        Game.saveRecordStore(false, new byte[]{6}, "replace");
        store = RecordStore.openRecordStore("replace", false);
        assertEquals(1, store.getNumRecords());
        assertArrayEquals(new byte[]{6}, store.getRecord(1));
        store.closeRecordStore();

        // A name never written reads as null.
        assertNull(load("empty"));
        assertNull(load("empty")); // now the store exists, still with no records

        Game.saveRecordStore(false, new byte[]{7, 8}, "nullWrite");
        // Writing null returns null and keeps the earlier record.
        assertNull(Game.saveRecordStore(false, null, "nullWrite"));
        assertArrayEquals(new byte[]{7, 8}, load("nullWrite"));
    }

    @Test
    public void sqrtIntFloorsEveryNonNegativeInt() {
        // Results are floors: 99 gives 9, and Integer.MAX_VALUE gives 46340 because 46341 squared
        // exceeds it; negative input gives 0.
        int[][] cases = {{0, 0}, {1, 1}, {3, 1}, {4, 2}, {99, 9}, {100, 10},
                {65535, 255}, {65536, 256}, {1 << 30, 32768}, {(1 << 30) - 1, 32767},
                {Integer.MAX_VALUE, 46340}, {-1, 0}, {Integer.MIN_VALUE, 0}};
        for (int[] c : cases) {
            assertEquals("sqrtInt(" + c[0] + ")", c[1], Game.sqrtInt(c[0]));
        }
    }

    @Test
    public void sinAndCosFoldAngles() {
        // {angle, sin, cos}, scaled by 16384
        int[][] cases = {{0, 0, 16384}, {90, 16384, 0}, {120, 14188, -8192},
                {210, -8192, -14188}, {270, -16384, 0}, {360, 0, 16384},
                {-90, -16384, 0}, {-360, 0, 16384}, {450, 16384, 0}, {-210, 8192, -14188}};
        // Angles are degrees folded into one turn, so 450 acts as 90 and -210 as 150; 120 gives
        // 16384 * 0.866, about 14188.96, truncated to 14188.
        for (int[] c : cases) {
            assertEquals("sin(" + c[0] + ")", c[1], Game.sin(c[0]));
            assertEquals("cos(" + c[0] + ")", c[2], Game.cos(c[0]));
        }
    }

    @Test
    public void randomRangeAbsIntAndToFixed() {
        boolean low = false, high = false;
        // 2000 draws make both ends of the inclusive range all but certain to appear.
        for (int i = 0; i < 2000; ++i) {
            int r = Game.randomRange(-2, 2);
            assertTrue(r >= -2 && r <= 2);
            low |= r == -2;
            high |= r == 2;
        }
        assertTrue(low && high);
        assertEquals(7, Game.randomRange(7, 7));

        assertEquals(5, Game.absInt(-5));
        // The absolute value of Integer.MIN_VALUE overflows back to itself in two's complement.
        assertEquals(Integer.MIN_VALUE, Game.absInt(Integer.MIN_VALUE));
        // toFixed multiplies by 128, a shift of 7, which >> 7 undoes.
        assertEquals(128, Game.toFixed(1));
        assertEquals(-384, Game.toFixed(-3));
        assertEquals(3, Game.toFixed(3) >> 7);
    }

    @Test
    public void lookupTransitionTable() {
        byte saved = Game.sceneIndex;
        try {
            // (0, 0) gives {21, 1}, while (0, 2) and (2, 0) both give {0, 0}.
            assertArrayEquals(new int[]{21, 1}, Game.lookupTransition(0, 0));
            assertArrayEquals(new int[]{0, 0}, Game.lookupTransition(0, 2));
            assertArrayEquals(new int[]{0, 0}, Game.lookupTransition(2, 0));
            // The answer for (76, 0) depends on sceneIndex: 24 gives {76, 0} and 25 gives {99, 0},
            // so sceneIndex is saved and restored.
            Game.sceneIndex = 24;
            assertArrayEquals(new int[]{76, 0}, Game.lookupTransition(76, 0));
            Game.sceneIndex = 25;
            assertArrayEquals(new int[]{99, 0}, Game.lookupTransition(76, 0));
        } finally {
            Game.sceneIndex = saved;
        }
    }
}
