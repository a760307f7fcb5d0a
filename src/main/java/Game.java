/*
 * Holds the game's shared state in static fields, plus the static helpers other classes call on
 * it: hit resolution, pools for shots and effects, view culling, fixed-point and degree
 * trigonometry, text loading and wrapping, saving to a record store, HUD and hint drawing, and a
 * loader that rebuilds PNG images from packed resources. Static initialisers run top to bottom, so
 * textStrings is read from /res/res.txt early and backgroundArrow is decoded last, after
 * pngChunks, crcTable and loadProgress hold their values. Positions are fixed-point with 7
 * fraction bits: toFixed shifts left by 7, and the view tests shift right by 7 before comparing
 * with viewX and viewY. Shots go into the first null shots slot from shotCursor, and registerShot
 * then lists them in the player or enemy slot list, which clearSlots must first fill with −1.
 * applyHit calls resolveHit and isBlocked and writes to the actor, to the shooter and to the
 * global score and combo counters.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

public final class Game {

    public static GameMenu gameMenu = null;
    public static boolean paused = false;
    public static Scene scene = null;
    public static boolean pausedFlag = false;
    public static int currentLevel = 0;
    public static boolean soundOn = false;
    /**
     * One global switch read by applyHit. While it is true, no actor loses health from any hit,
     * whichever side the actor is on. Knockback, hit timers, energy refill and score still apply.
     */
    public static boolean invulnerable = false;
    public static int frameCount = 0;
    public static byte[] keyCodes = {11, 11, 2, 0, 5};
    public static int tempStep = 0;
    public static boolean musicOn = false;
    public static boolean loaded = false;
    public static byte difficulty = 1;
    public static byte mode = 0;
    public static boolean debugMode = false;
    public static String playerName = null;
    public static boolean gameOver = false;
    public static Actor playerActor = null;
    public static byte jumpState = 0;
    public static byte fireState = 0;
    public static Actor cameraFocus = null;
    public static Actor lastHit = null;
    /**
     * Fixed pool of 50 actor slots, where null means empty. updateVisibleActors walks it in index
     * order and stops once visibleLimit non-null actors have been counted.
     */
    public static Actor[] actors = new Actor[50];
    public static Actor spawnTarget = null;
    /**
     * visibleIndex[n] is the actors index of the n-th actor that the last updateVisibleActors pass
     * found near the view; visibleTotal entries are valid.
     */
    public static int[] visibleIndex = new int[50];
    /**
     * Holds positions in visibleIndex, not actor indices, in the order addVisible received them;
     * visibleCount entries are valid.
     */
    public static int[] visibleBuffer = new int[50];
    public static Panel[] panels = new Panel[6];
    public static int[] actorOrder = new int[50];
    public static int visibleCount = 0;
    public static int drawCount = 0;
    /**
     * 200-slot shot pool. addShot and addShotFromArray fill the first null slot at or after
     * shotCursor, and registerShot also lists that slot in playerShotSlots or enemyShotSlots.
     */
    public static Shot[] shots = new Shot[200];
    public static Animation[] animations = new Animation[50];
    public static Effect[] effects = new Effect[100];
    /**
     * Lists of shots indices, with −1 marking a free entry. The arrays start filled with 0, which
     * registerShot treats as taken, so clearSlots has to run before the first shot is registered
     * or none gets listed.
     */
    public static short[] playerShotSlots = new short[200];
    public static short[] enemyShotSlots = new short[200];
    /**
     * Count the used entries in the two slot lists. registerShot and removeShot keep them in step,
     * and clearSlots leaves them as they are.
     */
    public static byte playerShotCount = 0;
    public static byte enemyShotCount = 0;
    /**
     * Top-left corner of the 240×320 view in world pixels. isInView, isNearView and isOnScreen
     * compare positions against it after shifting fixed-point positions right by 7.
     */
    public static int viewX = 24;
    public static int viewY = 24;
    /**
     * toFixed(5) is 5 << 7 = 640, which is 5 pixels in the 7-bit fixed-point unit used for
     * positions.
     */
    public static int defaultShift = toFixed(5);
    public static int cameraTick = 0;
    /**
     * setSeed stores only its first value while seedSet is false. applyHit, resolveHit and
     * isBlocked call it with 6 or 8, so whichever of those runs first decides the value.
     */
    public static int seed = 0;
    public static boolean seedSet = false;
    /**
     * applyHit raises killCount on every hit that gets through to an actor whose kind is not 99,
     * not only on a kill, and zeroes missCount. A hit on kind 99 raises destroyCount instead and
     * zeroes hitCount.
     */
    public static int killCount = 0;
    public static int destroyCount = 0;
    public static int missCount = 0;
    public static int hitCount = 0;
    /**
     * While set, the next applyHit on an actor whose kind is not 99 clears it, adds 3000 to
     * totalScore and sets comboTimer to 20. A hit on kind 99 just clears it.
     */
    public static boolean comboPending = false;
    public static int comboTimer = 0;
    public static byte stance = 0;
    /**
     * createItem adds each id it makes to hud.items, so hud must be set before the first item is
     * created.
     */
    public static Hud hud = null;
    public static final byte[][] levelLayouts = {{14, 15, 16, 17, 18, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 19, 21, 21, 23, 23, 24, 25, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50}, {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50}};
    public static byte phase = 0;
    public static byte[] pageIndices = {0, 0};
    public static SpriteData[] triggers = null;
    /**
     * drawMessage draws and animates it for several hint ids, and showMessage sets its action or
     * transform for ids 6, 14, 19 to 21, 27 and 29.
     */
    public static SpritePlayer mainButton = null;
    public static SpriteData activeTrigger = null;
    public static SpriteData[] sceneTriggers = new SpriteData[10];
    public static SpriteData[] hotspots = new SpriteData[4];
    public static SpriteData[] pickups = new SpriteData[20];
    public static SpritePlayer leftButton = null;
    public static SpritePlayer rightButton = null;
    public static SpritePlayer[] pads = new SpritePlayer[3];
    public static SpritePlayer topPad = null;
    public static SpritePlayer bottomPad = null;
    public static SpritePlayer selectedPad = null;
    /**
     * drawItemSlot switches its action to an item id to draw that item's icon, so its current
     * action changes on each slot drawn.
     */
    public static SpritePlayer cursor = null;
    public static int nextSlot = 0;
    public static int lastSlot = 0;
    public static int tickBase;
    public static SpritePlayer[] dialogButtons = new SpritePlayer[3];
    public static boolean dialogOpen = false;
    public static int dialogTimer = 0;
    public static boolean levelStarted = false;
    public static int wait = 0;
    public static int rewardAmount = 0;
    public static SpritePlayer focusButton = null;
    public static final int[] palette = {16777215, 231667, 16580858, 16743169};
    public static byte fontSize = 2;
    public static byte jumpHeight = 20;
    public static int bonusScore = 0;
    public static boolean soundQueued = false;
    public static MenuScreen menuScreen = null;
    public static GameEngine engine = null;
    /**
     * The load thread raises this to 100 when the scene is loaded; loadProgress never passes it.
     */
    public static byte loadTarget = 0;
    public static boolean menuOpen = false;
    public static byte characterId = 0;
    public static byte characterVariant = 0;
    /**
     * characterTable[characterId][0] is the number of the opponent's portrait that the versus
     * load shows.
     */
    public static byte[][] characterTable = {{1}};
    public static SpritePlayer playerSprite = null;
    public static SpritePlayer effectSprite = null;
    public static SpritePlayer[] overlaySprites = new SpritePlayer[3];
    public static int totalScore = 0;
    public static int highScore = 0;
    public static int bestTime = 0;
    /**
     * Read while the class initialises, so /res/res.txt must be present before getString is used.
     * Each element is one line as readLine returns it.
     */
    private static final String[] textStrings = readStringResource("/res/res.txt");
    /**
     * The one generator behind nextRandom and randomRange; createItem draws from it on every call.
     */
    private static Random random = new Random();
    /**
     * sineTable[d] is sin(d°) × 16384 for whole degrees from 0 to 90: sineTable[30] = 8192 stands
     * for 0.5 and sineTable[90] = 16384 for 1. sin and cos fold any other angle onto these 91
     * entries.
     */
    public static final short[] sineTable = new short[]{0, 286, 571, 858, 1143, 1428, 1712, 1997, 2280, 2562, 2844, 3126, 3406, 3684, 3963, 4240, 4515, 4790, 5062, 5332, 5603, 5872, 6137, 6401, 6663, 6923, 7182, 7438, 7692, 7942, 8192, 8437, 8681, 8922, 9161, 9397, 9630, 9859, 10085, 10310, 10531, 10749, 10962, 11173, 11381, 11585, 11785, 11983, 12174, 12365, 12550, 12732, 12910, 13084, 13254, 13421, 13582, 13741, 13893, 14044, 14188, 14329, 14465, 14598, 14725, 14848, 14966, 15081, 15191, 15296, 15396, 15491, 15582, 15668, 15748, 15825, 15897, 15964, 16025, 16082, 16134, 16182, 16223, 16261, 16293, 16321, 16344, 16361, 16374, 16380, 16384};
    /**
     * lookupTransition reads it for the pair (76, 0) alone.
     */
    public static byte sceneIndex = 1;
    /**
     * While this is 10, tryConsumeEnergy returns true for any cost without spending energy.
     */
    public static byte gameState = 0;
    public static byte worldIndex = 0;
    public static byte[][] tileData = null;
    public static byte[][] spriteData = null;
    public static int startTime;
    public static int elapsedTime;
    public static int timerValue = 0;
    public static byte horizontalLimit = 50;
    public static byte verticalLimit = 50;
    /**
     * One running pixel offset per drawScrollingText slot, so up to three scrolling texts keep
     * their own positions. Valid slots are 0 to 2.
     */
    public static int[] scrollOffsets = new int[]{0, 0, 0};
    public static int[][] levelColors = new int[50][];
    public static int colorIndex = 0;
    public static int[][] hitboxes = new int[30][];
    public static int hitboxIndex = 0;
    public static int[][] pathPoints = new int[50][];
    public static int pathIndex = 0;
    public static short[][] frameData = new short[100][2];
    /**
     * How many non-null actors updateVisibleActors looks at in one pass, near the view or not.
     */
    public static int visibleLimit = 0;
    public static Animation loadingAnim = null;
    public static int waveIndex = 0;
    /**
     * effectCount grows by one per effect stored. effectIndex is where addEffect starts looking
     * for a free slot, and addEffect only moves it forward.
     */
    public static int effectCount = 0;
    public static int effectIndex = 0;
    /**
     * shotCursor is where addShot and addShotFromArray start their search; each leaves it one past
     * the slot it fills, and shotCount grows by one per shot stored.
     */
    public static int shotCount = 0;
    public static int shotCursor = 0;
    /**
     * Number of valid entries in visibleIndex after the last updateVisibleActors pass.
     */
    public static int visibleTotal = 0;
    public static int[][][] dropTables = new int[][][]{{{100, 185}, {108, 185}, {116, 185}, {110, 185}, {102, 185}, {118, 185}, {112, 185},
            {120, 185}, {104, 185}, {136, 333}, {138, 333}, {134, 9999}, {153, 4170}, {129, 417}, {132, 417},
            {160, 333}, {165, 333}, {161, 333}},
            {{109, 185}, {117, 185}, {101, 185}, {111, 185}, {103, 185}, {119, 185}, {113, 185}, {105, 185},
            {121, 185}, {137, 333}, {139, 333}, {130, 417}, {133, 417}, {163, 9999}, {154, 4170}, {160, 333},
            {165, 333}, {161, 333}}};
    /**
     * Byte runs that readFrame copies into rebuilt images as they stand: [0] starts the file, [1],
     * [2] and [4] are 4-byte chunk types placed after a length field, [3] is a complete chunk, and
     * [5] ends the file.
     */
    public static final short[][] pngChunks = new short[][]{{137, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82}, {80, 76, 84, 69},
            {116, 82, 78, 83}, {1, 116, 82, 78, 83, 0, 64, 230, 216, 102}, {73, 68, 65, 84},
            {73, 69, 78, 68, 174, 66, 96, 130}};
    /**
     * Built on the first crc32 call and kept after that. It is declared before backgroundArrow,
     * whose initialiser already calls crc32; if its null initialiser ran later, it would wipe the
     * table built at that point.
     */
    public static int[] crcTable = null;
    /**
     * A byte that addLoadProgress keeps between 0 and 99.
     */
    public static byte loadProgress = 0;
    public static byte loadStep = 0;
    public static byte introPhase = 0;
    public static int messageIndex = 0;
    public static int messageLimit = 100;
    public static int messageColor = 0;
    /**
     * −1 means no hint, and drawMessage then draws nothing.
     */
    public static int messageId = -1;
    /**
     * The wrapped lines of the current hint as showMessage built them; drawMessage draws them only
     * when they are not null.
     */
    public static TextLine[] messageLines = null;
    /**
     * Icon numbers for the current hint, set per id by showMessage. Ids without an icon leave it
     * null.
     */
    public static byte[] messageIcons = null;
    /**
     * Set by drawMessageLines to how many pixels the last drawn hint overflows its box, or 0 when
     * it fits.
     */
    public static int scrollMax = 0;
    /**
     * Row spacing in pixels for hint lines, taken from ScreenConfig when the class initialises.
     */
    public static byte lineHeight = ScreenConfig.fontSize;
    public static String[][] textPages = new String[0][];
    public static boolean[] keyPressed = null;
    /**
     * resetKeys replaces keyHeld with a new array of 23 false entries and keyReleased with one of
     * 5. keyPressed is not touched there.
     */
    public static boolean[] keyHeld = null;
    public static boolean[] keyReleased = null;
    public static int keyTick = 0;
    /**
     * Number of bars drawHealthBar draws. maxSlots copies its value, 10, when the class
     * initialises and does not follow later changes to itemSlots.
     */
    public static int itemSlots = 10;
    public static int maxSlots = itemSlots;
    public static boolean inputEnabled = false;
    /**
     * setFlipped sets flashTime to 0 when flipped becomes true and to 10 when it becomes false.
     */
    public static int flashTime = 0;
    public static boolean flipped = false;
    public static byte selection = 0;
    public static byte[][] slotPairs = new byte[5][2];
    public static byte menuRow = 0;
    public static byte menuColumn = 0;
    public static byte menuPage = 0;
    /**
     * Declared last among the static fields because loadImage needs pngChunks, crcTable and
     * loadProgress to hold their values already. Loading it adds 1 to loadProgress during class
     * initialisation. drawFrame uses its top-left 5×5 region for the frame corners.
     */
    public static Picture backgroundArrow = loadImage("backgroundarrow.png");

    /**
     * Once seedSet is true, later calls leave seed unchanged, including the setSeed(6) in
     * resolveHit and isBlocked and the setSeed(8) in applyHit.
     */
    public static void setSeed(int value) {
        if (!seedSet) {
            seed = value;
            seedSet = true;
        }
    }

    /**
     * Maps object and item ids to display names and returns null for an id without a case, such as
     * 14 to 17, 31 or 135. Higher-tier item ids share the base item's string: 126 and 175 to 177,
     * 127 and 172 to 174, 124 and 178 to 180, and 125 and 181 to 183, which are the tiers
     * createItem picks. Ids 90 and 150, 91 and 149, and 92 and 151 also share their strings.
     */
    public static String getObjectName(short id) {
        String name = null;
        switch (id) {
            case 10:
                name = "\u041f\u043e\u043c\u043e\u0449\u043d\u0438\u043a";
                break;
            case 11:
                name = "\u0425\u0430\u043a\u0435\u0440";
                break;
            case 12:
                name = "\u0421\u0435\u0442\u0438 \u0442\u043e\u0440\u0433\u043e\u0432\u0446\u0435\u0432";
                break;
            case 13:
                name = "\u0418\u043d\u0436\u0435\u043d\u0435\u0440";
                break;
            case 18:
                name = "\u0414\u0432\u0435\u0440\u044c";
                break;
            case 19:
                name = "\u0416\u0438\u0440\u043d\u044b\u0439 \u041a\u0438\u0442";
                break;
            case 20:
                name = "\u0413\u0438\u0433\u0430\u043d\u0442\u0441\u043a\u0438\u0435 \u043e\u0440\u0430\u043d\u0433\u0443\u0442\u0430\u043d\u0433";
                break;
            case 21:
                name = "\u041b\u0435\u043d\u0438\u0432\u044b\u0439 \u043e\u0445\u0440\u0430\u043d\u043d\u0438\u043a\u043e\u0432";
                break;
            case 22:
                name = "\u041c\u0430\u043b\u044b\u0435 \u0431\u0438\u0442\u044b";
                break;
            case 23:
                name = "\u0420\u043e\u0431\u043a\u0438\u0439 \u043a\u0438\u0442\u043e\u0432";
                break;
            case 24:
                name = "\u0424\u043e\u0440\u0442 \u0441\u043d\u0435\u0433\u043e\u0432\u0438\u043a";
                break;
            case 25:
                name = "\u0421\u0435\u0440\u044c\u0435\u0437\u043d\u044b\u0435 \u0433\u0432\u0430\u0440\u0434\u0438\u044f";
                break;
            case 26:
                name = "\u0424\u0430\u043c\u0438\u043b\u0438\u044f \u0432 \u0441\u043e\u0431\u0430\u043a";
                break;
            case 27:
                name = "\u0422\u0435\u043c\u043d\u044b\u0439 \u043f\u043b\u0430\u0447 \u041a\u044d\u043d\u043d\u043e\u043d";
                break;
            case 28:
                name = "Jigsaw \u043a\u0440\u044b\u0441\u044b";
                break;
            case 29:
                name = "\u0411\u043e\u043b\u044c\u0448\u043e\u0439 \u043a\u0440\u0430\u0431";
                break;
            case 30:
                name = "\u041c\u043e\u043b\u043d\u0438\u044f";
                break;
            case 32:
                name = "\u0422\u0435\u043c\u043d\u044b\u0439 \u0433\u043e\u0440\u0438\u043b\u043b\u044b";
                break;
            case 33:
                name = "\u041f\u043b\u0430\u043a\u0430\u0442\u044c \u043f\u0438\u0441\u0442\u043e\u043b\u0435\u0442";
                break;
            case 34:
                name = "\u041f\u0430\u0442\u0440\u0443\u043b\u044c \u0447\u0435\u0440\u0435\u043f\u0430\u0445\u0430";
                break;
            case 38:
                name = "\u0412\u0435\u043d\u0442\u0438\u043b\u044f\u0442\u043e\u0440";
                break;
            case 39:
                name = "Rolling stones";
                break;
            case 40:
                name = "\u041f\u0440\u0438\u043e\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0435 \u043f\u0435\u0440\u0435\u0434\u0430\u0447\u0438";
                break;
            case 50:
                name = "\u041f\u0430\u0434\u0435\u043d\u0438\u0435 \u0440\u0435\u043a\u0432\u0438\u0437\u0438\u0442";
                break;
            case 51:
                name = "\u0421\u0443\u043d\u0434\u0443\u043a \u0441 \u0441\u043e\u043a\u0440\u043e\u0432\u0438\u0449\u0430\u043c\u0438";
                break;
            case 90:
            case 150:
                name = "\u042d\u043c\u0438\u043b\u0438";
                break;
            case 91:
            case 149:
                name = "ASSA ABLOY";
                break;
            case 92:
            case 151:
                name = "\u042d\u0440\u0438\u043a";
                break;
            case 93:
                name = "\u042d\u043b\u0438\u043e\u0442";
                break;
            case 96:
                name = "\u0414\u043e\u043c\u0430\u0448\u043d\u0438\u0435 \u0436\u0438\u0432\u043e\u0442\u043d\u044b\u0435";
                break;
            case 99:
                name = "\u041a\u0430\u0441\u043f\u0435\u0440";
                break;
            case 100:
                name = "\u041d\u043e\u0432\u0430\u044f \u0431\u0440\u043e\u043d\u044f";
                break;
            case 101:
                name = "\u0421\u043f\u043b\u0430\u0432 \u043e\u0434\u0435\u0436\u0434\u0430";
                break;
            case 102:
                name = "\u042f\u0441\u0442\u0440\u0435\u0431 \u0431\u0440\u043e\u043d\u044f";
                break;
            case 103:
                name = "\u0422\u0435\u043c\u043d\u043e \u0437\u0435\u043b\u0435\u043d\u044b\u0439 \u0431\u0440\u043e\u043d\u044f";
                break;
            case 104:
                name = "\u041a\u0430\u043a \u043e\u0434\u0435\u0436\u0434\u0430";
                break;
            case 105:
                name = "LAN \u0441\u044f \u0431\u0440\u043e\u043d\u044f";
                break;
            case 106:
                name = "\u0427\u0435\u0440\u043d\u044b\u0439 \u043a\u043e\u0441\u0442\u044e\u043c";
                break;
            case 107:
                name = "\u0411\u044b\u0441\u0442\u0440\u044b\u0439 \u0431\u043e\u0439 \u0431\u0440\u043e\u043d\u044f";
                break;
            case 108:
                name = "\u041d\u0430\u0431\u0438\u0440\u0430\u0442\u044c \u0448\u043b\u0435\u043c";
                break;
            case 109:
                name = "\u0428\u043b\u0435\u043c \u0432\u043e\u0439\u043d\u044b \u0441\u043f\u043b\u0430\u0432\u0430";
                break;
            case 110:
                name = "\u0425\u043e\u043a \u0448\u043b\u0435\u043c\u044b";
                break;
            case 111:
                name = "\u0422\u0435\u043c\u043d\u043e \u0437\u0435\u043b\u0435\u043d\u044b\u0439 \u0448\u043b\u0435\u043c";
                break;
            case 112:
                name = "\u0414\u043e \u0431\u043e\u0435\u0432\u043e\u0439 \u0448\u043b\u0435\u043c";
                break;
            case 113:
                name = "\u041a\u0440\u0430\u0441\u043d\u044b\u0439 \u0448\u043b\u0435\u043c\u044b";
                break;
            case 114:
                name = "\u0421\u0438\u043d\u0438\u0439 \u0448\u043b\u0435\u043c";
                break;
            case 115:
                name = "\u0411\u044b\u0441\u0442\u0440\u044b\u0439 \u0448\u043b\u0435\u043c";
                break;
            case 116:
                name = "\u041d\u043e\u0432\u043e\u0431\u0440\u0430\u043d\u0446\u044b \u0437\u0430\u0433\u0440\u0443\u0437\u043a\u0438";
                break;
            case 117:
                name = "\u0421\u043f\u043b\u0430\u0432 \u0441\u0430\u043f\u043e\u0433\u0438";
                break;
            case 118:
                name = "\u0421\u0430\u043f\u043e\u0433\u0438 \u044f\u0441\u0442\u0440\u0435\u0431";
                break;
            case 119:
                name = "\u0422\u0435\u043c\u043d\u044b\u0435 \u0432\u043e\u0439\u043d\u044b \u0441\u0430\u043f\u043e\u0433\u0438";
                break;
            case 120:
                name = "\u0414\u043e \u0431\u043e\u044f \u0441\u0430\u043f\u043e\u0433\u0438";
                break;
            case 121:
                name = "\u0411\u0430\u0439 \u0441\u044f \u043c\u0435\u0434\u0441\u0435\u0441\u0442\u0440\u0430 \u0441\u0430\u043f\u043e\u0433\u0438";
                break;
            case 122:
                name = "\u0411\u0435\u043b\u044b\u0435 \u0441\u0430\u043f\u043e\u0433\u0438";
                break;
            case 123:
                name = "\u0421\u0430\u043f\u043e\u0433\u0438 swift";
                break;
            case 124:
                name = "\u042f\u0434\u0435\u0440\u043d\u044b\u0439 \u043c\u0430\u0433\u043d\u0438\u0442\u043d\u044b\u0439 \u0440\u0435\u0437\u043e\u043d\u0430\u043d\u0441 \u043b\u0430\u0437\u0435\u0440\u043d\u044b\u0445 \u043f\u0443\u0448\u0435\u043a";
                break;
            case 125:
                name = "Anti gravity \u041a\u044d\u043d\u043d\u043e\u043d";
                break;
            case 126:
                name = "\u041c\u0430\u0433\u043d\u0438\u0442\u043d\u043e \u0438\u0437\u043e\u043b\u0438\u0440\u043e\u0432\u0430\u043d\u043d\u044b\u0445 \u043c\u0435\u0447";
                break;
            case 127:
                name = "\u0410\u0432\u0440\u043e\u0440\u0430 \u043c\u0435\u0447";
                break;
            case 128:
                name = "\u041c\u043b\u0430\u0434\u0448\u0438\u0439 \u0436\u0438\u0437\u043d\u0438 \u0430\u0433\u0435\u043d\u0442";
                break;
            case 129:
                name = "\u041f\u0440\u043e\u043c\u0435\u0436\u0443\u0442\u043e\u0447\u043d\u044b\u0435 \u0436\u0438\u0437\u043d\u0438 \u0430\u0433\u0435\u043d\u0442";
                break;
            case 130:
                name = "\u0421\u0432\u0435\u0442\u0441\u043a\u0430\u044f \u0436\u0438\u0437\u043d\u044c \u0430\u0433\u0435\u043d\u0442";
                break;
            case 131:
                name = "\u0410\u0433\u0435\u043d\u0442\u044b \u043f\u0435\u0440\u0432\u0438\u0447\u043d\u043e\u0439 \u044d\u043d\u0435\u0440\u0433\u0438\u0438";
                break;
            case 132:
                name = "\u0410\u0433\u0435\u043d\u0442 \u0441\u0440\u0435\u0434\u043d\u0435\u0439 \u043c\u043e\u0449\u043d\u043e\u0441\u0442\u0438";
                break;
            case 133:
                name = "\u0410\u0433\u0435\u043d\u0442\u044b \u0432\u044b\u0441\u043e\u043a\u043e\u0439 \u044d\u043d\u0435\u0440\u0433\u0438\u0438";
                break;
            case 134:
                name = "\u042d\u043b\u0435\u043a\u0442\u0440\u043e\u043d\u043d\u044b\u0435 \u0447\u0438\u043f\u044b";
                break;
            case 136:
                name = "\u041a\u0440\u0430\u0441\u043d\u044b\u0439 \u043c\u0430\u0433\u043d\u0438\u0442\u043d\u044b\u0435 \u0434\u0430\u0442\u0447\u0438\u043a\u0438";
                break;
            case 137:
                name = "\u0413\u043e\u043b\u0443\u0431\u043e\u0439 \u043c\u0430\u0433\u043d\u0438\u0442\u043d\u044b\u0439 \u0430\u043c\u043e\u0440\u0442\u0438\u0437\u0430\u0442\u043e\u0440\u043e\u0432";
                break;
            case 138:
                name = "\u0427\u0430\u0441\u0442\u0438\u0446\u044b \u044f\u0434\u0435\u0440\u043d\u043e\u0433\u043e \u043c\u0430\u0433\u043d\u0438\u0442\u043d\u043e\u0433\u043e \u0440\u0435\u0437\u043e\u043d\u0430\u043d\u0441\u0430";
                break;
            case 139:
                name = "\u0423\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0430 \u0430\u043d\u0442\u0438\u044f\u0434\u0435\u0440\u043d\u043e\u0439 \u043c\u0430\u0433\u043d\u0438\u0442\u043d\u043e\u0433\u043e \u0440\u0435\u0437\u043e\u043d\u0430\u043d\u0441\u0430";
                break;
            case 140:
                name = "\u0413\u0435\u043d\u0435\u0440\u0430\u0442\u043e\u0440";
                break;
            case 141:
                name = "\u041a\u043e\u043d\u0432\u0435\u043a\u0442\u043e\u0440\u044b";
                break;
            case 142:
                name = "\u042d\u043b\u0435\u043a\u0442\u0440\u043e\u043c\u0430\u0433\u043d\u0438\u0442\u043d\u044b\u0435 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0430";
                break;
            case 143:
                name = "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u044b\u0439 \u0442\u0440\u0435\u0443\u0433\u043e\u043b\u044c\u043d\u0438\u043a";
                break;
            case 144:
                name = "\u0413\u043b\u0430\u0437 \u0441\u0442\u0440\u0430\u0445\u0430";
                break;
            case 145:
                name = "\u042f\u0449\u0438\u043a \u0434\u043b\u044f \u0445\u0440\u0430\u043d\u0435\u043d\u0438\u044f \u0434\u044c\u044f\u0432\u043e\u043b\u0430";
                break;
            case 146:
                name = "\u042f\u0449\u0438\u043a \u0434\u043b\u044f \u0445\u0440\u0430\u043d\u0435\u043d\u0438\u044f \u0410\u043d\u0433\u0435\u043b";
                break;
            case 147:
                name = "\u0424\u0430\u043d\u0430\u0442\u044b \u0436\u0438\u0437\u043d\u0438 \u0430\u0433\u0435\u043d\u0442\u043e\u0432";
                break;
            case 148:
                name = "\u0424\u0430\u043d\u0430\u0442\u044b \u044d\u043d\u0435\u0440\u0433\u0438\u0438 \u0430\u0433\u0435\u043d\u0442\u043e\u0432";
                break;
            case 152:
                name = "Guardian \u043a\u0440\u0438\u0441\u0442\u0430\u043b\u043b";
                break;
            case 153:
                name = "\u041a\u0440\u0430\u0441\u043d\u044b\u0439 \u043a\u043b\u044e\u0447";
                break;
            case 154:
                name = "\u0413\u043e\u043b\u0443\u0431\u0430\u044f \u041a\u0430\u0440\u0442\u0430";
                break;
            case 156:
                name = "\u0423\u043d\u0438\u0432\u0435\u0440\u0441\u0430\u043b\u044c\u043d\u044b\u0439 \u043a\u043e\u043b\u044c\u0446\u0430";
                break;
            case 157:
                name = "\u041a\u0440\u0438\u0441\u0442\u0430\u043b\u043b \u043a\u043e\u043b\u044c\u0446\u043e";
                break;
            case 159:
                name = "\u0421\u0442\u0430\u0446\u0438\u043e\u043d\u0430\u0440\u043d\u044b\u0439 \u043a\u043e\u043c\u043f\u0430\u0441";
                break;
            case 160:
                name = "\u0421\u043f\u0438\u0440\u0430\u043b\u044c\u043d\u044b\u0435 \u0432\u043e\u0437\u0434\u0443\u0448\u043d\u043e\u0439 \u043f\u043e\u0434\u0443\u0448\u043a\u043e\u0439";
                break;
            case 161:
                name = "\u041f\u043d\u0435\u0432\u043c\u0430\u0442\u0438\u0447\u0435\u0441\u043a\u043e\u0435 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u043e";
                break;
            case 163:
                name = "\u041a\u0440\u0438\u043f\u0442\u043e\u043d \u043a\u0430\u043c\u0435\u043d\u044c";
                break;
            case 165:
                name = "\u041c\u0430\u0433\u043d\u0438\u0442\u043d\u0430\u044f \u0431\u0443\u0440\u044f \u0432\u0438\u043d\u0442\u044b";
                break;
            case 169:
                name = "\u0413\u043b\u0430\u0437\u0430 \u0412\u0438\u043a\u0442\u043e\u0440";
                break;
            case 170:
                name = "\u041f\u0435\u0447\u0430\u0442\u043d\u0430\u044f \u043f\u043b\u0430\u0442\u0430";
                break;
            case 171:
                name = "\u041f\u043e\u0434\u0432\u0435\u0441\u043d\u044b\u0435 \u043c\u0443\u0441\u043e\u0440\u0430";
                break;
            case 172:
                name = "\u0410\u0432\u0440\u043e\u0440\u0430 \u043c\u0435\u0447";
                break;
            case 173:
                name = "\u0410\u0432\u0440\u043e\u0440\u0430 \u043c\u0435\u0447";
                break;
            case 174:
                name = "\u0410\u0432\u0440\u043e\u0440\u0430 \u043c\u0435\u0447";
                break;
            case 175:
                name = "\u041c\u0430\u0433\u043d\u0438\u0442\u043d\u043e \u0438\u0437\u043e\u043b\u0438\u0440\u043e\u0432\u0430\u043d\u043d\u044b\u0445 \u043c\u0435\u0447";
                break;
            case 176:
                name = "\u041c\u0430\u0433\u043d\u0438\u0442\u043d\u043e \u0438\u0437\u043e\u043b\u0438\u0440\u043e\u0432\u0430\u043d\u043d\u044b\u0445 \u043c\u0435\u0447";
                break;
            case 177:
                name = "\u041c\u0430\u0433\u043d\u0438\u0442\u043d\u043e \u0438\u0437\u043e\u043b\u0438\u0440\u043e\u0432\u0430\u043d\u043d\u044b\u0445 \u043c\u0435\u0447";
                break;
            case 178:
                name = "\u042f\u0434\u0435\u0440\u043d\u044b\u0439 \u043c\u0430\u0433\u043d\u0438\u0442\u043d\u044b\u0439 \u0440\u0435\u0437\u043e\u043d\u0430\u043d\u0441 \u043b\u0430\u0437\u0435\u0440\u043d\u044b\u0445 \u043f\u0443\u0448\u0435\u043a";
                break;
            case 179:
                name = "\u042f\u0434\u0435\u0440\u043d\u044b\u0439 \u043c\u0430\u0433\u043d\u0438\u0442\u043d\u044b\u0439 \u0440\u0435\u0437\u043e\u043d\u0430\u043d\u0441 \u043b\u0430\u0437\u0435\u0440\u043d\u044b\u0445 \u043f\u0443\u0448\u0435\u043a";
                break;
            case 180:
                name = "\u042f\u0434\u0435\u0440\u043d\u044b\u0439 \u043c\u0430\u0433\u043d\u0438\u0442\u043d\u044b\u0439 \u0440\u0435\u0437\u043e\u043d\u0430\u043d\u0441 \u043b\u0430\u0437\u0435\u0440\u043d\u044b\u0445 \u043f\u0443\u0448\u0435\u043a";
                break;
            case 181:
                name = "Anti gravity \u041a\u044d\u043d\u043d\u043e\u043d";
                break;
            case 182:
                name = "Anti gravity \u041a\u044d\u043d\u043d\u043e\u043d";
                break;
            case 183:
                name = "Anti gravity \u041a\u044d\u043d\u043d\u043e\u043d";
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Adds amount to Stats.total and restarts the reward display: wait goes to 0, dialogTimer to
     * 50, and rewardAmount keeps the amount just added.
     */
    public static void addReward(int amount) {
        rewardAmount = amount;
        Stats.total += amount;
        levelStarted = true;
        wait = 0;
        dialogTimer = 50;
    }

    /**
     * Draws an item's icon and, for a stack, its count in a slot whose top-left corner is (x, y).
     * A null item draws nothing, and ids 139 and above get no icon, only the count.
     */
    public static void drawItemSlot(Graphics g, int x, int y, Item item, int count, Picture[] digits) {
        if (item == null) {
            return;
        }
        g.setColor(16777215);
        // The icon is the frame of cursor's animation for action item.id, drawn at (x + 1, y + 9).
        if (item.id < 139) {
            cursor.setAction(item.id);
            cursor.draw(g, x + 1, y + 9);
        }
        // drawNumber with progressive false right-aligns, so the count's last digit ends at x + 7.
        // With 6-pixel digits, a count of 12 covers x − 5 to x + 7. A count of 1 or less shows no
        // number.
        if (count > 1) {
            drawNumber(g, digits, count, x + 7, y + 1, false);
        }
    }

    /**
     * Prints text and a line break to System.out; the image loaders use it to report a fallback or
     * a failure.
     */
    public static void log(String text) {
        System.out.println(text);
    }

    /**
     * Returns one line of /res/res.txt by zero-based position, as read while the class
     * initialised. An index past the last line throws ArrayIndexOutOfBoundsException.
     */
    public static final String getString(int index) {
        return textStrings[index];
    }

    /**
     * Reads one line of two-byte readChar characters up to a '\r' and drops the character after
     * it. Escapes: \e ends the whole resource by setting flag[0], \n puts in a newline, and any
     * other backslash is kept while the next character is handled normally. With noComments false,
     * // drops the rest of the line. Any read failure, such as end of stream, sets flag[0] and
     * returns the text gathered so far.
     */
    private static String readLine(DataInputStream stream, boolean[] flag, boolean noComments) {
        String line = null;

        try {
            line = "";
            // pending holds a character already read as the lookahead after '\' or '/'. When
            // readNext is false, the next pass reuses it instead of reading a new one.
            char pending = ' ';
            boolean readNext = true;
            char cur;
            do {
                if (readNext) {
                    cur = stream.readChar();
                } else {
                    cur = pending;
                    readNext = true;
                }
                // Example: the characters a, \, n, b, '\r', '\n' give "a", a newline and "b". The
                // characters a, \, x give "a\" and then x is handled as an ordinary character.
                if (cur == '\\') {
                    switch (pending = stream.readChar()) {
                        // \e returns the text before it and stops readStringResource, so nothing
                        // after it in the file is read.
                        case 'e':
                            flag[0] = true;
                            return line;
                        case 'n':
                            line += '\n';
                            readNext = true;
                            break;
                        default:
                            line += cur;
                            readNext = false;
                            break;
                    }
                } else if (cur == '/' && !noComments) {
                    switch (pending = stream.readChar()) {
                        case '/':
                            // a comment runs to the end of the line
                            try {
                                // The comment's characters are thrown away up to '\r', and the
                                // extra readChar drops the break's second character. A line that
                                // is only a comment comes back as "" and still becomes an element.
                                while (stream.readChar() != '\r') {
                                }
                                stream.readChar();
                                return line;
                            } catch (Exception e) {
                                flag[0] = true;
                                return line;
                            }
                        default:
                            line += cur;
                            readNext = false;
                            break;
                    }
                } else if (cur != '\r') {
                    line += cur;
                }
            } while (cur != '\r');

            // Drops the character after '\r', so lines must end with a two-character break or the
            // next line loses its first character.
            stream.readChar();
            return line;
        } catch (Exception e) {
            flag[0] = true;
            return line;
        }
    }

    /**
     * Turns a UTF-16 text resource into an array with one element per readLine call, growing the
     * array by one each time. The call that meets the end also appends its text, so a file that
     * ends in a line break yields a final "" element. Only IOException is caught; if no line was
     * appended, the result is null.
     */
    private static String[] readStringResource(String name) {
        String[] result = null;
        InputStream in = Game.class.getResourceAsStream(name);
        DataInputStream stream = new DataInputStream(in);

        try {
            // The first character of the resource is read and dropped before any line.
            stream.readChar();
            boolean[] flag = {false};
            // flag is a one-element array so that readLine can report the end of the resource back
            // to this loop.
            while (!flag[0]) {
                result = appendString(result, readLine(stream, flag, false));
            }
            stream.close();
        } catch (IOException e) {
        }

        return result;
    }

    /**
     * Returns the piece of text starting at source[start] that wrapText adds as one unit. A
     * character outside ASCII A–Z and a–z comes back alone, so a space, digit, punctuation mark or
     * Cyrillic letter is its own piece. A run of ASCII letters comes back up to the last letter
     * that keeps font.stringWidth within maxWidth; with 6-pixel letters and maxWidth 20,
     * "wrapping" gives "wra".
     */
    private static String takeWord(char[] source, int start, int maxWidth, Font font) {
        String word = "";
        if ((source[start] < 'A' || source[start] > 'Z') && (source[start] < 'a' || source[start] > 'z')) {
            word += source[start];
        } else {
            do {
                String prev = word;
                word += source[start];
                if (font.stringWidth(word) > maxWidth) {
                    word = prev;
                    break;
                }

                // The run ends at the first non-letter or at the end of source, whichever comes
                // first.
                ++start;
            } while (start < source.length && ((source[start] >= 'A' && source[start] <= 'Z') || (source[start] >= 'a' && source[start] <= 'z')));
        }

        return word;
    }

    /**
     * Splits text into lines no wider than maxWidth pixels in font. With byWords true the pieces
     * come from takeWord, so an ASCII word moves whole to the next line when it does not fit; with
     * false, a line can break between any two characters. A '\n' ends a line and is dropped. Null
     * text returns null.
     */
    public static String[] wrapText(String text, int maxWidth, Font font, boolean byWords) {
        if (text == null) {
            return null;
        }
        String[] lines = null;
        char[] chars = text.toCharArray();
        int pos = 0;
        boolean done = false;
        String line = "";

        while (!done) {
            // The inner loop builds one line. It adds pieces while the line fits and leaves pos on
            // the first piece that does not, so that piece starts the next line.
            while (!done) {
                if (chars[pos] == '\n') {
                    ++pos;
                    if (pos >= chars.length) {
                        done = true;
                    }
                    break;
                }

                String prev = line;
                String piece;
                if (byWords) {
                    // A space at the very start of a line is skipped so a wrapped line does not
                    // begin with one. A space inside a line is kept, even at its end.
                    if (chars[pos] == ' ' && prev.length() == 0) {
                        ++pos;
                        if (pos >= chars.length) {
                            done = true;
                            break;
                        }

                        piece = takeWord(chars, pos, maxWidth, font);
                    } else {
                        piece = takeWord(chars, pos, maxWidth, font);
                    }
                } else {
                    piece = String.valueOf(chars[pos]);
                }

                line += piece;
                // Example with 6-pixel characters, maxWidth 18 and "ab cd": "ab" and then " " give
                // "ab ", 18 pixels wide. Adding "cd" makes 30, so "ab " is stored and "cd" starts
                // the second line, giving {"ab ", "cd"}.
                if (font.stringWidth(line) > maxWidth) {
                    line = prev;
                    break;
                }

                pos += piece.length();
                if (pos >= chars.length) {
                    done = true;
                }
            }

            // Each finished line is added by copying the whole array, so n lines cost about n²/2
            // element copies.
            lines = appendString(lines, line);
            line = "";
        }

        return lines;
    }

    /**
     * Returns a new array one longer than source with line at the end; source itself is not
     * changed. A null source gives a one-element array, which is how readStringResource and
     * wrapText start their results.
     */
    public static String[] appendString(String[] source, String line) {
        if (source == null) {
            String[] array = new String[1];
            array[0] = line;
            return array;
        } else {
            String[] array = new String[source.length + 1];

            for (int i = 0; i < array.length - 1; ++i) {
                array[i] = source[i];
            }

            array[array.length - 1] = line;
            return array;
        }
    }

    /**
     * One method serves both directions, chosen by load. true reads record 1 of store name and
     * returns it, or null when the store has no records. false replaces the store's contents with
     * data and returns null. Every record-store error is swallowed, so a null result cannot tell a
     * failure from an empty store.
     */
    public static final byte[] saveRecordStore(boolean load, byte[] data, String name) {
        byte[] result = null;
        // With nothing to save, returns before the store is touched, so an existing save survives.
        if (data == null && !load) {
            return null;
        } else {
            if (!load) {
                try {
                    // Deleting first means the reopened store is new and empty, so addRecord below
                    // writes the data as record 1. The setRecord branch runs only when this delete
                    // failed and the old store still holds records.
                    RecordStore.deleteRecordStore(name);
                } catch (Exception e) {
                }
            }

            RecordStore store = null;
            try {
                // With load true, this also creates an empty store when none exists yet.
                store = RecordStore.openRecordStore(name, true);
                if (store.getNumRecords() == 0) {
                    if (!load) {
                        store.addRecord(data, 0, data.length);
                    }
                } else if (load) {
                    // Loading reads record 1 alone; any other records are ignored.
                    result = store.getRecord(1);
                } else {
                    store.setRecord(1, data, 0, data.length);
                }
            } catch (Exception e) {
            } finally {
                // Closed also when a record call throws, so the store is not left open.
                try {
                    if (store != null) {
                        store.closeRecordStore();
                    }
                } catch (Exception e) {
                }
            }

            return result;
        }
    }

    /**
     * Shifting left and then logically right by one clears the sign bit, so the result is between
     * 0 and 2^31 − 1: −1 becomes 2^31 − 1 and Integer.MIN_VALUE becomes 0.
     */
    private static int nextRandom() {
        return random.nextInt() << 1 >>> 1;
    }

    /**
     * Returns a value from min to max inclusive: (0, 99) gives nextRandom() % 100, which is 0 to
     * 99. max must be at least min, and equal bounds return min.
     */
    public static int randomRange(int min, int max) {
        return nextRandom() % (max - min + 1) + min;
    }

    /**
     * Integer.MIN_VALUE has no positive form in int, so it comes back unchanged and negative.
     */
    public static int absInt(int value) {
        if (value < 0) {
            value = -value;
        }

        return value;
    }

    /**
     * Returns the floor of the square root of value. It tries result's bits from 2^15 down to 2^0
     * and keeps each bit when the square of the larger result stays at or below value; add holds
     * result², so no multiply is needed. For value 10, bits 15 to 2 fail, bit 1 gives result 2
     * with add 4, and bit 0 tests 4 + 4 + 1 = 9 ≤ 10, giving 3. A negative value returns 0.
     */
    public static int sqrtInt(int value) {
        int result = 0;
        int m = 32768;
        int add = 0;

        for (int b = 15; b >= 0; --b) {
            // result << b + 1 means result << (b + 1), because + binds tighter than <<. That term
            // is 2·result·m, and m << b is m². Above 2^31 - 1 the sum wraps negative, and is then
            // too large for any int.
            int c = add + (result << b + 1) + (m << b);
            // c >= 0 rejects sums that wrapped. The result never exceeds 46340, the root of 2^31 −
            // 1.
            if (c >= 0 && c <= value) {
                result |= m;
                add = c;
            }

            m >>= 1;
        }

        return result;
    }

    /**
     * Returns sin(value°) × 16384 for whole degrees, from −16384 to 16384. Angles above 360 are
     * reduced with %, and negative ones become 360 − (−value % 360): −30 becomes 330 and −360
     * becomes 360. The four quadrants then read sineTable at value, 180 − value, value − 180 or
     * 360 − value, negated in the lower half, so sin(210) is −sineTable[30] = −8192.
     */
    public static final short sin(int value) {
        if (value > 360) {
            value %= 360;
        } else if (value < 0) {
            value = 360 - -value % 360;
        }

        if (value < 180) {
            if (value < 90) {
                return sineTable[value];
            } else {
                return sineTable[180 - value];
            }
        } else {
            return (short) (value < 270 ? -sineTable[value - 180] : -sineTable[360 - value]);
        }
    }

    /**
     * Folds the angle the same way as sin, then reads sineTable at 90 − value, value − 90, 270 −
     * value or value − 270 with the quadrant's sign. cos(120) is −sineTable[30] = −8192, and
     * cos(360) is sineTable[90] = 16384.
     */
    public static final short cos(int value) {
        if (value > 360) {
            value %= 360;
        } else if (value < 0) {
            value = 360 - -value % 360;
        }

        if (value < 180) {
            if (value < 90) {
                return sineTable[90 - value];
            } else {
                return (short) (-sineTable[value - 90]);
            }
        } else {
            return value < 270 ? (short) (-sineTable[270 - value]) : sineTable[value - 270];
        }
    }

    /**
     * Draws text four times in color2, shifted one pixel left, right, up and down, then once in
     * color1 at (x, y). The centre pass must come last so the outline shows only around the
     * glyphs. Each drawString gets anchor unchanged.
     */
    public static void drawOutlinedString(Graphics g, String text, int x, int y, int anchor, int color1, int color2) {
        g.setColor(color2);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(color1);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Looks up a pair of values for (from, to) from a fixed table. A pair without a case returns
     * {0, 0}, which no listed case produces. Many entries mirror each other: (21, 2) gives {22, 1}
     * and (22, 1) gives {21, 2}, so the second value of one entry is the to that leads back.
     * Likewise (13, 4) gives {33, 1}, and (33, 1) gives {13, 4}.
     */
    public static int[] lookupTransition(int from, int to) {
        int[] result = new int[2];
        switch (from) {
            case 0 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 21;
                        result[1] = 1;
                        return result;
                    }
                    case 1 -> {
                        result[0] = 1;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 1 -> {
                switch (to) {
                    case 3 -> {
                        result[0] = 40;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 3 -> {
                switch (to) {
                    case 2 -> {
                        result[0] = 41;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 4 -> {
                switch (to) {
                    case 4 -> {
                        result[0] = 3;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 5 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 99;
                        result[1] = 0;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 8;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 8 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 8;
                        result[1] = 2;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 48;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 9 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 99;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 10 -> {
                switch (to) {
                    case 1 -> {
                        result[0] = 99;
                        result[1] = 0;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 11;
                        result[1] = 0;
                        return result;
                    }
                    case 4 -> {
                        result[0] = 32;
                        result[1] = 2;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 11 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 10;
                        result[1] = 2;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 26;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 12 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 99;
                        result[1] = 0;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 13;
                        result[1] = 1;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 13 -> {
                switch (to) {
                    case 1 -> {
                        result[0] = 12;
                        result[1] = 2;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 35;
                        result[1] = 0;
                        return result;
                    }
                    case 4 -> {
                        result[0] = 33;
                        result[1] = 1;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 14 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 99;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 16 -> {
                switch (to) {
                    case 1 -> {
                        result[0] = 17;
                        result[1] = 2;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 17 -> {
                switch (to) {
                    case 1 -> {
                        result[0] = 18;
                        result[1] = 0;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 16;
                        result[1] = 1;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 18 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 17;
                        result[1] = 1;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 66;
                        result[1] = 1;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            // For from 20, 23, 30, 31, 32, 33 and 50, two different to values return the same
            // pair, for example (30, 0) and (30, 1) both give {24, 4}.
            case 20 -> {
                switch (to) {
                    case 1 -> {
                        result[0] = 21;
                        result[1] = 1;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 21;
                        result[1] = 1;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 21 -> {
                switch (to) {
                    case 1 -> {
                        result[0] = 20;
                        result[1] = 1;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 22;
                        result[1] = 1;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 22 -> {
                switch (to) {
                    case 1 -> {
                        result[0] = 21;
                        result[1] = 2;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 23;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 23 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 22;
                        result[1] = 2;
                        return result;
                    }
                    case 1 -> {
                        result[0] = 24;
                        result[1] = 2;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 24;
                        result[1] = 2;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 24 -> {
                switch (to) {
                    case 2 -> {
                        result[0] = 23;
                        result[1] = 1;
                        return result;
                    }
                    case 3 -> {
                        result[0] = 99;
                        result[1] = 0;
                        return result;
                    }
                    case 4 -> {
                        result[0] = 30;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 25 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 99;
                        result[1] = 0;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 29;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 26 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 11;
                        result[1] = 2;
                        return result;
                    }
                    case 3 -> {
                        result[0] = 51;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 27 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 99;
                        result[1] = 0;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 28;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 28 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 27;
                        result[1] = 2;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 70;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 29 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 25;
                        result[1] = 2;
                        return result;
                    }
                    case 3 -> {
                        result[0] = 68;
                        result[1] = 1;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 30 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 24;
                        result[1] = 4;
                        return result;
                    }
                    case 1 -> {
                        result[0] = 24;
                        result[1] = 4;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 31 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 48;
                        result[1] = 4;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 48;
                        result[1] = 4;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 32 -> {
                switch (to) {
                    case 1 -> {
                        result[0] = 10;
                        result[1] = 4;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 10;
                        result[1] = 4;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 33 -> {
                switch (to) {
                    case 1 -> {
                        result[0] = 13;
                        result[1] = 4;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 13;
                        result[1] = 4;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 34 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 99;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 35 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 13;
                        result[1] = 2;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 57;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 36 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 99;
                        result[1] = 0;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 37;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 37 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 36;
                        result[1] = 2;
                        return result;
                    }
                    case 1 -> {
                        result[0] = 38;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 38 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 37;
                        result[1] = 1;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 75;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 39 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 99;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 48 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 8;
                        result[1] = 2;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 49;
                        result[1] = 0;
                        return result;
                    }
                    case 4 -> {
                        result[0] = 31;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 49 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 48;
                        result[1] = 2;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 9;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 50 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 53;
                        result[1] = 4;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 53;
                        result[1] = 4;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 51 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 26;
                        result[1] = 3;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 52;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 52 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 51;
                        result[1] = 2;
                        return result;
                    }
                    case 1 -> {
                        result[0] = 99;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 53 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 99;
                        result[1] = 0;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 54;
                        result[1] = 0;
                        return result;
                    }
                    case 4 -> {
                        result[0] = 50;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 54 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 53;
                        result[1] = 2;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 55;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 55 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 54;
                        result[1] = 2;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 56;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 56 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 55;
                        result[1] = 2;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 39;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 57 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 35;
                        result[1] = 2;
                        return result;
                    }
                    case 3 -> {
                        result[0] = 58;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 58 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 57;
                        result[1] = 3;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 99;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 59 -> {
                switch (to) {
                    case 1 -> {
                        result[0] = 60;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 60 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 59;
                        result[1] = 1;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 61;
                        result[1] = 2;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 61 -> {
                switch (to) {
                    case 1 -> {
                        result[0] = 62;
                        result[1] = 1;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 60;
                        result[1] = 2;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 62 -> {
                switch (to) {
                    case 1 -> {
                        result[0] = 61;
                        result[1] = 1;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 63;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 63 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 62;
                        result[1] = 2;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 99;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 66 -> {
                switch (to) {
                    case 1 -> {
                        result[0] = 18;
                        result[1] = 2;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 67;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 67 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 66;
                        result[1] = 2;
                        return result;
                    }
                    case 3 -> {
                        result[0] = 99;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 68 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 69;
                        result[1] = 0;
                        return result;
                    }
                    case 1 -> {
                        result[0] = 29;
                        result[1] = 3;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 69 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 68;
                        result[1] = 0;
                        return result;
                    }
                    case 3 -> {
                        result[0] = 14;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 70 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 28;
                        result[1] = 2;
                        return result;
                    }
                    case 3 -> {
                        result[0] = 71;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 71 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 70;
                        result[1] = 3;
                        return result;
                    }
                    case 3 -> {
                        result[0] = 72;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 72 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 71;
                        result[1] = 3;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 99;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 73 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 83;
                        result[1] = 2;
                        return result;
                    }
                    case 3 -> {
                        result[0] = 74;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 74 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 73;
                        result[1] = 3;
                        return result;
                    }
                    case 3 -> {
                        result[0] = 99;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 75 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 38;
                        result[1] = 2;
                        return result;
                    }
                    case 3 -> {
                        result[0] = 34;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 76 -> {
                switch (to) {
                    case 0 -> {
                        // (76, 0) gives {76, 0} while sceneIndex is below 25 and {99, 0} after
                        // that. It is the one case that reads other state.
                        if (Game.sceneIndex < 25) {
                            result[0] = 76;
                            result[1] = 0;
                            return result;
                        }

                        result[0] = 99;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 81 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 99;
                        result[1] = 0;
                        return result;
                    }
                    case 3 -> {
                        result[0] = 82;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 82 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 81;
                        result[1] = 3;
                        return result;
                    }
                    case 3 -> {
                        result[0] = 83;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            case 83 -> {
                switch (to) {
                    case 0 -> {
                        result[0] = 82;
                        result[1] = 3;
                        return result;
                    }
                    case 2 -> {
                        result[0] = 73;
                        result[1] = 0;
                        return result;
                    }
                    default -> {
                        return result;
                    }
                }
            }
            default -> {
                return result;
            }
        }
    }

    /**
     * Converts pixels to the fixed-point unit with 7 fraction bits: toFixed(5) is 640, and 640 >>
     * 7 is 5 again. Values from 2^24 upward overflow int.
     */
    public static int toFixed(int value) {
        return value << 7;
    }

    /**
     * Only actors in state 14 can turn a hit back. For shot kinds 1, 2, 3, 5 and 6, shot.owner is
     * knocked back instead of the actor being damaged, and true tells applyHit to skip all damage.
     * Any other state or kind returns false and changes nothing.
     */
    private static boolean resolveHit(Actor actor, Shot shot) {
        boolean result = false;
        switch (actor.state) {
            case 14:
                switch (shot.kind) {
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                        result = true;
                        addEffect((byte) 10, actor.posX, actor.posY, actor.direction, null);
                        // shot.owner gets knockbackForce 15 and action 5 here, but 20 and action 8
                        // for kind 6. Both sides get 8 hitTimer ticks only when their timer is
                        // idle.
                        shot.owner.knockbackForce = 15;
                        shot.owner.setAction((byte) 5);
                        actor.setAction((byte) 14);
                        Controller.applyKnockback(-20, actor);
                        actor.moveMode = -2;
                        // Direction 2 pushes shot.owner with velX +5; any other direction gives
                        // -5.
                        if (shot.owner.direction == 2) {
                            shot.owner.velX = 5;
                        } else {
                            shot.owner.velX = -5;
                        }

                        if (shot.owner.hitTimer == 0) {
                            shot.owner.hitTimer = 8;
                        }

                        if (actor.hitTimer == 0) {
                            actor.hitTimer = 8;
                        }

                        setSeed(6);
                        break;
                    case 6:
                        result = true;
                        addEffect((byte) 10, actor.posX, actor.posY, actor.direction, null);
                        shot.owner.knockbackForce = 20;
                        shot.owner.setAction((byte) 8);
                        actor.setAction((byte) 14);
                        Controller.applyKnockback(-20, actor);
                        actor.moveMode = -2;
                        if (shot.owner.direction == 2) {
                            shot.owner.velX = 5;
                        } else {
                            shot.owner.velX = -5;
                        }

                        if (shot.owner.hitTimer == 0) {
                            shot.owner.hitTimer = 8;
                        }

                        if (actor.hitTimer == 0) {
                            actor.hitTimer = 8;
                        }

                        setSeed(6);
                }
            // Every path ends here with result: the outer case 14 has no break, and neither does
            // kind 6.
            default:
                return result;
        }
    }

    /**
     * Decides from state, phase and frame whether applyHit skips knockback. State 15 blocks on
     * frames 6 to 10 in phases 0 and 1, and it is the one branch that also adds effect 10 and
     * calls setSeed(6). State 16 blocks on frames 6 to 11 in phase 0, on frames 6 to 10 in phase
     * 1, and on any frame in phases 2 and 4. Any other state or phase returns false.
     */
    private static boolean isBlocked(Actor actor) {
        boolean result = false;
        switch (actor.state) {
            case 15:
                switch (actor.phase) {
                    case 0:
                    case 1:
                        if (actor.frame > 5 && actor.frame < 11) {
                            result = true;
                            addEffect((byte) 10, actor.posX, actor.posY, actor.direction, null);
                            setSeed(6);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 16:
                switch (actor.phase) {
                    case 0:
                        if (actor.frame > 5 && actor.frame < 12) {
                            result = true;
                        }
                        break;
                    case 1:
                        if (actor.frame > 5 && actor.frame < 11) {
                            result = true;
                        }
                        break;
                    case 2:
                    case 4:
                        result = true;
                }
        }

        return result;
    }

    /**
     * Returns true in every case and reads no state.
     */
    public static boolean isReady() {
        return true;
    }

    /**
     * Kinds 35 to 40 take applyHit's separate branch instead of normal damage. Kind 40 has no case
     * there, so a hit on it changes nothing and returns false.
     */
    public static boolean isSpecialKind(Actor actor) {
        boolean result = false;
        switch (actor.kind) {
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
                result = true;
        }

        return result;
    }

    /**
     * Takes cost from actor.energy and returns true when cost is no more than either energy or
     * maxEnergy; otherwise returns false and changes nothing. With energy 30, a cost of 25 leaves
     * 5 and returns true, and a cost of 40 returns false. While gameState is 10, every call
     * returns true without spending.
     */
    public static boolean tryConsumeEnergy(int cost, Actor actor) {
        if (gameState == 10) {
            return true;
        } else {
            boolean result = false;
            if (cost <= actor.maxEnergy && cost <= actor.energy) {
                actor.energy -= cost;
                result = true;
            }

            return result;
        }
    }

    /**
     * Applies one shot to one actor. Kinds 35 to 40 die only to one matching shot kind and
     * otherwise show effect 12. Any other actor goes through defense, kind scaling, hit freeze,
     * health loss, knockback and action choice, energy refill, scoring and death handling, in that
     * order. Returns true only when a special actor is destroyed; a normal actor gives false even
     * on a kill, which shows in actor.health and the action instead.
     */
    public static boolean applyHit(Actor actor, int damage, Shot shot) {
        boolean result = false;
        if (isSpecialKind(actor)) {
            switch (actor.kind) {
                case 35:
                    // Kind 35 falls only to shot kind 25, 36 to kind 30 and 38 to kind 27, while
                    // 37 and 39 are never destroyed here. For 35 to 37, effect 12 appears 24
                    // pixels right of and 48 pixels above the actor; for 38 and 39, it appears on
                    // the actor.
                    if (shot.kind == 25) {
                        result = true;
                        actor.health = 0;
                        actor.setAction((byte) -1);
                        actor.moveMode = 0;
                    } else {
                        addEffect((byte) 12, actor.posX + toFixed(24), actor.posY - toFixed(48), 0, null);
                    }
                    break;
                case 36:
                    if (shot.kind == 30) {
                        result = true;
                        actor.health = 0;
                        actor.setAction((byte) -1);
                        actor.moveMode = 0;
                    } else {
                        addEffect((byte) 12, actor.posX + toFixed(24), actor.posY - toFixed(48), 0, null);
                    }
                    break;
                case 37:
                    addEffect((byte) 12, actor.posX + toFixed(24), actor.posY - toFixed(48), 0, null);
                    break;
                case 38:
                    if (shot.kind == 27) {
                        result = true;
                        actor.health = 0;
                        actor.setAction((byte) -1);
                        actor.moveMode = 0;
                    } else {
                        addEffect((byte) 12, actor.posX, actor.posY, 0, null);
                    }
                    break;
                case 39:
                    addEffect((byte) 12, actor.posX, actor.posY, 0, null);
            }
        } else {
            // An actor in state 7 is hit only by shots with aerial set; any other shot returns at
            // once with no effect.
            if (actor.state == 7 && !shot.aerial) {
                return result;
            }

            // A hit that resolveHit turns back skips everything below, including damage and score.
            if (resolveHit(actor, shot)) {
                return result;
            }

            // Example: damage 40 against defense 8 leaves 32, which kind 15 turns into 192, kind
            // 16 into 2 and kind 17 into 0, before the floor of 1 below.
            if (!shot.ignoreDefense) {
                damage -= actor.defense;
            }

            // Kind 15 multiplies by 6 and 32 doubles. Kinds 16 to 20 and 76 shift right by 3 to 6
            // bits, which divides by 8 to 64 and rounds toward negative infinity.
            switch (shot.kind) {
                case 15:
                    damage *= 6;
                    break;
                case 16:
                    damage >>= 4;
                    break;
                case 17:
                    damage >>= 6;
                    break;
                case 18:
                    damage >>= 3;
                    break;
                case 19:
                    damage >>= 4;
                    break;
                case 20:
                    damage >>= 3;
                    break;
                case 32:
                    damage <<= 1;
                    break;
                // Kind 76 also counts its hits in shot.bounces, and from the third hit on it calls
                // shot.setMode(-2).
                case 76:
                    damage >>= 3;
                    ++shot.bounces;
                    if (shot.bounces >= 3) {
                        shot.setMode((byte) -2);
                    }
            }

            // A hitTimer is only set when it is idle, so a running freeze is neither extended nor
            // cut short. Both shot.owner and actor get shot.power ticks.
            if (shot.owner.hitTimer == 0) {
                shot.owner.hitTimer = shot.power;
            }

            if (actor.hitTimer == 0) {
                actor.hitTimer = shot.power;
            }

            // A kind-6 shot on a shielded actor is rewritten to force 20, forceX 20, forceY 1 with
            // knockback set, so the knockback step below uses these values and not the shot's own.
            if (shot.kind == 6 && actor.shielded) {
                shot.force = 20;
                shot.forceX = 20;
                shot.forceY = 1;
                shot.knockback = true;
                if (shot.owner.hitTimer == 0) {
                    shot.owner.hitTimer = 5;
                }

                if (actor.hitTimer == 0) {
                    actor.hitTimer = 5;
                }
            }

            // Any hit that gets this far costs at least 1 health, even when defense and the shifts
            // left 0 or less; −3 >> 3 is −1, for example, which becomes 1.
            if (damage <= 0) {
                damage = 1;
            }

            // The cases differ only in side effects before the shared health loss. Kinds 5, 7, 11
            // and 50 call setSeed(8), and kind 6 does so on an actor in state 6. Kinds 7 and 11
            // set the shooter's frame to 10, and kind 54 puts the shot in state 23 and stops it.
            switch (shot.kind) {
                case 2:
                    if (!invulnerable) {
                        actor.health -= damage;
                    }
                    break;
                case 5:
                    setSeed(8);
                    if (!invulnerable) {
                        actor.health -= damage;
                    }
                    break;
                case 6:
                    if (actor.state == 6) {
                        setSeed(8);
                    }

                    if (!invulnerable) {
                        actor.health -= damage;
                    }
                    break;
                case 7:
                case 11:
                    shot.owner.frame = 10;
                    setSeed(8);
                    if (!invulnerable) {
                        actor.health -= damage;
                    }
                    break;
                case 50:
                    setSeed(8);
                    if (!invulnerable) {
                        actor.health -= damage;
                    }
                    break;
                case 54:
                    if (shot.state != 23) {
                        shot.setState(23);
                        shot.speedX = 0;
                        shot.speedY = 0;
                    }

                    if (!invulnerable) {
                        actor.health -= damage;
                    }
                    break;
                default:
                    if (!invulnerable) {
                        actor.health -= damage;
                    }
            }

            // hurt and a 10-tick hitFlash are set on each hit that reaches this point, whether or
            // not health changed.
            actor.hurt = true;
            actor.hitFlash = 10;
            // Knockback needs shot.force above the actor's knockbackLimit. The && skips isBlocked
            // for weaker hits, so its effect and its setSeed call happen only on hits strong
            // enough to knock back.
            if (shot.force > actor.knockbackLimit && !isBlocked(actor)) {
                actor.velX = 0;
                actor.velY = 0;
                // A negative forceY drops the actor into a fall with no push. Otherwise absolute
                // shots copy forceX and forceY, and relative ones subtract the actor's defenseX
                // and defenseY, keeping velX at −3 or more when forceX is not 0.
                if (shot.forceY < 0) {
                    actor.falling = true;
                    actor.fallState = 1;
                    actor.speedY = 0;
                } else {
                    if (shot.absolute) {
                        actor.velX = (byte) shot.forceX;
                        actor.velY = (byte) shot.forceY;
                    } else {
                        if (shot.forceX != 0) {
                            actor.velX = (byte) (shot.forceX - actor.defenseX);
                            if (actor.velX < -3) {
                                actor.velX = -3;
                            }
                        }

                        actor.velY = (byte) (shot.forceY - actor.defenseY);
                    }

                    // Example: forceX 10, defenseX 4, forceY 8 and defenseY 5 give velX 6 and velY
                    // 3, which is raised here to 6. A shot with direction 2 then flips velX to −6,
                    // and where a knockback action applies, speedY becomes −toFixed(6) = −768.
                    if (actor.velY < 6) {
                        actor.velY = 6;
                    }
                }

                if (shot.direction == 2) {
                    actor.velX = (byte) (-actor.velX);
                }

                // The horizontal push is held to ±23, whichever branch set it.
                if (actor.velX > 23) {
                    actor.velX = 23;
                } else if (actor.velX < -23) {
                    actor.velX = -23;
                }

                // An airborne actor gets action 5. On the ground, a shielded actor outside state 6
                // gets action 4 with jumpCount 3 for stagger, 6 for knockback, or 8 otherwise. A
                // shielded actor already in state 6 keeps its action and only gets the upward
                // launch. An unshielded actor gets action 4, 6 or 5.
                if (!actor.airborne) {
                    if (actor.shielded) {
                        if (actor.state != 6) {
                            if (shot.stagger) {
                                actor.jumpCount = 3;
                                actor.speedY = 0;
                                actor.setAction((byte) 4);
                            } else if (shot.knockback) {
                                actor.setAction((byte) 6);
                                actor.speedY = -toFixed(actor.velY);
                            } else {
                                actor.speedY = 0;
                                actor.setAction((byte) 8);
                            }
                        } else {
                            actor.speedY = -toFixed(actor.velY);
                        }
                    } else if (shot.stagger) {
                        actor.jumpCount = 3;
                        actor.setAction((byte) 4);
                    } else if (shot.knockback) {
                        actor.setAction((byte) 6);
                        actor.speedY = -toFixed(actor.velY);
                    } else {
                        actor.setAction((byte) 5);
                    }
                } else {
                    actor.setAction((byte) 5);
                }

                // knockbackForce holds the knockback amount, which tickRecovery later counts down to
                // knockbackLimit.
                actor.knockbackForce = shot.force;
            } else {
                // A hit too weak to knock back, or a blocked one, clears any stored push.
                actor.velX = 0;
                actor.velY = 0;
            }

            // Downward speed is capped at toFixed(23) = 2944; upward values are not limited here.
            if (actor.speedY > toFixed(23)) {
                actor.speedY = toFixed(23);
            }

            // Energy refill per kind. Each gain applies only while below maxEnergy and is clamped
            // to it. Kinds 1, 2, 3, 5 and 6 refill shot.owner by the same amount, and kinds 3 and
            // 5 give only 4 and 3 when shot.owner is in phase 4.
            switch (shot.kind) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 6: {
                    int gain = 10;
                    if (shot.kind == 3 && shot.owner.phase == 4) {
                        gain = 4;
                    }

                    if (shot.kind == 5 && shot.owner.phase == 4) {
                        gain = 3;
                    }

                    // Example: an actor at 95 of 100 energy hit by kind 1 reaches 95 + 10 = 105,
                    // which is clamped to 100. An actor already at or above maxEnergy gains
                    // nothing.
                    if (actor.energy < actor.maxEnergy) {
                        actor.energy += gain;
                        if (actor.energy > actor.maxEnergy) {
                            actor.energy = actor.maxEnergy;
                        }
                    }

                    if (shot.owner.energy < shot.owner.maxEnergy) {
                        shot.owner.energy += gain;
                        if (shot.owner.energy > shot.owner.maxEnergy) {
                            shot.owner.energy = shot.owner.maxEnergy;
                        }
                    }
                    break;
                }
                case 7:
                    if (actor.energy < actor.maxEnergy) {
                        actor.energy += 50;
                        if (actor.energy > actor.maxEnergy) {
                            actor.energy = actor.maxEnergy;
                        }
                    }
                    break;
                case 8:
                    if (actor.energy < actor.maxEnergy) {
                        actor.energy += 4;
                        if (actor.energy > actor.maxEnergy) {
                            actor.energy = actor.maxEnergy;
                        }
                    }
                    break;
                case 9:
                    if (actor.energy < actor.maxEnergy) {
                        actor.energy += 6;
                        if (actor.energy > actor.maxEnergy) {
                            actor.energy = actor.maxEnergy;
                        }
                    }
                    break;
                case 10:
                    if (actor.energy < actor.maxEnergy) {
                        actor.energy += 4;
                        if (actor.energy > actor.maxEnergy) {
                            actor.energy = actor.maxEnergy;
                        }
                    }
                    break;
                case 11:
                    if (actor.energy < actor.maxEnergy) {
                        actor.energy += 50;
                        if (actor.energy > actor.maxEnergy) {
                            actor.energy = actor.maxEnergy;
                        }
                    }
                    break;
                case 12:
                    if (actor.energy < actor.maxEnergy) {
                        actor.energy += 13;
                        if (actor.energy > actor.maxEnergy) {
                            actor.energy = actor.maxEnergy;
                        }
                    }
                    break;
                case 48:
                    if (actor.energy < actor.maxEnergy) {
                        actor.energy += 13;
                        if (actor.energy > actor.maxEnergy) {
                            actor.energy = actor.maxEnergy;
                        }
                    }
                    break;
                case 49:
                    if (actor.energy < actor.maxEnergy) {
                        actor.energy += 10;
                        if (actor.energy > actor.maxEnergy) {
                            actor.energy = actor.maxEnergy;
                        }
                    }
                    break;
                case 50:
                    if (actor.energy < actor.maxEnergy) {
                        actor.energy += 20;
                        if (actor.energy > actor.maxEnergy) {
                            actor.energy = actor.maxEnergy;
                        }
                    }
                    break;
                case 51:
                    if (actor.energy < actor.maxEnergy) {
                        actor.energy += 20;
                        if (actor.energy > actor.maxEnergy) {
                            actor.energy = actor.maxEnergy;
                        }
                    }
                    break;
                case 53:
                    if (actor.energy < actor.maxEnergy) {
                        actor.energy += 6;
                        if (actor.energy > actor.maxEnergy) {
                            actor.energy = actor.maxEnergy;
                        }
                    }
                    break;
                case 54:
                    if (actor.energy < actor.maxEnergy) {
                        actor.energy += 5;
                        if (actor.energy > actor.maxEnergy) {
                            actor.energy = actor.maxEnergy;
                        }
                    }
                    break;
                default:
                    break;
            }

            // Each hit that reaches this point resets hasMoved and sets animDelay to 11.
            actor.hasMoved = false;
            actor.animDelay = 11;
            // Shot kinds 1, 2, 3, 5 and 6 score 100, 200, 300, 400 and 500, and a pending combo
            // adds 3000 on top. Actors of kind 99 score nothing and cancel the combo.
            if (actor.kind != 99) {
                ++killCount;
                missCount = 0;
                if (comboPending) {
                    comboPending = false;
                    comboTimer = 20;
                    totalScore += 3000;
                }

                switch (shot.kind) {
                    case 1:
                        totalScore += 100;
                        break;
                    case 2:
                        totalScore += 200;
                        break;
                    case 3:
                        totalScore += 300;
                        break;
                    case 5:
                        totalScore += 400;
                        break;
                    case 6:
                        totalScore += 500;
                }
            } else {
                ++destroyCount;
                hitCount = 0;
                comboPending = false;
            }

            // Health is clamped to 0 and velY set to 30. An actor already in state 6 keeps its
            // action; one in state 7 only has its frame held at 2 or below; any other actor gets
            // action 6.
            if (actor.health <= 0) {
                actor.velY = 30;
                actor.health = 0;
                actor.moveMode = 0;
                if (actor.state != 6) {
                    if (actor.state == 7) {
                        if (actor.frame > 2) {
                            actor.frame = 2;
                        }
                    } else {
                        actor.setAction((byte) 6);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Text that fits is centred in maxWidth, anchored at its top centre. Wider text
     * scrolls left 2 pixels per call inside a clip box and is drawn twice with a 60-pixel gap so
     * the loop looks continuous. The clip is reset to the full 240×320 screen afterwards.
     */
    public static void drawScrollingText(Graphics g, String text, int x, int y, int maxWidth, int slot, Font font, int color) {
        g.setColor(color);
        int width = font.stringWidth(text);
        int overflow = width - maxWidth;
        if (overflow > 0) {
            g.setClip(x, y, maxWidth, font.getHeight());
            // Example: width 300, maxWidth 200 and offset 0 put one copy at x + 60 and the other
            // from x − 300 to x. The offset then drops to −2 and wraps to 358, so the next frame
            // draws a copy at x + 58 in place of the one at x + 60. The text moves left 2 pixels
            // per frame and repeats every width + 60 = 360 pixels.
            g.drawString(text, x + scrollOffsets[slot] + 60, y, Graphics.TOP | Graphics.LEFT);
            g.drawString(text, x + scrollOffsets[slot] - width, y, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, 240, 320);
            scrollOffsets[slot] -= 2;
            if (scrollOffsets[slot] < 0) {
                scrollOffsets[slot] += width + 60;
            }
        } else {
            g.drawString(text, x + maxWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Picks an item id from category 136 to 139 and variant 140 to 144 and records it in
     * hud.items. Variant 140 gives the base id and 144 the top tier. Variants 141 to 143 give the
     * next tier up with a 20, 10 or 5 percent chance and the lower one otherwise. Category 136
     * with variant 142 gives 176 when roll < 10 and 175 otherwise. Any other category or variant
     * gives id 0, which is still added to hud.items.
     */
    public static Item createItem(int category, int variant) {
        // The roll is drawn on every call, even for variants that do not use it, so each call
        // moves the shared random sequence on by one value.
        int roll = randomRange(0, 99);
        int itemId = 0;
        switch (category) {
            case 136:
                switch (variant) {
                    case 140:
                        itemId = 126;
                        break;
                    case 141:
                        if (roll < 20) {
                            itemId = 175;
                        } else {
                            itemId = 126;
                        }
                        break;
                    case 142:
                        if (roll < 10) {
                            itemId = 176;
                        } else {
                            itemId = 175;
                        }
                        break;
                    case 143:
                        if (roll < 5) {
                            itemId = 177;
                        } else {
                            itemId = 176;
                        }
                        break;
                    case 144:
                        itemId = 177;
                }
                break;
            case 137:
                switch (variant) {
                    case 140:
                        itemId = 127;
                        break;
                    case 141:
                        if (roll < 20) {
                            itemId = 172;
                        } else {
                            itemId = 127;
                        }
                        break;
                    case 142:
                        if (roll < 10) {
                            itemId = 173;
                        } else {
                            itemId = 172;
                        }
                        break;
                    case 143:
                        if (roll < 5) {
                            itemId = 174;
                        } else {
                            itemId = 173;
                        }
                        break;
                    case 144:
                        itemId = 174;
                }
                break;
            case 138:
                switch (variant) {
                    case 140:
                        itemId = 124;
                        break;
                    case 141:
                        if (roll < 20) {
                            itemId = 178;
                        } else {
                            itemId = 124;
                        }
                        break;
                    case 142:
                        if (roll < 10) {
                            itemId = 179;
                        } else {
                            itemId = 178;
                        }
                        break;
                    case 143:
                        if (roll < 5) {
                            itemId = 180;
                        } else {
                            itemId = 179;
                        }
                        break;
                    case 144:
                        itemId = 180;
                }
                break;
            case 139:
                switch (variant) {
                    case 140:
                        itemId = 125;
                        break;
                    case 141:
                        if (roll < 20) {
                            itemId = 181;
                        } else {
                            itemId = 125;
                        }
                        break;
                    case 142:
                        if (roll < 10) {
                            itemId = 182;
                        } else {
                            itemId = 181;
                        }
                        break;
                    case 143:
                        if (roll < 5) {
                            itemId = 183;
                        } else {
                            itemId = 182;
                        }
                        break;
                    case 144:
                        itemId = 183;
                }
        }

        Item item = new Item(itemId);
        hud.items.add(itemId);
        return item;
    }

    /**
     * Stores a new Effect in the first null slot from effectIndex upward and moves effectIndex
     * just past it. Slots below effectIndex are not searched, and this method never moves
     * effectIndex back. Once the slots from effectIndex to the end are full, a new effect is
     * dropped without notice.
     */
    public static void addEffect(byte type, int x, int y, int direction, String text) {
        // After the last slot is filled, effectIndex is 100; it is pulled back to 99 so the search
        // still looks at that slot.
        if (effectIndex > effects.length - 1) {
            effectIndex = effects.length - 1;
        }

        for (int i = effectIndex; i < effects.length; ++i) {
            if (effects[i] == null) {
                effects[i] = new Effect(type, x, y, direction, text);
                effectIndex = i + 1;
                // effectCount counts effects that were actually added.
                ++effectCount;
                break;
            }
        }
    }

    /**
     * Stores a new Shot in the first null slot from shotCursor upward, lists it with registerShot
     * and moves shotCursor past it. When no null slot remains at or above shotCursor, nothing is
     * created and shotCount stays the same.
     */
    public static void addShot(int x, int y, byte direction, int speed, int power, byte kind, int ignoreDefense, Actor owner) {
        for (int i = shotCursor; i < shots.length; ++i) {
            if (shots[i] == null) {
                shots[i] = new Shot(x, y, direction, speed, power, kind, ignoreDefense, owner);
                // registerShot has to run after the slot is filled, because it reads fromPlayer
                // from the new shot.
                registerShot(i);
                shotCursor = i + 1;
                ++shotCount;
                break;
            }
        }
    }

    /**
     * Places the shot the same way as addShot, for a shot built from a data array and configIndex.
     */
    public static void addShotFromArray(byte direction, int[] data, Actor owner, byte configIndex) {
        for (int i = shotCursor; i < shots.length; ++i) {
            if (shots[i] == null) {
                shots[i] = new Shot(direction, data, owner, configIndex);
                registerShot(i);
                shotCursor = i + 1;
                ++shotCount;
                break;
            }
        }
    }

    /**
     * Marks every entry of both slot lists free with −1. The two counters are left as they are.
     */
    public static void clearSlots() {
        for (int i = 0; i < playerShotSlots.length; ++i) {
            playerShotSlots[i] = -1;
        }

        for (int i = 0; i < enemyShotSlots.length; ++i) {
            enemyShotSlots[i] = -1;
        }

    }

    /**
     * Lists shots[index] in the first free entry of the player list or the enemy list, chosen by
     * fromPlayer, and increases that list's counter. With no free entry, the shot stays unlisted
     * and the counter does not change.
     */
    private static void registerShot(int index) {
        if (shots[index].fromPlayer) {
            for (int i = 0; i < playerShotSlots.length; ++i) {
                if (playerShotSlots[i] < 0) {
                    playerShotSlots[i] = (short) index;
                    ++playerShotCount;
                    break;
                }
            }
        } else {
            for (int i = 0; i < enemyShotSlots.length; ++i) {
                if (enemyShotSlots[i] < 0) {
                    enemyShotSlots[i] = (short) index;
                    ++enemyShotCount;
                    break;
                }
            }
        }

    }

    /**
     * Clears the list entry holding index, choosing the list by shots[index].fromPlayer, and
     * returns true; returns false when index is not listed. shots[index] itself is left in place,
     * and the slot must still hold the shot when this is called.
     */
    public static boolean removeShot(int index) {
        if (shots[index].fromPlayer) {
            for (int i = 0; i < playerShotSlots.length; ++i) {
                if (playerShotSlots[i] == index) {
                    playerShotSlots[i] = -1;
                    --playerShotCount;
                    return true;
                }
            }
        } else {
            for (int i = 0; i < enemyShotSlots.length; ++i) {
                if (enemyShotSlots[i] == index) {
                    enemyShotSlots[i] = -1;
                    --enemyShotCount;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Rectangle test with inclusive edges, so rectangles that only touch count as overlapping.
     * Example: (0, 0, 10, 10) and (10, 0, 5, 5) overlap, since 10 ≤ 0 + 10.
     */
    private static boolean overlaps(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
        return by + bh >= ay && by <= ay + ah && bx + bw >= ax && bx <= ax + aw;
    }

    /**
     * Tests a pixel rectangle against the 240×320 screen whose top-left corner is (viewX, viewY).
     */
    public static boolean isInView(int x, int y, int w, int h) {
        return overlaps(x, y, w, h, viewX, viewY, 240, 320);
    }

    /**
     * Turns the body's fixed-point position into pixels relative to the view and accepts −760 to
     * 1000 across and −760 to 1080 down. Example: posX = toFixed(900) with viewX 24 gives 876,
     * which is inside.
     */
    public static boolean isNearView(Body body) {
        int x = (body.posX >> 7) - viewX;
        int y = (body.posY >> 7) - viewY;
        return x >= -760 && y >= -760 && x <= 1000 && y <= 1080;
    }

    /**
     * Accepts a body whose pixel position lies within 20 pixels of the 240×320 view on any side:
     * −20 to 260 across and −20 to 340 down.
     */
    public static boolean isOnScreen(Body body) {
        int x = (body.posX >> 7) - viewX;
        int y = (body.posY >> 7) - viewY;
        return x >= -20 && y >= -20 && x <= 240 + 20 && y <= 320 + 20;
    }

    /**
     * Rebuilds the near-view lists from actors. Each non-null actor within isNearView range has
     * its index stored in visibleIndex and its position in that list passed to addVisible. Actors
     * out of range are counted too, and the walk stops once visibleLimit non-null actors have been
     * seen: with visibleLimit 3, the pass ends at the third non-null actor even if none so far was
     * near. drawCount is reset here but not set.
     */
    public static void updateVisibleActors() {
        byte counted = 0;
        visibleTotal = 0;
        visibleCount = 0;
        drawCount = 0;

        for (byte i = 0; i < actors.length; ++i) {
            if (actors[i] != null) {
                if (isNearView(actors[i])) {
                    visibleIndex[visibleTotal] = i;
                    addVisible(actors[i], visibleTotal, true);
                    ++visibleTotal;
                }

                // The check comes after the count, so a visibleLimit of 0 still examines the first
                // non-null actor.
                ++counted;
                if (counted >= visibleLimit) {
                    return;
                }
            }
        }
    }

    /**
     * Appends index to visibleBuffer. With priority false, an index already present is skipped;
     * updateVisibleActors passes true, which skips that search. actor is not read.
     */
    private static void addVisible(Actor actor, int index, boolean priority) {
        if (!priority) {
            for (int i = 0; i < visibleCount; ++i) {
                if (visibleBuffer[i] == index) {
                    return;
                }
            }
        }

        visibleBuffer[visibleCount++] = index;
    }

    /**
     * Draws an int with digit images digits[0] to digits[9], plus digits[10] for a minus sign,
     * taking every image to be as wide as digits[0]. progressive true draws left to right from x;
     * false right-aligns so the last digit ends at x. Returns the total width, minus sign
     * included. Example: −42 right-aligned at x 100 with 6-pixel digits puts '2' at 94, '4' at 88
     * and the minus at 82, and returns 18.
     */
    public static int drawNumber(Graphics g, Picture[] digits, int value, int x, int y, boolean progressive) {
        int width = digits[0].width;
        char[] text = String.valueOf(value).toCharArray();
        int index = 0;
        if (progressive) {
            if (text[0] == '-') {
                digits[10].draw(g, x, y, Graphics.TOP | Graphics.LEFT);
                x += width;
                ++index;
            }

            while (index < text.length) {
                digits[text[index] - '0'].draw(g, x, y, Graphics.TOP | Graphics.LEFT);
                x += width;
                ++index;
            }
        } else {
            int last = text.length - 1;
            if (text[0] == '-') {
                // the minus sign is drawn left of the digits
                for (; last > 0; --last) {
                    x -= width;
                    digits[text[last] - '0'].draw(g, x, y, Graphics.TOP | Graphics.LEFT);
                }
                // Index 0 holds '-', so the loop above stops at 1 and the minus is drawn one width
                // further left.
                digits[10].draw(g, x - width, y, Graphics.TOP | Graphics.LEFT);
            } else {
                for (; last >= 0; --last) {
                    x -= width;
                    digits[text[last] - '0'].draw(g, x, y, Graphics.TOP | Graphics.LEFT);
                }
            }
        }

        return width * text.length;
    }

    /**
     * Counts knockbackForce down by one per call until it reaches knockbackLimit. It pauses while the
     * actor is in state 6.
     */
    public static void tickRecovery(Actor actor) {
        if (actor.knockbackForce > actor.knockbackLimit && actor.state != 6) {
            actor.knockbackForce--;
        }
    }

    /**
     * Returns a fixed 6, the same as panels.length.
     */
    public static int getPanelCount() {
        return 6;
    }

    // rebuilds a PNG file from the packed image format
    public static byte[] readFrame(DataInputStream stream, byte[][] palette) {
        // Each of the four size bytes read below is XORed with the matching byte of this key
        // before it is stored.
        byte[] key = "0011".getBytes();

        try {
            // The stream first gives the size of the finished file. A size smaller than the
            // rebuilt data ends in an exception and a null result.
            byte[] data = new byte[stream.readInt()];
            boolean hasPalette = stream.readBoolean();
            int pos = 0;

            // The first 16 bytes come from pngChunks[0]. Bytes 12 to 15 are the first chunk's
            // 4-byte type, which its CRC below covers.
            for (int i = 0; i < pngChunks[0].length; ++i) {
                data[pos++] = (byte) pngChunks[0][i];
            }

            // The first chunk's 13 data bytes fill positions 16 to 28. They are two 4-byte
            // big-endian fields at 16 and 20, whose two high bytes stay 0 so each value fits in 16
            // bits, then two bytes copied as read and three left 0 by the zero-filled array.
            pos += 2;
            data[pos++] = (byte) (key[0] ^ stream.readByte());
            data[pos++] = (byte) (key[1] ^ stream.readByte());
            pos += 2;
            data[pos++] = (byte) (key[2] ^ stream.readByte());
            data[pos++] = (byte) (key[3] ^ stream.readByte());
            data[pos++] = stream.readByte();
            data[pos++] = stream.readByte();
            pos += 3;
            // The CRC covers 17 bytes from 12, the 4-byte type plus 13 data bytes, and is written
            // at 29 to 32, which leaves end at 33.
            int end = writeInt(data, crc32(data, 12, 17), pos);
            // The palette chunk has length colorCount × 3, the type from pngChunks[1], and colours
            // taken from the palette table when indexed or read from the stream otherwise.
            // Example: 16 colours give length 48 and a CRC over 52 bytes, type included.
            if (hasPalette) {
                boolean indexed = stream.readBoolean();
                short colorCount = stream.readShort();
                int chunkLength = colorCount * 3;
                int chunkStart = writeInt(data, chunkLength, end);
                int chunkPos = chunkStart;
                chunkLength += 4;

                for (int i = 0; i < pngChunks[1].length; ++i) {
                    data[chunkPos++] = (byte) pngChunks[1][i];
                }

                // Indexed mode reads one unsigned byte per colour and copies three bytes from
                // palette[index]. loadImageInternal passes null here, so an indexed file loaded
                // that way throws and the method returns null.
                if (indexed) {
                    for (int i = 0; i < colorCount; ++i) {
                        int index = stream.readByte() & 255;
                        data[chunkPos++] = palette[index][0];
                        data[chunkPos++] = palette[index][1];
                        data[chunkPos++] = palette[index][2];
                    }
                } else {
                    for (int i = 0; i < colorCount; ++i) {
                        data[chunkPos++] = stream.readByte();
                        data[chunkPos++] = stream.readByte();
                        data[chunkPos++] = stream.readByte();
                    }
                }

                end = writeInt(data, crc32(data, chunkStart, chunkLength), chunkPos);
                // alphaCount −1 writes no alpha chunk, 1 copies a ready-made chunk, and any other
                // count builds one.
                short alphaCount = stream.readShort();
                if (alphaCount != -1) {
                    if (alphaCount == 1) {
                        // end += 3 leaves three zero length bytes. pngChunks[3] supplies the last
                        // length byte, the type, one data byte and the CRC, 13 bytes in all, so no
                        // CRC is computed.
                        end += 3;

                        for (int i = 0; i < pngChunks[3].length; ++i) {
                            data[end++] = (byte) pngChunks[3][i];
                        }
                    } else {
                        int alphaPos = writeInt(data, alphaCount, end);
                        int alphaStart = alphaPos;
                        int alphaLength = alphaCount + 4;

                        for (int i = 0; i < pngChunks[2].length; ++i) {
                            data[alphaPos++] = (byte) pngChunks[2][i];
                        }

                        // alphaCount − 1 entries get 0xFF, and the last stays 0 from the
                        // zero-filled array. Under PNG's palette alpha rules, every colour is then
                        // opaque except the last, which is fully transparent. Example: 16 gives
                        // fifteen 0xFF bytes and one 0.
                        for (int i = 0; i < alphaCount - 1; ++i) {
                            data[alphaPos++] = -1;
                        }

                        alphaPos++;
                        end = writeInt(data, crc32(data, alphaStart, alphaLength), alphaPos);
                    }
                }
            }

            // The stream's block holds the data followed by its own 4-byte CRC, so the stored
            // length is idatLength − 4 and no CRC is computed here.
            int idatLength = stream.readInt();
            int idatPos = writeInt(data, idatLength - 4, end);

            for (int i = 0; i < pngChunks[4].length; ++i) {
                data[idatPos++] = (byte) pngChunks[4][i];
            }

            // A resource stream may hand over fewer bytes a read, so the chunk is read in full.
            stream.readFully(data, idatPos, idatLength);
            // Skipping 4 bytes past the block leaves four zero bytes as the length of the closing
            // chunk, whose type and CRC come from pngChunks[5].
            int endPos = idatPos + (idatLength + 4);

            for (int i = 0; i < pngChunks[5].length; ++i) {
                data[endPos++] = (byte) pngChunks[5][i];
            }

            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Wraps readFrame's bytes in a Picture, or returns null when readFrame fails.
     */
    public static Picture readImage(DataInputStream stream, byte[][] palette) {
        byte[] data = readFrame(stream, palette);
        if (data == null) {
            return null;
        }
        return new Picture(data);
    }

    /**
     * Writes value big-endian at pos and returns pos + 4, the next free position; 48 becomes 00 00
     * 00 30.
     */
    private static int writeInt(byte[] buffer, int value, int pos) {
        buffer[pos] = (byte) (value >>> 24);
        buffer[pos + 1] = (byte) (value >>> 16);
        buffer[pos + 2] = (byte) (value >>> 8);
        buffer[pos + 3] = (byte) value;
        return pos + 4;
    }

    /**
     * Computes the standard CRC-32 of length bytes from start: the register starts at all ones,
     * each byte goes in through crcTable, and the result is inverted. The table is built on the
     * first call.
     */
    private static int crc32(byte[] data, int start, int length) {
        int crc = -1;
        if (crcTable == null) {
            crcTable = new int[256];

            for (int n = 0; n < 256; ++n) {
                int c = n;

                for (int k = 0; k < 8; ++k) {
                    if ((c & 1) == 1) {
                        // This is the CRC-32 polynomial in its reflected form.
                        c = 0xEDB88320 ^ c >>> 1;
                    } else {
                        c >>>= 1;
                    }
                }

                crcTable[n] = c;
            }
        }

        for (int i = 0; i < length; ++i) {
            // data bytes are signed, but the & 255 after the XOR keeps only the low 8 bits, so
            // sign extension cannot change the index.
            crc = crcTable[(crc ^ data[start + i]) & 255] ^ crc >>> 8;
        }

        return ~crc;
    }

    /**
     * Loads /res/name as a packed image, or as a plain image file when that fails, and adds 1 to
     * loadProgress.
     */
    public static Picture loadImage(String name) {
        return loadImageInternal(name, 1);
    }

    /**
     * Tries readImage first. When it returns null, which also happens for a missing resource
     * because reading the stream then fails, the Picture(String) constructor takes the name and
     * the fallback is logged. A constructor never returns null, so the name is stored and progress
     * is added on every call.
     */
    private static Picture loadImageInternal(String name, int progress) {
        DataInputStream stream = new DataInputStream(Game.class.getResourceAsStream("/res/" + name));
        Picture picture = readImage(stream, null);
        try {
            // A close error is ignored; the stream is not read again.
            stream.close();
        } catch (Exception e) {
        }
        if (picture == null) {
            picture = new Picture(name);
            log("fileName (" + name + ") is nomal png file.");
        }

        if (picture != null) {
            picture.name = name;
            addLoadProgress(progress);
        }

        return picture;
    }

    /**
     * Loads /res/name with the platform's Image.createImage and returns null after logging when
     * that fails. loadProgress rises by 1 either way.
     */
    public static final Image loadLibImage(String name) {
        Image image = null;

        try {
            image = Image.createImage("/res/" + name);
        } catch (Exception e) {
            log("Image :\"" + name + "\" load fail.");
        }

        addLoadProgress(1);
        return image;
    }

    /**
     * loadProgress is a byte, so a sum above 127 wraps negative, and both that case and anything
     * over 99 are set to 99. Example: 95 + 10 = 105 becomes 99, and 120 + 10 wraps to −126 and
     * also becomes 99. 100 is never reached here.
     */
    public static void addLoadProgress(int amount) {
        loadProgress += amount;
        if (loadProgress > 99 || loadProgress < 0) {
            loadProgress = 99;
        }

    }

    /**
     * Sets the current hint and pre-wraps its text to 220 pixels. messageColor resets to white on
     * every call, and only id 45 changes it. Ids 14, 19, 20 and 21 only set mainButton's transform
     * and leave text null, as does any id without a case.
     */
    public static void showMessage(int id) {
        messageColor = 16777215;
        messageId = id;
        messageLines = null;
        messageIcons = null;
        String text = null;
        // Colour markers placed into the text ahead of the run they mark. In most hints
        // TEXT_COLOR2 comes before a key digit or "#", and TEXT_COLOR1 follows it.
        String TEXT_COLOR1 = "\\RGB(255\\255\\255)";
        String TEXT_COLOR2 = "\\RGB(236\\26\\26)";
        String TEXT_COLOR3 = "\\RGB(255\\255\\0)";
        switch (messageId) {
            case 0:
                // For ids 0 to 12 that set an icon, the icon number equals a digit that
                // TEXT_COLOR2 marks in the text, and ids 15 and 18 pair icon 11 with "#".
                messageIcons = new byte[]{6};
                text = "\u0416\u043c\u0438\u0442\u0435 " + TEXT_COLOR2 + "6" + TEXT_COLOR1
                        + " \u043f\u0435\u0440\u0435\u043c\u0435\u0449\u0435\u043d\u0438\u0435 \u0432\u043f\u0440\u0430\u0432\u043e";
                break;
            case 1:
                messageIcons = new byte[]{4};
                text = "\u0416\u043c\u0438\u0442\u0435 " + TEXT_COLOR2 + "4" + TEXT_COLOR1
                        + " \u043f\u0435\u0440\u0435\u043c\u0435\u0449\u0435\u043d\u0438\u0435 \u0432\u043b\u0435\u0432\u043e";
                break;
            case 2:
                messageIcons = new byte[]{2};
                text = "\u0416\u043c\u0438\u0442\u0435 " + TEXT_COLOR2 + "2" + TEXT_COLOR1
                        + " \u043f\u0440\u044b\u0436\u043e\u043a";
                break;
            case 3:
                messageIcons = new byte[]{2};
                text = TEXT_COLOR3
                        + "\u0414\u0432\u0430\u0436\u0434\u044b \u043f\u043e\u0434\u0440\u044f\u0434" + TEXT_COLOR1
                        + "\u0416\u043c\u0438\u0442\u0435 " + TEXT_COLOR2 + "2" + TEXT_COLOR1
                        + "\u041a\u043b\u044e\u0447\u0438 \u043a \u0434\u0432\u043e\u0439\u043d\u043e\u0439 \u043f\u0440\u044b\u0436\u043e\u043a";
                break;
            case 4:
                messageIcons = new byte[]{8};
                text = "\u0416\u043c\u0438\u0442\u0435 " + TEXT_COLOR2 + "8" + TEXT_COLOR1
                        + "\u0421\u043f\u0440\u0438\u043d\u0442";
                break;
            case 5:
                messageIcons = new byte[]{5};
                text = TEXT_COLOR3
                        + "\u0423\u0434\u0435\u0440\u0436\u0438\u0432\u0430\u0439\u0442\u0435 " + TEXT_COLOR2
                        + "5" + TEXT_COLOR1
                        + " 5 \u043a\u043e\u043c\u0431\u043e-\u0443\u0434\u0430\u0440\u043e\u0432";
                break;
            case 6:
                text = "\u0412 \u0441\u043e\u043e\u0442\u0432\u0435\u0442\u0441\u0442\u0432\u0438\u0438 \u0441"
                        + TEXT_COLOR3 + "\u0421\u0442\u0440\u0435\u043b\u043a\u0430" + TEXT_COLOR1
                        + "\u041d\u0430\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u0435 \u0434\u0432\u0438\u0436\u0435\u043d\u0438\u044f";
                // Id 6 also resets mainButton's action to 0. drawMessage draws mainButton at a
                // fixed screen position for ids 6, 14, 19 to 21, 27 and 29.
                mainButton.setAction(0);
                break;
            case 7:
                messageIcons = new byte[]{5};
                text = TEXT_COLOR1 + "\u0416\u043c\u0438\u0442\u0435 " + TEXT_COLOR2 + "2"
                        + TEXT_COLOR1 + "\u0416\u043c\u0438\u0442\u0435 " + TEXT_COLOR2 + "5" + TEXT_COLOR1
                        + " \u0443\u0434\u0430\u0440 \u0432 \u043f\u0440\u044b\u0436\u043a\u0435";
                break;
            case 8:
                messageIcons = new byte[]{7};
                text = "\u0416\u043c\u0438\u0442\u0435 " + TEXT_COLOR2 + "7" + TEXT_COLOR1
                        + " \u0441\u0443\u043f\u0435\u0440-\u0443\u0434\u0430\u0440, \u0442\u0440\u0435\u0431\u0443\u0435\u0442 \u044d\u043d\u0435\u0440\u0433\u0438\u044e";
                break;
            case 9:
                messageIcons = new byte[]{9};
                text = "\u0416\u043c\u0438\u0442\u0435 " + TEXT_COLOR2 + "9" + TEXT_COLOR1
                        + " \u0441\u0443\u043f\u0435\u0440-\u0443\u0434\u0430\u0440, \u0442\u0440\u0435\u0431\u0443\u0435\u0442 \u0432 2 \u0440\u0430\u0437\u0430 \u0431\u043e\u043b\u044c\u0448\u0435 \u044d\u043d\u0435\u0440\u0433\u0438\u0438";
                break;
            case 10:
                messageIcons = new byte[]{8};
                text = "\u0416\u043c\u0438\u0442\u0435 " + TEXT_COLOR2 + "8" + TEXT_COLOR1
                        + " \u0417\u0430\u0449\u0438\u0442\u0430";
                break;
            case 11:
                messageIcons = new byte[]{8};
                text = "\u0416\u043c\u0438\u0442\u0435 " + TEXT_COLOR2 + "8" + TEXT_COLOR1
                        + " \u0417\u0430\u0449\u0438\u0442\u0430 \u043c\u043e\u0436\u0435\u0442 \u043f\u043e\u043a\u0430\u043b\u0435\u0447\u0438\u0442\u044c \u043f\u0440\u043e\u0442\u0438\u0432\u043d\u0438\u043a\u0430";
                break;
            case 12:
                messageIcons = new byte[]{5};
                text = "\u0416\u043c\u0438\u0442\u0435 " + TEXT_COLOR2 + "5" + TEXT_COLOR1
                        + " \u043a\u043e\u043c\u0431\u043e-\u0443\u0434\u0430\u0440\u044b";
                break;
            case 13:
                text = "\u0418\u0441\u043f\u043e\u043b\u044c\u0437\u0443\u0439\u0442\u0435 \u043f\u0440\u044b\u0436\u043a\u0438, \u0441\u0443\u043f\u0435\u0440-\u0443\u0434\u0430\u0440\u044b "
                        + TEXT_COLOR2 + "2" + TEXT_COLOR1 + " \u0438\u043b\u0438 " + TEXT_COLOR2 + "7"
                        + TEXT_COLOR1
                        + " \u0432\u043e \u0432\u0440\u0435\u043c\u044f \u0437\u0430\u0449\u0438\u0449\u0430\u0439\u0442\u0435\u0441\u044c "
                        + TEXT_COLOR2 + "8" + TEXT_COLOR1 + " \u0438\u043b\u0438 " + TEXT_COLOR2 + "9"
                        + TEXT_COLOR1
                        + " \u0438 \u0432\u044b \u0441\u043c\u043e\u0436\u0435\u0442\u0435 \u043f\u043e\u0431\u0435\u0434\u0438\u0442\u044c \u043b\u044e\u0431\u043e\u0433\u043e \u043f\u0440\u043e\u0442\u0438\u0432\u043d\u0438\u043a\u0430!";
                break;
            case 14:
                mainButton.setTransform((byte) 0);
                break;
            case 15:
                messageIcons = new byte[]{11};
                text = "\u0416\u043c\u0438\u0442\u0435 " + TEXT_COLOR2 + "#" + TEXT_COLOR1
                        + "\u041a\u043b\u044e\u0447 \u0434\u043b\u044f \u043d\u0430\u0447\u0430\u043b\u0430 \u043a\u043e\u043d\u0442\u0440\u043e\u043b\u044f pet \u042d\u043c\u0438\u043b\u0438";
                break;
            case 16:
                messageIcons = new byte[]{0};
                text = "\u041f\u043e\u043b\u0443\u0447\u0438\u0442\u044c" + TEXT_COLOR3
                        + "\u041d\u043e\u0432\u044b\u0435 \u0436\u0438\u0432\u043e\u0442\u043d\u044b\u0435"
                        + TEXT_COLOR1
                        + "\u0423\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u0435 \u042d\u043c\u0438\u043b\u0438 \u043c\u043e\u0436\u0435\u0442 \u043b\u0435\u0442\u0430\u0442\u044c \u0432 \u043d\u0435\u0431\u043e\u043b\u044c\u0448\u043e\u0435 \u043f\u0440\u043e\u0441\u0442\u0440\u0430\u043d\u0441\u0442\u0432\u043e \u0432\u043d\u0443\u0442\u0440\u0438,"
                        + TEXT_COLOR2 + "0" + TEXT_COLOR1
                        + "\u041a\u043b\u044e\u0447 \u0434\u043b\u044f \u043f\u043e\u0434\u0442\u0432\u0435\u0440\u0436\u0434\u0435\u043d\u0438\u044f \u0441\u043e\u0445\u0440\u0430\u043d\u044f\u044e\u0449\u0435\u0439\u0441\u044f";
                break;
            case 17:
                messageIcons = new byte[]{5};
                text = "\u041d\u0430 \u043a\u043d\u043e\u043f\u043a\u0435" + TEXT_COLOR2
                        + "5" + TEXT_COLOR1
                        + "\u041a\u043b\u044e\u0447, \u0447\u0442\u043e\u0431\u044b \u043e\u0442\u043a\u0440\u044b\u0442\u044c \u0432\u0435\u0440\u0445\u043d\u044f\u044f \u0434\u0432\u0435\u0440\u044c";
                break;
            case 18:
                messageIcons = new byte[]{11};
                text = "\u0421\u043d\u043e\u0432\u0430 \u043d\u0430\u0436\u043c\u0438\u0442\u0435 \u043a\u043d\u043e\u043f\u043a\u0443 \u0434\u043b\u044f"
                        + TEXT_COLOR2 + "#" + TEXT_COLOR1
                        + "\u041a\u043b\u044e\u0447 \u0434\u043b\u044f \u043e\u0442\u043c\u0435\u043d\u044b \u043a\u043e\u043d\u0442\u0440\u043e\u043b\u044f";
                break;
            case 19:
                mainButton.setTransform((byte) 2);
                break;
            case 20:
                mainButton.setTransform((byte) 6);
                break;
            case 21:
                mainButton.setTransform((byte) 5);
                break;
            case 22:
                messageIcons = new byte[]{2};
                text = "\u041f\u0440\u0435\u0434\u0443\u043f\u0440\u0435\u0436\u0434\u0435\u043d\u0438\u0435! \u043e\u0431\u043d\u0430\u0440\u0443\u0436\u0435\u043d\u043e \u043f\u0435\u0440\u0435\u0434 \u0431\u043e\u043b\u044c\u0448\u0438\u0445 \u043e\u0431\u044a\u0435\u043a\u0442\u043e\u0432 \u0432\u0431\u043b\u0438\u0437\u0438, \u043f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430 \u043e\u0431\u0440\u0430\u0442\u0438\u0442\u0435 \u0432\u043d\u0438\u043c\u0430\u043d\u0438\u0435 \u043d\u0430 \u0438\u0437\u0431\u0435\u0436\u0430\u0442\u044c";
                break;
            case 23:
                messageIcons = new byte[]{2};
                text = "\u041f\u0440\u044b\u0433\u043d\u0443\u043b \u043d\u0430 \u0432\u0435\u0440\u0448\u0438\u043d\u0435, \u0447\u0442\u043e\u0431\u044b \u043f\u043e\u0432\u0435\u0441\u0438\u0442\u044c \u0440\u0443\u0447\u043a\u0430\u043c\u0438";
                break;
            case 24:
                messageIcons = new byte[]{7};
                text = "\u041f\u043b\u0430\u0447 \u043f\u0438\u0441\u0442\u043e\u043b\u0435\u0442 \u0433\u0432\u043e\u0437\u0434\u044c \u043f\u0443\u0448\u043a\u0438 \u043f\u043e\u0432\u0440\u0435\u0436\u0434\u0435\u043d\u0438\u0435 \u0432\u0435\u043d\u0442\u0438\u043b\u044f\u0442\u043e\u0440\u0430";
                break;
            case 25:
                messageIcons = new byte[]{2};
                text = "\u041f\u0440\u0435\u0434\u0443\u043f\u0440\u0435\u0436\u0434\u0435\u043d\u0438\u0435! \u043e\u0431\u043d\u0430\u0440\u0443\u0436\u0435\u043d\u043e \u0437\u0430\u043f\u043b\u0430\u043d\u0438\u0440\u043e\u0432\u0430\u043d\u043d\u044b\u0445 \u043e\u0433\u043e\u043d\u044c \u0421\u043e\u0432\u0435\u0442";
                break;
            case 26:
                text = "\u041b\u0435\u043d\u0442\u043e\u0447\u043d\u044b\u0439 \u043a\u043e\u043d\u0432\u0435\u0439\u0435\u0440 \u043f\u043e\u0437\u0432\u043e\u043b\u044f\u0435\u0442 \u043f\u0440\u043e\u0434\u0432\u0438\u0433\u0430\u0442\u044c\u0441\u044f \u0432\u043f\u0435\u0440\u0435\u0434 \u0438\u043b\u0438 \u043d\u0430\u0437\u0430\u0434";
                break;
            case 27:
                messageIcons = new byte[]{11};
                text = "\u0412\u044b\u0448\u0435 \u0441\u043a\u0430\u043c\u0435\u0439\u043a\u0435 \u0432\u044b\u0441\u043e\u0442\u0430 \u044f\u0432\u043b\u044f\u0435\u0442\u0441\u044f \u0441\u043b\u0438\u0448\u043a\u043e\u043c \u0432\u044b\u0441\u043e\u043a\u043e\u0439, \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u0443\u0439\u0442\u0435"
                        + TEXT_COLOR3 + "ASSA ABLOY" + TEXT_COLOR1
                        + "\u0421\u0443\u043f\u0435\u0440 \u043f\u0440\u044b\u0436\u043e\u043a";
                mainButton.setTransform((byte) 6);
                break;
            case 28:
                messageIcons = new byte[]{7};
                text = "\u041f\u0440\u0438\u043d\u0438\u043c\u0430\u044f \u0434\u043e\u0441\u0442\u043e\u0439\u043d\u044b\u0445 \u0433\u0432\u0430\u0440\u0434\u0438\u0438 \u0432\u044b\u0448\u0435 \u0422\u043e\u043c\u0430\u0433\u0430\u0432\u043a";
                break;
            case 29:
                messageIcons = new byte[]{5};
                text = "\u041f\u0435\u0440\u0435\u0445\u043e\u0434 \u043a \u0441\u043b\u0435\u0434\u0443\u044e\u0449\u0435\u0439 \u043f\u0435\u0440\u0435\u0434\u0430\u0447\u0438 \u0441\u043a\u0430\u043c\u0435\u0439\u043a\u0435";
                mainButton.setTransform((byte) 0);
                break;
            case 30:
                messageIcons = new byte[]{6};
                text = "\u041f\u0440\u044b\u0433\u043d\u0443\u0432" + TEXT_COLOR2 + "6"
                        + TEXT_COLOR3
                        + "\u041a\u043b\u044e\u0447 \u043a \u0442\u043e\u0447\u043d\u043e\u0439 \u043f\u043e\u0441\u0430\u0434\u043a\u0438";
                break;
            case 31:
                messageIcons = new byte[]{2};
                text = "\u041f\u0440\u0435\u0434\u0443\u043f\u0440\u0435\u0436\u0434\u0435\u043d\u0438\u0435! \u043e\u0431\u043d\u0430\u0440\u0443\u0436\u0438\u0432\u0430\u0442\u044c \u0437\u0430\u043c\u043e\u0440\u0430\u0436\u0438\u0432\u0430\u043d\u0438\u044f \u043b\u043e\u0432\u0443\u0448\u043a\u0430";
                break;
            case 32:
                text = "\u0411\u0443\u0434\u044c\u0442\u0435 \u0432\u043d\u0438\u043c\u0430\u0442\u0435\u043b\u044c\u043d\u044b \u043d\u0430 \u043b\u044c\u0434\u0443 \u043d\u0435 \u043c\u043e\u0436\u0435\u0442 \u0431\u044b\u0442\u044c \u043f\u0435\u0440\u0435\u043c\u0435\u0449\u0435\u043d";
                break;
            case 33:
                messageIcons = new byte[]{2};
                text = "\u0425\u0438\u0442\u044b \u0441\u0442\u0435\u043d\u044b \u043f\u0440\u044b\u0433\u0430\u0442\u044c \u0432 \u0441\u043a\u0430\u043b\u043e\u043b\u0430\u0437\u0430\u043d\u0438\u0435,"
                        + TEXT_COLOR3
                        + "\u041d\u0435\u043f\u0440\u0435\u0440\u044b\u0432\u043d\u043e\u0435 \u043d\u0430\u0436\u0430\u0442\u0438\u0435"
                        + TEXT_COLOR2 + "2" + TEXT_COLOR1
                        + "\u041a\u043d\u043e\u043f\u043a\u0430 \u043c\u043e\u0436\u0435\u0442 \u043f\u0440\u043e\u0434\u043e\u043b\u0436\u0430\u0442\u044c \u043f\u0440\u044b\u0433\u0430\u0442\u044c";
                break;
            case 34:
                messageIcons = new byte[]{2};
                text = "\u041f\u0440\u0435\u0434\u0443\u043f\u0440\u0435\u0436\u0434\u0435\u043d\u0438\u0435! \u043e\u0431\u043d\u0430\u0440\u0443\u0436\u0435\u043d\u043e \u0437\u0430 \u043b\u0430\u0432\u0438\u043d\u0430 \u043f\u0440\u043e\u0438\u0441\u0445\u043e\u0434\u0438\u0442, \u043f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043e\u0431\u0440\u0430\u0442\u0438\u0442\u0435 \u0432\u043d\u0438\u043c\u0430\u043d\u0438\u0435, \u0447\u0442\u043e\u0431\u044b \u0438\u0437\u0431\u0435\u0436\u0430\u0442\u044c";
                break;
            case 35:
                messageIcons = new byte[]{7};
                text = "\u0417\u0430\u0445\u0432\u0430\u0442\u0438\u0432 \u0424\u043e\u0440\u0442 \u0441\u043d\u0435\u0433\u043e\u0432\u0438\u043a\u0430, \u0431\u0440\u043e\u0441\u0430\u043b\u0438 \u0441\u043d\u0435\u0436\u043a\u0438";
                break;
            case 36:
                messageIcons = new byte[]{7};
                text = "\u0416\u043c\u0438\u0442\u0435 " + TEXT_COLOR2 + "7" + TEXT_COLOR1
                        + "\u041a\u043e\u043d\u0444\u0438\u0441\u043a\u0430\u0446\u0438\u0438 \u043e\u0440\u0443\u0436\u0438\u044f \u0433\u0438\u0433\u0430\u043d\u0442\u0441\u043a\u0438\u0445 \u0433\u043e\u0440\u0438\u043b\u043b\u044b";
                break;
            case 37:
                messageIcons = new byte[]{7};
                text = "\u0416\u043c\u0438\u0442\u0435 " + TEXT_COLOR2 + "7" + TEXT_COLOR1
                        + "Iced \u0441 \u043b\u043e\u043c\u0430\u0442\u044c \u0441\u0442\u0435\u043d\u044b \u043f\u043e\u0445\u0438\u0449\u0435\u043d\u043d\u043e\u0433\u043e \u043e\u0440\u0443\u0436\u0438\u044f";
                break;
            case 38:
                messageIcons = new byte[]{0};
                text = "\u041f\u043e\u043b\u0443\u0447\u0438\u0442\u044c" + TEXT_COLOR3
                        + "\u041d\u043e\u0432\u044b\u0435 pet, \u042d\u0440\u0438\u043a" + TEXT_COLOR1
                        + "\u041a\u043e\u0433\u0434\u0430 \u042d\u0440\u0438\u043a \u0432\u0440\u0435\u043c\u044f \u0434\u043b\u044f \u0430\u0442\u0430\u043a\u0438 \u0432\u0440\u0430\u0433\u0430 \u0431\u0443\u0434\u0443\u0442 \u043f\u0440\u0438\u0432\u043b\u0435\u043a\u0430\u0442\u044c \u0432\u043d\u0438\u043c\u0430\u043d\u0438\u0435, \u0431\u0443\u0434\u0435\u0442 \u0430\u0432\u0442\u043e\u043c\u0430\u0442\u0438\u0447\u0435\u0441\u043a\u0438 \u0430\u043d\u043d\u0443\u043b\u0438\u0440\u043e\u0432\u0430\u043d\u0430 \u043f\u043e\u0441\u043b\u0435 \u043d\u0430\u043f\u0430\u0434\u0435\u043d\u0438\u044f \u0443\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u044f."
                        + TEXT_COLOR3 + "\u0423\u0434\u0435\u0440\u0436\u0438\u0432\u0430\u0439\u0442\u0435 "
                        + TEXT_COLOR2 + "2" + TEXT_COLOR1
                        + "\u041a\u043b\u044e\u0447 \u0431\u0443\u0434\u0435\u0442 \u0432\u0432\u0435\u0441\u0442\u0438 \u043f\u043b\u0430\u043d\u0435\u0440\u0438\u0437\u043c\u0430 \u0440\u0435\u0439\u0441\u0430."
                        + TEXT_COLOR2 + "0" + TEXT_COLOR1
                        + "\u041a\u043b\u044e\u0447\u0438 \u043f\u0440\u0438\u0437\u043d\u0430\u0435\u0442 \u0441\u043e\u0445\u0440\u0430\u043d\u044f\u044e\u0449\u0443\u044e\u0441\u044f";
                break;
            case 39:
                messageIcons = new byte[]{11};
                text = "\u041d\u0430\u0447\u043d\u0438\u0442\u0435 \u0443\u043f\u0440\u0430\u0432\u043b\u044f\u0442\u044c pet \u042d\u0440\u0438\u043a";
                break;
            case 40:
                messageIcons = new byte[]{5};
                text = "\u042d\u0440\u0438\u043a \u0432 \u044d\u043b\u0435\u043c\u0435\u043d\u0442 \u043f\u0435\u0440\u0435\u0434 \u043c\u0438\u0440\u043e\u0432\u043e\u0439 \u043f\u0440\u0435\u0441\u0441\u044b"
                        + TEXT_COLOR2 + "5" + TEXT_COLOR1
                        + "\u041a\u043b\u044e\u0447 \u0434\u043b\u044f \u0432\u0445\u043e\u0434\u0430";
                break;
            case 41:
                messageIcons = new byte[]{2};
                text = "\u0412\u0438\u0441\u0438\u0442 \u0440\u044f\u0434\u043e\u043c \u0441 \u043f\u0440\u044b\u0436\u043a\u0430 \u043d\u0430 \u0440\u0443\u043a\u043e\u044f\u0442\u043a\u0435";
                break;
            case 42:
                messageIcons = new byte[]{2};
                text = "\u0412\u043d\u0438\u043c\u0430\u043d\u0438\u0435! \u0441\u0442\u043e\u0439\u043a\u0430 \u043b\u043e\u0432\u0443\u0448\u043a\u0443 \u043e\u0431\u043d\u0430\u0440\u0443\u0436\u0438\u0432\u0430\u0435\u0442 \u0430\u043a\u0443\u043f\u0443\u043d\u043a\u0442\u0443\u0440\u044b";
                break;
            case 43:
                messageIcons = new byte[]{7};
                text = "\u041f\u043e\u0441\u043b\u0435 \u0437\u0430\u0445\u0432\u0430\u0442\u0430 \u043c\u0435\u043b\u043a\u0438\u0445 \u043c\u044b\u0448\u0435\u0439 \u043c\u043e\u0436\u0435\u0442 \u0431\u0440\u043e\u0441\u0438\u0442\u044c \u043b\u0435\u0442\u0443\u0447\u0438\u0435 \u043c\u044b\u0448\u0438 DART";
                break;
            case 44:
                messageIcons = new byte[]{2};
                text = "\u041f\u043e\u0434\u044a\u0435\u043c \u0434\u043b\u044f \u043f\u0435\u0440\u0435\u0445\u043e\u0434\u0430 \u043a \u043d\u0430\u0447\u0430\u043b\u0443";
                break;
            case 45:
                messageColor = 16743168;
                text = "\u0423\u0441\u043f\u0435\u0448\u043d\u043e";
                break;
            default:
                break;
        }

        // wrap is called even when text stayed null, which happens for ids 14, 19 to 21 and any id
        // without a case.
        messageLines = new TextBox().wrap(text, 220);
    }

    /**
     * Draws the current hint, if there is one: for some ids the animated mainButton at a fixed
     * screen position, then the wrapped text box at (10, 65). Id 15 advances mainButton's
     * animation without drawing it. Id 6 hides the text while playerActor is in state 23 or 42 but
     * still draws the button. cameraFocus is read on every call with a hint, so it must be set
     * then.
     */
    public static void drawMessage(Graphics g) {
        if (messageId == -1) {
            return;
        }
        boolean show = true;
        int cameraX = (cameraFocus.posX >> 7) - viewX;
        int cameraY = (cameraFocus.posY >> 7) - viewY + cameraTick + tempStep - 20;

        switch (messageId) {
            case 6:
                if (playerActor.state == 23 || playerActor.state == 42) {
                    show = false;
                }

                mainButton.draw(g, 220, 160);
                mainButton.nextFrame();
                break;
            case 14:
                mainButton.draw(g, 220, 160);
                mainButton.nextFrame();
                break;
            case 15:
                mainButton.nextFrame();
                break;
            case 19:
                mainButton.draw(g, 20, 160);
                mainButton.nextFrame();
                break;
            case 20:
                mainButton.draw(g, 120, 60);
                mainButton.nextFrame();
                break;
            case 21:
                mainButton.draw(g, 120, 260);
                mainButton.nextFrame();
                break;
            case 27:
                mainButton.draw(g, 120, 60);
                mainButton.nextFrame();
                break;
            case 29:
                mainButton.draw(g, 220, 160);
                mainButton.nextFrame();
                break;
        }
        if (messageLines != null && show) {
            drawMessageLines(g, messageLines, 10, 65, 320, messageColor);
        }
    }

    /**
     * Draws a framed box holding as many lines as fit in maxHeight, starting at y. linesDrawn ends
     * up as the last index drawn: maxHeight / lineHeight + 1, capped at lines.length − 1. With
     * lineHeight 16 and maxHeight 320 that is 21, so 3 lines draw indices 0 to 2 in a frame 16 × 3
     * + 20 = 68 high starting at y − 10. An empty array draws only a 20-pixel frame.
     */
    private static void drawMessageLines(Graphics g, TextLine[] lines, int x, int y, int maxHeight, int color) {
        // The overflow is, for example, 30 × 16 − 320 = 160 for 30 lines of 16 pixels, and 0 when
        // the lines fit.
        scrollMax = lines.length * lineHeight - maxHeight;
        if (scrollMax < 0) {
            scrollMax = 0;
        }

        int linesDrawn = maxHeight / lineHeight + 1;
        if (linesDrawn >= lines.length) {
            linesDrawn = lines.length - 1;
        }

        drawFrame(g, 0, y - 10, 240, lineHeight * (linesDrawn + 1) + 20);
        g.setColor(color);

        for (int i = 0; i <= linesDrawn; ++i) {
            if (linesDrawn > 0) {
                lines[i].draw(g, x, y + i * lineHeight);
            } else {
                // a single line is centred
                lines[i].draw(g, x + (214 - lines[i].width()) / 2, y + i * lineHeight);
            }
        }

    }

    /**
     * Fills a panel and draws a 24-pixel grid inside it, with vertical lines from 3 pixels in and
     * horizontal lines from 4, then an outer and an inner border 2 pixels apart. The clip is reset
     * to the full 240×320 first, so earlier clipping does not cut the panel. A width of 60 puts
     * vertical lines at x + 3, x + 27 and x + 51.
     */
    public static void drawPanel(Graphics g, int x, int y, int width, int height) {
        g.setClip(0, 0, 240, 320);
        g.setColor(1646120);
        g.fillRect(x, y, width, height);
        g.setColor(2699843);

        for (int offset = 3; offset < width; offset += 24) {
            g.drawLine(x + offset, y, x + offset, y + height - 1);
        }

        for (int offset = 4; offset < height; offset += 24) {
            g.drawLine(x, y + offset, x + width - 1, y + offset);
        }

        g.setColor(8360626);
        g.drawRect(x, y, width - 1, height - 1);
        g.setColor(11710126);
        g.drawRect(x + 2, y + 2, width - 5, height - 5);
    }

    /**
     * Creates new key arrays instead of clearing the old ones, so code still holding the previous
     * arrays keeps their values. keyTick goes back to 0.
     */
    public static void resetKeys() {
        keyTick = 0;
        keyHeld = new boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false};
        keyReleased = new boolean[]{false, false, false, false, false};
    }

    /**
     * Draws itemSlots stepped bars 6 pixels apart, each one pixel taller than the one before. Bar
     * n starts at y + itemSlots − n − 1 and is 6 + n high, so every bar ends on row y + itemSlots
     * + 4 and they share a bottom edge. Three nested fills give each bar its edge, and bars below
     * filled get the fill colour on top. With 10 slots and filled 3, bars 0 to 2 are coloured, and
     * bar 0 covers rows y + 9 to y + 14.
     */
    public static void drawHealthBar(Graphics g, int filled, int x, int y) {
        for (int bar = 0; bar < itemSlots; ++bar) {
            int offset = itemSlots - bar - 1;
            g.setColor(6246750);
            g.fillRect(x + bar * 6, y + offset, 5, 6 + bar);
            g.setColor(16250100);
            g.fillRect(x + bar * 6, y + offset + 1, 4, 6 + bar - 2);
            g.setColor(11380904);
            g.fillRect(x + bar * 6, y + offset + 2, 3, 6 + bar - 4);
            if (filled > bar) {
                g.setColor(6124022);
                g.fillRect(x + bar * 6, y + offset + 2, 3, 6 + bar - 4);
            }
        }

    }

    /**
     * Turns input on and stores value. flashTime becomes 0 when flipped is true and 10 when it is
     * false.
     */
    public static void setFlipped(boolean value) {
        inputEnabled = true;
        flipped = value;
        if (flipped) {
            flashTime = 0;
        } else {
            flashTime = 10;
        }

    }

    /**
     * Fills the inside black, inset 4 pixels. The same 5×5 corner image goes in all four corners,
     * turned 90, 180 and 270 degrees for the last three, then white edges between the corners and
     * 3-pixel grey bands just inside them. The bands need a width and height of at least 10.
     */
    public static void drawFrame(Graphics g, int x, int y, int width, int height) {
        g.setColor(0);
        g.fillRect(x + 4, y + 4, width - 8, height - 8);
        backgroundArrow.draw(g, x, y, Graphics.TOP | Graphics.LEFT);
        // Each corner after the first takes the top-left 5×5 region of backgroundArrow, so the
        // image must be at least 5×5.
        backgroundArrow.drawRegion(g, x + width - 5, y, 0, 0, 5, 5, Sprite.TRANS_ROT90);
        backgroundArrow.drawRegion(g, x + width - 5, y + height - 5, 0, 0, 5, 5, Sprite.TRANS_ROT180);
        backgroundArrow.drawRegion(g, x, y + height - 5, 0, 0, 5, 5, Sprite.TRANS_ROT270);
        g.setColor(16777215);
        g.drawLine(x + 5, y, x + width - 6, y);
        g.drawLine(x + 5, y + height - 1, x + width - 6, y + height - 1);
        g.drawLine(x, y + 5, x, y + height - 6);
        g.drawLine(x + width - 1, y + 5, x + width - 1, y + height - 6);
        g.setColor(3750201);
        g.fillRect(x + 5, y + 1, width - 10, 3);
        g.fillRect(x + 5, y + height - 4, width - 10, 3);
        g.fillRect(x + 1, y + 5, 3, height - 10);
        g.fillRect(x + width - 4, y + 5, 3, height - 10);
    }

}
