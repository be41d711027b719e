/*
 * Runs a brick-breaking game on a MIDP GameCanvas; a thread from startThread loops in run, turning
 * the latched key into per-frame flags, advancing game or menu logic, repainting and sleeping
 * frameDelay milliseconds. Entities sit in parallel arrays whose slots are free while a type,
 * kind, column, timer or frame field is -1; paint redraws only dirty background tiles, then draws
 * the rest over them. run needs the arrays, images and texts that initGame creates, so initGame
 * comes first. startLevel fills the pools, changeState switches screens, and syncSaveData reads or
 * writes one record holding settings, highscores and a resumable game.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

/**
 * Most counters and the object, effect, text and bonus pools are static, so every instance of this
 * class shares them. The ball and tile pools, the images and the loaded texts belong to the
 * instance. Both the game thread (run) and the UI thread (paint, keyPressed, hideNotify) touch
 * this state without locking.
 */
final class BreakoutCanvas extends GameCanvas implements Runnable {

    /**
     * Used to open the text resources in loadMessages and loadHelpText, and to call destroyApp
     * once run leaves its loop.
     */
    private CreepyBreakoutCastle midlet;

    /**
     * Pixel offset of the first brick row: loadLevelFile places row y at y * 21 + 32 before
     * spawnObject adds its own offset.
     */
    private static int topOffset = 32;
    /**
     * Horizontal centre of the 240-pixel screen; centred text, the launch position and the top
     * door are placed relative to it.
     */
    private static int centerX = 120;
    private static int screenWidth = 240;
    /**
     * Also the lower limit of play: a ball is lost below 300 pixels (screenHeight + 3) and a
     * falling bonus is dropped below 302.
     */
    private static int screenHeight = 297;

    // Menu states
    static final int STATE_SPLASH = 10;
    static final int STATE_MAIN = 2;
    static final int STATE_HELP = 4;
    /**
     * STATE_GAME is the only state constant not above 1, so the tests "state > 1" in run mean "any
     * menu screen".
     */
    static final int STATE_GAME = 1;
    static final int STATE_OPTIONS = 5;
    static final int STATE_MODE = 8;
    static final int STATE_SPEED = 18;
    static final int STATE_ABOUT = 9;
    static final int STATE_HIGHSCORE = 11;
    /**
     * Name entry screen reached from enterHighscore; fire confirms the name and saves.
     */
    static final int STATE_HIGHSCORE_ENTRY = 12;
    static final int STATE_LANGUAGE = 13;
    /**
     * Second setup screen after the language choice; both setup screens lead to the splash screen.
     */
    static final int STATE_SOUND = 30;
    // Game modes
    static final int MODE_JOURNEY = 1;
    static final int MODE_TIMETRIAL = 2;
    static final int MODE_SPEED = 3;
    /**
     * MODE_RESET and MODE_LOAD are only passed to startLevel and are never stored in gameMode:
     * MODE_RESET resumes the paused level as it is, MODE_LOAD rebuilds the saved game held in the
     * arrays.
     */
    static final int MODE_RESET = 99;
    static final int MODE_LOAD = 98;
    // Object kinds
    static final int KIND_STONE = 0;           // blocks and stones
    /**
     * Bumpers are not removed on a hit; their objType is switched to a lit value instead.
     */
    static final int KIND_BUMPER = 1;        // bumpers and switches
    static final int KIND_SKULL = 2;          // moving skulls
    static final int KIND_GHOST = 3;   // ghosts

    /**
     * Thread that runs the main loop; it ends when quitRequested is set.
     */
    private Thread gameThread;
    private Image blinkImage;
    private Image splashImage;
    private Image menuArrowImage;
    private Image ballImage;
    private Image keyImage;
    private Image titleImage;
    private Image panelImage;
    private Image tileset1Image;
    private Image tileset2Image;
    private Image bonusImage;
    private Image gameOverImage;
    private Image greatImage;
    private Image getReadyImage;
    private Image rocketImage;
    private Image rocketFlameImage;
    private Image glueImage;
    private Image doorRightImage;
    private Image doorLeftImage;
    private Image doorTopImage;
    private Image menuArrow2Image;
    private Image spearImage;
    private Image inlayImage;
    /**
     * Indexed by objType plus an offset per kind: stones use 0-10 directly, bumpers 11-24 (objType
     * + 11), skulls 25-30 (objType + 25) and ghosts 31-33 (objType + 31).
     */
    private Image[] blockImages;
    private Image[] blitzImages;
    /**
     * Indexed by bonusKind 0-3 when a falling bonus is drawn.
     */
    private Image[] extraImages;
    /**
     * Only slots 0-6 are filled: 0-3 are drawn for effect frames 0-3, 4-6 for effect frames 4-6,
     * and skull and ghost spawns play slots 3, 2, 1, 0 as objAnimFrames goes 1 to 4.
     */
    private Image[] explosionImages;
    /**
     * 0 until a language is chosen, which sends the first start to the language screen; -1 selects
     * the resources ending in DE, 1 the others, and the options menu toggles by negation.
     */
    private static int languageIndex;
    private static int levelNumber;
    /**
     * Frames that message 67 stays on the main menu after Load found no saved level.
     */
    private static int messageTimer;
    private static int modeMenuIndex;
    /**
     * 1-3; startLevel maps it to timeScale and enterHighscore to a highscore table.
     */
    private static int speedNumber;
    private static int speedMenuIndex;
    private static int lives;
    /**
     * Counts down each frame to -5; when it reaches 15 a new ball appears on the paddle, so the 30
     * set at level start or after a lost ball gives a 15-frame pause.
     */
    private static int launchTimer;
    /**
     * Counts down after the last life is lost; fire leads to the highscore check only once it is
     * at or below 0.
     */
    private static int gameOverTimer;
    /**
     * Stones still to clear, recounted every frame; 0 completes the level.
     */
    private static int remainingBricks;
    /**
     * Number of type-5 (A) and type-6 (B) bumpers found when the level was built; a bonus fires
     * once all of one group is lit.
     */
    private static int bonusCountA;
    private static int bonusCountB;
    /**
     * Bumpers of each group currently lit (objType 12 or 13), recounted every frame.
     */
    private static int typeACount;
    private static int typeBCount;
    private static int unusedCounter;
    /**
     * 20-frame countdown started once a bumper group is fully lit; while either runs the paddle
     * and balls are frozen, and at 0 the flash transition begins.
     */
    private static int bonusTimerA;
    private static int bonusTimerB;
    /**
     * Frames statusMessage replaces the HUD; the HUD is redrawn at 15 and again at 0.
     */
    private static int statusMessageTimer;
    /**
     * Live ghosts: spawnObject counts each ghost up and a ghost hit counts it down; time trial and
     * the bonus life depend on it reaching 0.
     */
    private static int spawnedCount;
    /**
     * Skulls seen in the current frame; while it is above 0 shots cost no ammo, and when it is 0
     * with extraCounter set the skull round ends.
     */
    private static int enemyCount;
    /**
     * Set to 20 by setObjectsVisible(true); while it counts down the paddle and balls are frozen,
     * and at 0 every object is shown again.
     */
    private static int ballReleaseTimer;
    /**
     * Set to 32 on the name entry screen and cleared by any key input; while above 0 it keeps
     * backPressed at 0.
     */
    private static int menuFadeTimer;
    /**
     * Vertical position of the spear banner; paint moves it up 20 pixels per frame during the
     * level intro and down again when the level completes.
     */
    private static int bannerY;
    /**
     * Mode, level and speed read from the save record; savedMode above 0 means the record holds a
     * resumable game.
     */
    private static int savedLevel;
    private static int savedMode;
    private static int savedSpeed;
    /**
     * Set once a bumper group has triggered its bonus, so each group pays out once per level.
     */
    private static int bonusATriggered;
    private static int bonusBTriggered;
    /**
     * Normal balls (type 1) alive when the frame started; a ball leaving the screen costs a life
     * only when this is 1.
     */
    private static int ballCount;
    /**
     * Frames the paddle stays sticky; a normal ball touching it then rides along until fire or
     * until the timer runs out.
     */
    private static int powerupTimer;
    /**
     * Paddle centre in pixels, derived each frame from paddleXFixed; paddleY is the paddle's top
     * edge.
     */
    private static int paddleX;
    private static int paddleY;
    /**
     * Paddle speed in units of 1/10000 pixel per frame, limited to 18 pixels per frame.
     */
    private static int paddleVelocity;
    /**
     * Authoritative paddle position in units of 1/10000 pixel; paddleX is this divided by 10000.
     */
    private static int paddleXFixed;
    /**
     * Half the paddle width in pixels; adjustPaddleWidth keeps it between 15 and 60, and paint
     * switches drawing method at 35.
     */
    private static int paddleHalfWidth;
    /**
     * Grows every fifth frame while a skull is roaming; any value above 0 means a skull round is
     * on, so the end-of-round check runs and the HUD shows score instead of ammo.
     */
    private static int extraCounter;
    /**
     * 0 when idle; otherwise counts 1-70 during the bonus flash, freezing play, blocking pause and
     * redrawing the whole field.
     */
    private static int stageTransitionTimer;
    /**
     * 2 or 3 while a bonus flash shows, choosing which texts paint draws; 0 otherwise.
     */
    private static int bonusType;
    /**
     * Text shown in the HUD while statusMessageTimer runs.
     */
    private String statusMessage;

    /**
     * Per-frame key flags, 1 when the key counts for this frame; menus clear them after one step,
     * the game at the end of each frame.
     */
    private short keyUp = 0;
    private short keyDown = 0;
    private short keyRight = 0;
    private short keyLeft = 0;

    /**
     * 0 at spawn, 1-4 while a skull or ghost plays its appearing animation, 5 once its normal
     * sprite is shown.
     */
    private static int[] objAnimFrames;
    /**
     * Target point a skull or ghost moves towards; it starts at the spawn position.
     */
    private static int[] objHomeX;
    private static int[] objHomeY;
    /**
     * Object centre in pixels, used for collision and, minus 11, for drawing.
     */
    private static int[] objPosX;
    private static int[] objPosY;
    /**
     * 1 while an object is appearing, 2 once it moves; stones and bumpers stay at 1.
     */
    private static int[] objPhase;
    /**
     * Frames an object ignores the ball after a hit; bumpers lit by a hit go back to their idle
     * type when it reaches 0.
     */
    private static int[] objHitTimer;

    /**
     * Sprite or state of the object, or -1 for a free slot.
     */
    private static byte[] objType;
    private static byte[] objKind;
    /**
     * Hidden objects are neither drawn nor hit; doors and the top door hide all objects while
     * their guests are out.
     */
    private static boolean[] objVisible;
    private static boolean[] objDirty;
    /**
     * Size of the object pool; it also sizes the object part of the save record.
     */
    private static int maxObjects = 100;
    /**
     * Where the next object slot search starts; run resets it to 0 every game frame.
     */
    private static int objCursor = 0;
    /**
     * Size of the effect pool.
     */
    private static int maxEffects = 30;

    private static int[] effectX;
    private static int[] effectY;
    /**
     * -1 for a free slot, 0-3 for the explosion sequence, 4-6 for the scratch sequence; run
     * advances it one step per frame.
     */
    private static int[] effectFrame;
    private static int[] effectAge;
    private static int effectCursor;
    /**
     * Floating text pool: position, frames left (-1 free) and the text, drifting up one pixel per
     * frame.
     */
    private static int[] textX;
    private static int[] textY;
    private static int[] textTimer;
    private String[] textMessages;
    private static int maxTexts = 20;
    private static int textCursor;
    /**
     * Size of the falling bonus pool.
     */
    private static int maxBonuses = 10;
    private static int[] bonusX;
    private static int[] bonusY;
    /**
     * 0-3 selects the effect on catch and the image, -1 marks a free slot.
     */
    private static int[] bonusKind;
    /**
     * Vertical speed in pixels per frame: -4 at spawn so the bonus first rises, then +1 per frame
     * up to 6.
     */
    private static int[] bonusSpeed;
    private static int bonusCursor;
    /**
     * Background is a grid of 16-pixel tiles copied from a tileset image; only dirty tiles are
     * redrawn.
     */
    private int maxTiles = 300;
    private int tileCursor;
    private int[] tilePosX;
    private int[] tilePosY;
    /**
     * Column and row of the tile's cell inside the tileset; tileColumn -1 marks a free slot.
     */
    private byte[] tileColumn;
    private byte[] tileRow;
    /**
     * Set by markTilesNear and markTilesDirty, cleared by paint once the tile is drawn again.
     */
    private boolean[] tileDirty;
    private int maxBalls = 10;
    private int ballCursor;
    /**
     * Number of sub-steps is 3 * speedFactor = 9 per frame; it also divides the bounce speeds.
     */
    private int speedFactor = 3;
    /**
     * Launch speed in units of 1/10000 pixel per sub-step: 50000 / 3 = 16666, set after
     * speedFactor since fields initialise in order.
     */
    private int ballSpeed = 50000 / speedFactor;
    /**
     * Scales ball motion per sub-step: 6000, 8000 or 10000 for speeds 1-3, i.e. 60, 80 or 100
     * percent.
     */
    private int timeScale;
    /**
     * -1 for a free slot, 1 for a normal ball, 2 for a rocket shot from the paddle.
     */
    private int[] ballType;
    private int[] ballX;
    private int[] ballY;
    /**
     * Ball position in units of 1/10000 pixel; ballX and ballY are these divided by 10000.
     */
    private int[] ballFixedX;
    private int[] ballFixedY;
    private int[] ballVelX;
    private int[] ballVelY;
    /**
     * 1 while a ball moves, 0 while it rides the paddle at ballOffset from paddleXFixed.
     */
    private int[] ballFlying;
    private int[] ballOffset;
    /**
     * UI texts by index from the language file; helpTexts holds 7 help pages of 17 lines.
     */
    private String[] messages;
    private String[] helpTexts;

    // Sound instance
    private MidiPlayer soundPlayer = new MidiPlayer();
    /**
     * Set by the back key or by fire on the name entry screen; menus read it and changeState
     * clears it.
     */
    private static int backPressed;
    /**
     * Highscore slot being named, or 99 when no entry is pending.
     */
    private static int scoreSlot;
    static final int STATE_GAMEOVER = 3;
    private static int flashTimer;
    /**
     * Set to 1 by initGame; while it is 1 the main menu ignores selections and draws no items.
     */
    private static int introPhase;
    static final int STATE_MESSAGE = 6;
    /**
     * 1 for the frame in which fire was pressed on the mode, speed or game screens.
     */
    private static int selectPressed;
    private static int menuOffset;
    /**
     * 1-based highlighted menu item; up and down move it in any menu state and each screen clamps
     * it.
     */
    private static int menuIndex;
    private static int levelEndTimer;
    /**
     * Rockets left; the HUD shows it instead of the score while above 0 and no skull round is on.
     */
    private static int ammo;
    /**
     * Frames before the next rocket can be fired; 15 after each shot.
     */
    private static int shootCooldown;
    /**
     * Milliseconds run sleeps after each frame.
     */
    private static int frameDelay;
    /**
     * Frame count since the last changeState or startLevel; nearly all periodic timing uses it
     * modulo some period.
     */
    private static int frameCounter;
    /**
     * Frames the level-complete screen shows; at 0 the next level starts or the highscore check
     * runs.
     */
    private static int completeTimer;
    /**
     * Door opening levels 0-4 (paint shows a door above 1) and door states (0 idle, 1 opening,
     * 2-39 or 2-14 releasing guests, then closing).
     */
    private static int rightDoorLevel;
    private static int leftDoorLevel;
    private static int topDoorLevel;
    private static int rightDoorY;
    private static int leftDoorY;
    private static int rightDoorState;
    private static int leftDoorState;
    private static int topDoorState;
    /**
     * Frames left of the bonus during which stones are hit without bouncing the ball; the ball
     * blinks meanwhile.
     */
    private static int safetyTimer;
    /**
     * 27 names of nameLength characters: 9 tables of 3 ranks, in the same order as highscores.
     */
    private char highscoreNames[][];
    private int highscores[];
    /**
     * Names turned into strings for the highscore screen, with blank names replaced by message 88.
     */
    private String[] highscoreLabels;
    private static Image fontLightImage;
    private static Image fontDarkImage;
    private static int fontHeight = 9;
    /**
     * Per glyph: [0] is its x offset in the font image, [1] its width in pixels.
     */
    private static int[][] glyphMetrics;
    /**
     * Written by keyPressed and keyReleased on the UI thread and read by run; only one key is held
     * at a time.
     */
    private static int lastKeyCode = 0;
    private static int lastGameAction = 0;
    /**
     * Help page 1-7, highscore table 0-8, or during name entry the table being named.
     */
    private static int pageNumber;
    /**
     * Characters per highscore name.
     */
    private static int nameLength = 8;
    /**
     * 1-3 for the game in progress; 0 after a finished game has been saved.
     */
    private static int gameMode;
    /**
     * Frames the splash screen has shown; paint counts it and switches to the main menu after 30.
     */
    private static int introTimer;
    private static int introFrame;
    private static int score;

    /**
     * Set by Quit; run then leaves its loop and calls destroyApp.
     */
    private static boolean quitRequested;
    private static boolean lostGame;
    private static boolean levelComplete;
    private static boolean sfxOn;
    private static boolean hintsOn;
    /**
     * True while a paused level can be resumed; adds the Continue item to the main menu.
     */
    private static boolean canContinue;
    /**
     * Menu screens are painted only when this is set; paint clears it.
     */
    private static boolean needsRepaint;
    private static boolean musicOn;
    /**
     * Requests a redraw of the 16-pixel HUD strip; paint clears it.
     */
    private static boolean hudDirty;
    /**
     * True after the key stone is hit; the next ball touching a side door uses it to open that
     * door.
     */
    private static boolean hasKey;
    private static boolean frameDirty;
    /**
     * Whether the back key may pause the game this frame; cleared during the intro, the flash
     * transition and while texts or effects are alive.
     */
    private static boolean canSkip;

    private static int state;
    /**
     * Character position 0-7 being edited on the name entry screen.
     */
    private static int highscoreCursor;
    /**
     * Which arrow is highlighted on paged screens: 1 left, 2 right.
     */
    private static int navDirection;
    /**
     * Menu item chosen by fire this frame; menus act on it and it is cleared at the end of each
     * menu frame.
     */
    private static int selectedAction;
    /**
     * 40-frame level intro; play waits until it reaches 0.
     */
    private static int introCountdown;
    /**
     * State at the start of the current frame, so changeState can tell which screen is being left.
     */
    private static int prevState;
    /**
     * Time trial frame counter and number of doors opened so far.
     */
    private static int stageTimer;
    private static int stageCount;
    /**
     * 1 in a frame where any key was held.
     */
    private static int hasInput;

    /**
     * Passing false keeps key events flowing to keyPressed and keyReleased, which the game relies
     * on for all input.
     */
    public BreakoutCanvas(CreepyBreakoutCastle midlet) {
        super(false);
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    /**
     * Behaves exactly like the system hiding the canvas.
     */
    public final void pauseGame() {
        hideNotify();
    }

    /**
     * Only a running level is paused: it goes to the main menu with Continue offered, while all
     * level state stays so startLevel(MODE_RESET) can resume it.
     */
    protected void hideNotify() {
        if (!lostGame && !levelComplete && state == STATE_GAME) {
            canContinue = true;
            changeState(STATE_MAIN);
            needsRepaint = true;
        }
    }

    /**
     * Builds level objects from a resource: two header bytes give the last column and row index,
     * then one (type, kind) byte pair per cell, row by row. With columns 10 and rows 12 the loop
     * reads 11 * 13 = 143 pairs.
     */
    private void loadLevelFile(String path) {
        DataInputStream inputStream = new DataInputStream(getClass().getResourceAsStream(path));
        int finished = 0;
        // Slot searches start from the beginning of the object pool for this level.
        objCursor = 0;
        try {
            byte columns = (byte) inputStream.read();
            byte rows = (byte) inputStream.read();
            byte x = 0;
            byte y = 0;
            do {
                byte objectType = (byte) inputStream.read();
                byte kindOfObject = (byte) inputStream.read();
                // The pair (7, 1) marks an empty cell and spawns nothing.
                if (objectType != 7 || kindOfObject != 1) {
                    // Cells are 21 pixels apart; cell (2, 1) is placed at (49, 53), and
                    // spawnObject then puts its centre at (58, 63).
                    spawnObject(x * 21 + 7, y * 21 + topOffset, objectType, kindOfObject);
                }
                x++;
                if (x > columns) {
                    x = 0;
                    y++;
                    if (y > rows) {
                        finished = 1;
                    }
                }
            } while (finished == 0);
        } catch (IOException e) {
            return;
        }
        System.gc();
    }

    /**
     * Reads the background grid in the same cell order as loadLevelFile, each cell giving the
     * tileset column and row to copy.
     */
    private void loadLevelGrid(String path) {
        DataInputStream inputStream = new DataInputStream(getClass().getResourceAsStream(path));
        int finished = 0;
        objCursor = 0;
        try {
            byte columns = (byte) inputStream.read();
            byte rows = (byte) inputStream.read();
            byte x = 0;
            byte y = 0;
            do {
                byte tileX = (byte) inputStream.read();
                byte tileY = (byte) inputStream.read();
                // spawnTile turns the cell indices into 16-pixel positions.
                spawnTile(x, y, tileX, tileY);
                x++;
                if (x > columns) {
                    x = 0;
                    y++;
                    if (y > rows) {
                        finished = 1;
                    }
                }
            } while (finished == 0);
        } catch (IOException e) {
            return;
        }
        System.gc();
    }

    /**
     * Appends the file extension; on failure it prints a message and returns null.
     */
    private static Image loadImage(String name) {
        Image image = null;
        try {
            image = Image.createImage(new StringBuffer().append(name).append(".png").toString());
        } catch (IOException iOException) {
            System.out.println(new StringBuffer().append("Bild ").append(name).append(" nicht da.").toString());
        }
        return image;
    }

    /**
     * Draws text in the bitmap font: align 0 starts at x, 1 ends at x, 3 centres on x; color 1
     * uses the light font, any other value the dark one. The caller's clip is saved because
     * drawGlyphs narrows it to each glyph.
     */
    private void drawText(Graphics g, String text, int x, int y, int align, int color) {
        int i = 0;
        int clipx = g.getClipX();
        int clipy = g.getClipY();
        int clipheight = g.getClipHeight();
        int clipwidth = g.getClipWidth();
        String s = text;
        if (align == 3) {   // center
            // Measures the text by summing glyph widths, counting 5 pixels for a character without
            // a glyph.
            int w = 0;
            for (i = 0; i < s.length(); i++) {
                char ch = s.charAt(i);
                int t = charToGlyph(ch);
                if (t != -1) {
                    w += glyphMetrics[t][1];
                } else {
                    w += 5;
                }
            }
            // A 60-pixel text centred on x 120 starts at x 90.
            x = x - w / 2;
            align = 0;
            drawGlyphs(g, s, 0, x, y, color); // drawn again left-aligned below
        }
        if (align == 0) {
            drawGlyphs(g, s, align, x, y, color);
        }
        if (align == 1) {
            drawGlyphs(g, s, align, x, y, color);
        }
        // Restores the clip narrowed by drawGlyphs so later drawing is not cut off.
        g.setClip(clipx, clipy, clipwidth, clipheight);
    }

    /**
     * The font image holds every glyph side by side; each glyph is drawn by clipping to its cell
     * and shifting the whole image left by its offset.
     */
    private void drawGlyphs(Graphics g, String text, int align, int x, int y, int color) {
        char c = ' ';
        int b = 0;
        int b1 = 0;
        switch (align) {
            case 0:   // left
                for (int i = 0; i < text.length(); i++) {
                    c = text.charAt(i);
                    int h = charToGlyph(c);
                    // Characters without a glyph leave a 3-pixel gap.
                    if (h == -1) {
                        x += 3;
                    } else {
                        b = glyphMetrics[h][0];
                        b1 = glyphMetrics[h][1];
                        // The clip is one glyph wide and fontHeight + 2 = 11 pixels tall.
                        g.setClip(x, y, b1, fontHeight + 2);
                        if (color == 1) {
                            g.drawImage(fontLightImage, x - b, y, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.drawImage(fontDarkImage, x - b, y, Graphics.TOP | Graphics.LEFT);
                        }
                        x += b1;   // proportional
                    }
                }
                break;
            case 1:   // right
                // Right alignment walks the text backwards, moving x left by each glyph's width
                // before drawing, so the last character ends at the given x.
                for (int j = text.length() - 1; j > -1; j--) {
                    c = text.charAt(j);
                    int k = charToGlyph(c);
                    if (k == -1) {
                        // Characters without a glyph leave a 4-pixel gap here.
                        x -= 4;
                    } else {
                        b = glyphMetrics[k][0];
                        b1 = glyphMetrics[k][1];
                        x -= b1;   // proportional
                        g.setClip(x, y, b1, fontHeight + 2);
                        if (color == 1) {
                            g.drawImage(fontLightImage, x - b, y, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.drawImage(fontDarkImage, x - b, y, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Maps a character code to a glyph index: digits 48-57 give 0-9 and upper-case codes 65-90
     * give 10-35 (65 - 55 = 10); the switch gives fixed slots to a few punctuation codes. Any
     * other code returns -1, which callers draw as a gap.
     */
    private static int charToGlyph(int ch) {
        int glyph = -1;
        // special characters
        switch (ch) {
            case 33:
                glyph = 38;
                break;
            case 40:
                glyph = ch;
                break;
            case 41:
                glyph = ch;
                break;
            case 44:
                glyph = 36;
                break;
            case 46:
                glyph = 37;
                break;
            case 58:
                glyph = 39;
                break;
            case 60:
                glyph = 42;
                break;
            case 62:
                glyph = 43;
                break;
            case 64:
                glyph = 45;
                break;
            case 99:
                glyph = 44;
                break;
            default:
                break;
        }
        if (ch > 47 && ch < 58) {
            glyph = ch - 48;
        } else if (ch > 64 && ch < 91) {
            glyph = ch - 55;
        }
        return glyph;
    }

    /**
     * Frees an object slot. In game state it also adds 50 points, so every object removed by
     * removeObject scores, on top of any points the caller adds; initGame runs it before any game
     * starts, so no points then.
     */
    private static void resetObject(int index) {
        if (state == STATE_GAME) {
            score += 50;
            hudDirty = true;
        }
        // An index of -1 only touches the score.
        if (index > -1) {
            objType[index] = -1;
            objKind[index] = -1;
            objPosX[index] = 0;
            objPosY[index] = 0;
            objHomeX[index] = 0;
            objHomeY[index] = 0;
            objPhase[index] = 0;
        }
    }

    /**
     * Frees a text slot; a timer of -1 marks it unused.
     */
    private void resetText(int index) {
        textX[index] = 0;
        textY[index] = 0;
        textTimer[index] = -1;
        textMessages[index] = "";
    }

    /**
     * Reads characters up to the next ';' and discards the two bytes after it. On any exception it
     * returns an empty string.
     */
    private static String readToken(InputStream i) {
        char ch = ' ';
        String s = "";
        String lastRead = "";
        try {
            do {
                ch = (char) i.read();
                if (ch != ';') {
                    lastRead = new StringBuffer().append(lastRead).append(ch).toString();
                }
            } while (ch != ';');
            s = lastRead;
            i.read();
            i.read();
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Fills messages[0..98] from the text resource chosen by language: each entry skips 4 leading
     * bytes, ends at ';' and is followed by two discarded bytes. A read error ends loading and
     * keeps the entries already filled.
     */
    private void loadMessages(int language) {
        String fileName = "";
        if (language == -1) {
            fileName = "/cbcDE.txt";
        } else {
            fileName = "/cbcEN.txt";
        }
        String lastRead = "";
        try {
            InputStream i = midlet.getClass().getResourceAsStream(fileName);
            for (int n = 0; n < 99; n++) {
                lastRead = "";
                for (int j = 0; j < 4; j++) {
                    i.read();
                }
                char ch = ' ';
                do {
                    ch = (char) i.read();
                    if (ch != ';') {
                        lastRead = new StringBuffer().append(lastRead).append(ch).toString();
                    }
                } while (ch != ';');
                messages[n] = lastRead;
                i.read();
                i.read();
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Fills helpTexts[0..119] like loadMessages, except that entries have no leading bytes to
     * skip.
     */
    private void loadHelpText(int language) {
        String fileName = "";
        if (language == -1) {
            fileName = "/hilfeDE.txt";
        } else {
            fileName = "/hilfeEN.txt";
        }
        String lastRead = "";
        try {
            InputStream i = midlet.getClass().getResourceAsStream(fileName);
            for (int n = 0; n < 120; n++) {
                lastRead = "";
                char ch = ' ';
                do {
                    ch = (char) i.read();
                    if (ch != ';') {
                        lastRead = new StringBuffer().append(lastRead).append(ch).toString();
                    }
                } while (ch != ';');
                helpTexts[n] = lastRead;
                i.read();
                i.read();
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Allocates every pool, marks all slots free, loads settings and the save record, then the
     * texts, font, images, and finally opens the first setup screen. syncSaveData(1) has to follow
     * the allocation because it writes into the highscore and object arrays.
     */
    public final void initGame() {
        backPressed = 0;
        messages = new String[100];
        helpTexts = new String[121];
        ballType = new int[maxBalls];
        ballX = new int[maxBalls];
        ballY = new int[maxBalls];
        ballFixedX = new int[maxBalls];
        ballFixedY = new int[maxBalls];
        ballVelX = new int[maxBalls];
        ballVelY = new int[maxBalls];
        ballFlying = new int[maxBalls];
        ballOffset = new int[maxBalls];
        // Every ball slot starts free.
        for (int i = 0; i < maxBalls; i++) {
            ballType[i] = -1;
        }
        tileColumn = new byte[maxTiles];
        tileRow = new byte[maxTiles];
        tilePosX = new int[maxTiles];
        tilePosY = new int[maxTiles];
        tileDirty = new boolean[maxTiles];
        // Every tile slot starts free.
        for (int i = 0; i < maxTiles; i++) {
            tileColumn[i] = -1;
        }
        highscoreNames = new char[27][nameLength];
        // Names start as spaces; the highscore screen shows an all-space name as message 88.
        for (int i = 0; i < 27; i++) {
            for (int ii = 0; ii < nameLength; ii++) {
                highscoreNames[i][ii] = ' ';
            }
        }
        highscores = new int[27];
        highscoreLabels = new String[27];
        canContinue = false;
        needsRepaint = false;
        objHomeX = new int[maxObjects];
        objHomeY = new int[maxObjects];
        objPosX = new int[maxObjects];
        objPosY = new int[maxObjects];
        objPhase = new int[maxObjects];
        objType = new byte[maxObjects];
        objKind = new byte[maxObjects];
        objAnimFrames = new int[maxObjects];
        objHitTimer = new int[maxObjects];
        objVisible = new boolean[maxObjects];
        objDirty = new boolean[maxObjects];
        // Frees each object slot; state is still 0 here, so resetObject adds no points.
        for (int i = 0; i < maxObjects; i++) {
            resetObject(i);
        }
        textX = new int[maxTexts];
        textY = new int[maxTexts];
        textTimer = new int[maxTexts];
        textMessages = new String[maxTexts];
        for (int i = 0; i < maxTexts; i++) {
            resetText(i);
        }
        effectX = new int[maxEffects];
        effectY = new int[maxEffects];
        effectFrame = new int[maxEffects];
        effectAge = new int[maxEffects];
        for (int a = 0; a < maxEffects; ++a) {
            effectFrame[a] = -1;
            effectAge[a] = -1;
            effectX[a] = 0;
            effectY[a] = 0;
        }

        bonusX = new int[maxBonuses];
        bonusY = new int[maxBonuses];
        bonusSpeed = new int[maxBonuses];
        bonusKind = new int[maxBonuses];
        for (int a = 0; a < maxBonuses; ++a) {
            bonusKind[a] = -1;
            bonusX[a] = 0;
            bonusY[a] = 0;
            bonusSpeed[a] = 0;
        }
        // About 30 ms sleep per frame, plus the time spent simulating and painting.
        frameDelay = 30;
        frameCounter = 0;
        quitRequested = false;
        selectPressed = 0;
        musicOn = true;
        hintsOn = true;
        syncSaveData(1);
        // Uses the languageIndex that syncSaveData just read.
        loadMessages(languageIndex);
        BreakoutCanvas canvas = this;
        try {
            canvas.fontLightImage = Image.createImage("/font_big.png");
            canvas.fontDarkImage = Image.createImage("/font_big_dark.png");
        } catch (Exception e) {
        }
        // Reads glyph metrics from a token file: the first token is ignored, the second gives the
        // glyph count, then one token per glyph holds comma-terminated fields. Any parse error
        // leaves the metrics as far as read.
        try {
            String lastRead = null;
            InputStream i = canvas.getClass().getResourceAsStream("/font_big.dat");
            readToken(i);   // first token is skipped
            String s = readToken(i);

            int noc = 0;
            int glyphs = Integer.parseInt(s);
            canvas.glyphMetrics = new int[glyphs][2];
            for (int y = 0; y < glyphs; y++) {
                lastRead = readToken(i);
                int length = lastRead.length();
                int x = 0;
                int n = 0;
                // Each field, the last one included, must end with a comma. For the token
                // "A,10,7," the first field is skipped, 10 becomes the offset and 7 the width.
                for (int x2 = 0; x2 < length; x2 = noc + 1) {
                    noc = lastRead.indexOf(",", x2);
                    String columnValue = lastRead.substring(x2, noc);
                    if (x > 0) {
                        glyphMetrics[y][n++] = Integer.parseInt(columnValue);
                    }
                    x++;
                }
            }
            i.close();
        } catch (Exception e) {
        }
        System.gc();
        canvas.titleImage = loadImage("/title");
        canvas.gameOverImage = loadImage("/gameover");
        canvas.greatImage = loadImage("/great");
        canvas.glueImage = loadImage("/klebe");
        canvas.getReadyImage = loadImage("/get_ready");
        canvas.panelImage = loadImage("/panel");
        canvas.tileset1Image = loadImage("/tileset1");
        canvas.tileset2Image = loadImage("/tileset2");
        canvas.menuArrowImage = loadImage("/menu_arrow");
        canvas.menuArrow2Image = loadImage("/menu_arrow2");
        canvas.keyImage = loadImage("/key2");
        canvas.splashImage = loadImage("/gamgo");
        canvas.spearImage = loadImage("/speer");
        canvas.inlayImage = loadImage("/inlay");
        loadImage("/key");
        canvas.extraImages = new Image[4];
        canvas.extraImages[0] = loadImage("/extra_clue");
        canvas.extraImages[1] = loadImage("/extra_shoot");
        canvas.extraImages[2] = loadImage("/extra_small_panel");
        canvas.extraImages[3] = loadImage("/extra_two_balls");
        canvas.blinkImage = loadImage("/extra_blink");
        loadImage("/door_right_hit");
        loadImage("/door_left_hit");
        canvas.doorRightImage = loadImage("/door_right_open");
        canvas.doorLeftImage = loadImage("/door_left_open");
        canvas.doorTopImage = loadImage("/door_top_open");
        // Slots 0-3 hold one image sequence and 4-6 the other; paint selects them by effectFrame.
        canvas.explosionImages = new Image[12];
        for (int im = 1; im < 5; im++) {
            canvas.explosionImages[im - 1] = loadImage(new StringBuffer().append("/starburst_").append(im).toString());
        }
        for (int im = 5; im < 8; im++) {
            canvas.explosionImages[im - 1] = loadImage(new StringBuffer().append("/explosion_small_").append(im - 4).toString());
        }
        canvas.blitzImages = new Image[2];
        canvas.blitzImages[0] = loadImage("/blitz_1");
        canvas.blitzImages[1] = loadImage("/blitz_2");
        canvas.bonusImage = loadImage("/bonus");
        canvas.ballImage = loadImage("/ball");
        canvas.rocketImage = loadImage("/raketen");
        canvas.rocketFlameImage = loadImage("/raketen_antrieb");
        canvas.blockImages = new Image[34];
        canvas.blockImages[0] = loadImage("/block1");
        canvas.blockImages[1] = loadImage("/block2");
        canvas.blockImages[2] = loadImage("/block3");
        canvas.blockImages[3] = loadImage("/block4");
        canvas.blockImages[4] = loadImage("/key_stone");
        canvas.blockImages[5] = loadImage("/gem_1");
        canvas.blockImages[6] = loadImage("/gem_2");
        canvas.blockImages[7] = loadImage("/gem_3");
        canvas.blockImages[8] = loadImage("/gem_4");
        canvas.blockImages[9] = loadImage("/gem_5");
        canvas.blockImages[10] = loadImage("/skull_stone");
        canvas.blockImages[11] = loadImage("/bumber1_off");
        canvas.blockImages[12] = loadImage("/bumber2_off");
        canvas.blockImages[13] = loadImage("/bumber3_off");
        canvas.blockImages[14] = loadImage("/bumber4_off");
        canvas.blockImages[15] = loadImage("/switch1_off");
        canvas.blockImages[16] = loadImage("/switch2_off");
        canvas.blockImages[17] = loadImage("/switch3_off");
        canvas.blockImages[18] = loadImage("/bumber1_on");
        canvas.blockImages[19] = loadImage("/bumber2_on");
        canvas.blockImages[20] = loadImage("/bumber3_on");
        canvas.blockImages[21] = loadImage("/bumber4_on");
        canvas.blockImages[22] = loadImage("/switch1_on");
        canvas.blockImages[23] = loadImage("/switch2_on");
        canvas.blockImages[24] = loadImage("/switch3_on");
        canvas.blockImages[25] = loadImage("/skull_right1");
        canvas.blockImages[26] = loadImage("/skull_right2");
        canvas.blockImages[27] = loadImage("/skull_down1");
        canvas.blockImages[28] = loadImage("/skull_down2");
        canvas.blockImages[29] = loadImage("/skull_left1");
        canvas.blockImages[30] = loadImage("/skull_left2");
        canvas.blockImages[31] = loadImage("/ghost_1");
        canvas.blockImages[32] = loadImage("/ghost_2");
        canvas.blockImages[33] = loadImage("/ghost_3");
        System.gc();
        introPhase = 1;
        // A fresh save record holds language 0, so the first start asks for the language; later
        // starts go straight to the sound question.
        if (languageIndex == 0) {
            changeState(STATE_LANGUAGE);
        } else {
            changeState(STATE_SOUND);
        }
    }

    /**
     * Rebuilds an int from four base-128 digits, most significant first. Writing 1000 stores 0, 0,
     * 7, 104 (1000 / 128 = 7, 1000 % 128 = 104), and 7 << 7 = 896 plus 104 gives 1000 back.
     */
    private static int decodeInt(byte b1, byte b2, byte b3, byte b4) {
        int result = 0;
        result = (b1 << 7 << 7 << 7) + (b2 << 7 << 7) + (b3 << 7) + b4;
        return result;
    }

    /**
     * Any non-zero byte reads as true.
     */
    private static boolean decodeBool(byte b1) {
        boolean result = true;
        if (b1 == 0) {
            result = false;
        }
        return result;
    }

    private static byte encodeBool(boolean next) {
        int result = 1;
        if (!next) {
            result = 0;
        }
        return (byte) result;
    }

    /**
     * Mode 1 reads the record, any other mode writes it. Layout: 4 setting bytes, 27 four-byte
     * scores, 27 * 8 name bytes, mode, level and speed, 40 bytes of game counters and paddle, 29
     * bytes per object and 10 per bonus, 3371 bytes in a 4000-byte record. Errors are ignored and
     * the store is closed in every case.
     */
    private void syncSaveData(int mode) {
        int i = 0;
        RecordStore r = null;
        try {
            try {
                // Opening without create fails when the store does not exist yet; the catch then
                // creates it with a default record.
                r = RecordStore.openRecordStore("meins", false);
            } catch (Exception e) {
                r = RecordStore.openRecordStore("meins", true);
                byte s[] = new byte[4000];
                // Defaults: sound, music and hints on, language 0 so the first start shows the
                // language screen.
                s[i++] = 1;
                s[i++] = 1;
                s[i++] = 1;
                s[i++] = 0;   // lang
                for (int j = 0; j < 27; j++) {
                    s[i++] = 0;   // score
                    s[i++] = 0;
                    s[i++] = 0;
                    s[i++] = 0;
                }
                for (int k = 0; k < 27 * nameLength; k++) {
                    s[i++] = ' ';
                }
                s[i++] = 0;   // saved mode
                s[i++] = 0;   // saved level
                s[i++] = 0;   // saved speed
                // 40 bytes: score and safety timer (4 each), lives, ammo, six door bytes, then
                // extraCounter and five paddle values (4 each).
                for (int n = 0; n < 40; n++) {
                    s[i++] = 0;   // score, timers, doors and paddle
                }
                for (int n = 0; n < maxObjects; n++) {
                    s[i++] = 0;   // posX
                    s[i++] = 0;
                    s[i++] = 0;
                    s[i++] = 0;
                    s[i++] = 0;   // posY
                    s[i++] = 0;
                    s[i++] = 0;
                    s[i++] = 0;
                    s[i++] = 0;   // type
                    s[i++] = 0;   // kind
                    s[i++] = 0;   // AnimFrames
                    s[i++] = 0;
                    s[i++] = 0;
                    s[i++] = 0;
                    s[i++] = 0;   // phase
                    s[i++] = 0;
                    s[i++] = 0;
                    s[i++] = 0;
                    s[i++] = 0;   // home x
                    s[i++] = 0;
                    s[i++] = 0;
                    s[i++] = 0;
                    s[i++] = 0;   // home y
                    s[i++] = 0;
                    s[i++] = 0;
                    s[i++] = 0;
                    s[i++] = 0;   // timer
                    s[i++] = 0;   // visible
                    s[i++] = 0;   // dirty
                }

                for (int n = 0; n < maxBonuses; n++) {
                    s[i++] = 0;   // posX
                    s[i++] = 0;
                    s[i++] = 0;
                    s[i++] = 0;
                    s[i++] = 0;   // posY
                    s[i++] = 0;
                    s[i++] = 0;
                    s[i++] = 0;
                    s[i++] = 0;   // kind
                    s[i++] = 0;   // speed
                }
                // The first record added to a new store gets id 1, the id read and written below.
                r.addRecord(s, 0, s.length);
                System.out.println(i);
            }
            if (mode == 1) {
                // Reads every field in the same order the write path uses.
                byte s[] = r.getRecord(1);
                i = 0;

                sfxOn = decodeBool(s[i++]);
                musicOn = decodeBool(s[i++]);
                hintsOn = decodeBool(s[i++]);
                languageIndex = s[i++];

                for (int j = 0; j < 27; j++) {
                    highscores[j] = decodeInt(s[i++], s[i++], s[i++], s[i++]);
                }

                for (int n = 0; n < 27; n++) {
                    for (int q = 0; q < nameLength; q++) {
                        highscoreNames[n][q] = (char) s[i++];
                    }
                }

                savedMode = s[i++];
                savedLevel = s[i++];
                savedSpeed = s[i++];

                // Only a saved game in progress has the rest of the record read; resetObjects
                // first frees the balls, tiles and bonuses so nothing from the current level
                // survives.
                if (savedMode > 0) {
                    resetObjects();
                    score = decodeInt(s[i++], s[i++], s[i++], s[i++]);
                    safetyTimer = decodeInt(s[i++], s[i++], s[i++], s[i++]);
                    lives = s[i++];
                    ammo = s[i++];
                    topDoorLevel = s[i++];
                    topDoorState = s[i++];
                    leftDoorLevel = s[i++];
                    leftDoorState = s[i++];
                    rightDoorLevel = s[i++];
                    rightDoorState = s[i++];
                    extraCounter = decodeInt(s[i++], s[i++], s[i++], s[i++]);
                    paddleX = decodeInt(s[i++], s[i++], s[i++], s[i++]);
                    paddleY = decodeInt(s[i++], s[i++], s[i++], s[i++]);
                    paddleVelocity = decodeInt(s[i++], s[i++], s[i++], s[i++]);
                    paddleXFixed = decodeInt(s[i++], s[i++], s[i++], s[i++]);
                    paddleHalfWidth = decodeInt(s[i++], s[i++], s[i++], s[i++]);
                    for (int o = 0; o < maxObjects; o++) {
                        objPosX[o] = decodeInt(s[i++], s[i++], s[i++], s[i++]);
                        objPosY[o] = decodeInt(s[i++], s[i++], s[i++], s[i++]);
                        objType[o] = s[i++];
                        objKind[o] = s[i++];
                        objAnimFrames[o] = decodeInt(s[i++], s[i++], s[i++], s[i++]);
                        objPhase[o] = decodeInt(s[i++], s[i++], s[i++], s[i++]);
                        objHomeX[o] = decodeInt(s[i++], s[i++], s[i++], s[i++]);
                        objHomeY[o] = decodeInt(s[i++], s[i++], s[i++], s[i++]);
                        objHitTimer[o] = s[i++];
                        objVisible[o] = decodeBool(s[i++]);
                        objDirty[o] = decodeBool(s[i++]);
                    }
                    for (int o = 0; o < maxBonuses; o++) {
                        bonusX[o] = decodeInt(s[i++], s[i++], s[i++], s[i++]);
                        bonusY[o] = decodeInt(s[i++], s[i++], s[i++], s[i++]);
                        bonusKind[o] = s[i++];
                        bonusSpeed[o] = s[i++];
                    }
                }
                System.out.println(i);
                return;
            }
            // Builds a complete new record in the same byte order as the read path.
            byte s[] = new byte[4000];
            i = 0;
            s[i++] = encodeBool(sfxOn);
            s[i++] = encodeBool(musicOn);
            s[i++] = encodeBool(hintsOn);
            s[i++] = (byte) languageIndex;
            for (int j = 0; j < 27; ++j) {
                // Splits each value into four base-128 digits for decodeInt, most significant
                // first.
                s[i++] = (byte) (highscores[j] / 128 / 128 / 128);
                s[i++] = (byte) (highscores[j] / 128 / 128 % 128);
                s[i++] = (byte) (highscores[j] / 128 % 128);
                s[i++] = (byte) (highscores[j] % 128);
            }
            for (int n = 0; n < 27; n++) {
                for (int q = 0; q < nameLength; q++) {
                    s[i++] = (byte) highscoreNames[n][q];
                }
            }
            // A finished game is stored with mode, level and speed 0 so Load finds nothing to
            // resume; this also resets the live fields.
            if (lostGame || levelComplete) {
                gameMode = 0;
                levelNumber = 0;
                speedNumber = 0;
            }
            s[i++] = (byte) gameMode;
            s[i++] = (byte) levelNumber;
            s[i++] = (byte) speedNumber;

            s[i++] = (byte) (score / 128 / 128 / 128);
            s[i++] = (byte) (score / 128 / 128 % 128);
            s[i++] = (byte) (score / 128 % 128);
            s[i++] = (byte) (score % 128);
            s[i++] = (byte) (safetyTimer / 128 / 128 / 128);
            s[i++] = (byte) (safetyTimer / 128 / 128 % 128);
            s[i++] = (byte) (safetyTimer / 128 % 128);
            s[i++] = (byte) (safetyTimer % 128);
            s[i++] = (byte) lives;
            s[i++] = (byte) ammo;
            s[i++] = (byte) topDoorLevel;
            s[i++] = (byte) topDoorState;
            s[i++] = (byte) leftDoorLevel;
            s[i++] = (byte) leftDoorState;
            s[i++] = (byte) rightDoorLevel;
            s[i++] = (byte) rightDoorState;
            s[i++] = (byte) (extraCounter / 128 / 128 / 128);
            s[i++] = (byte) (extraCounter / 128 / 128 % 128);
            s[i++] = (byte) (extraCounter / 128 % 128);
            s[i++] = (byte) (extraCounter % 128);
            s[i++] = (byte) (paddleX / 128 / 128 / 128);
            s[i++] = (byte) (paddleX / 128 / 128 % 128);
            s[i++] = (byte) (paddleX / 128 % 128);
            s[i++] = (byte) (paddleX % 128);
            s[i++] = (byte) (paddleY / 128 / 128 / 128);
            s[i++] = (byte) (paddleY / 128 / 128 % 128);
            s[i++] = (byte) (paddleY / 128 % 128);
            s[i++] = (byte) (paddleY % 128);
            s[i++] = (byte) (paddleVelocity / 128 / 128 / 128);
            s[i++] = (byte) (paddleVelocity / 128 / 128 % 128);
            s[i++] = (byte) (paddleVelocity / 128 % 128);
            s[i++] = (byte) (paddleVelocity % 128);
            s[i++] = (byte) (paddleXFixed / 128 / 128 / 128);
            s[i++] = (byte) (paddleXFixed / 128 / 128 % 128);
            s[i++] = (byte) (paddleXFixed / 128 % 128);
            s[i++] = (byte) (paddleXFixed % 128);
            s[i++] = (byte) (paddleHalfWidth / 128 / 128 / 128);
            s[i++] = (byte) (paddleHalfWidth / 128 / 128 % 128);
            s[i++] = (byte) (paddleHalfWidth / 128 % 128);
            s[i++] = (byte) (paddleHalfWidth % 128);
            for (int o = 0; o < maxObjects; o++) {
                s[i++] = (byte) (objPosX[o] / 128 / 128 / 128);
                s[i++] = (byte) (objPosX[o] / 128 / 128 % 128);
                s[i++] = (byte) (objPosX[o] / 128 % 128);
                s[i++] = (byte) (objPosX[o] % 128);
                s[i++] = (byte) (objPosY[o] / 128 / 128 / 128);
                s[i++] = (byte) (objPosY[o] / 128 / 128 % 128);
                s[i++] = (byte) (objPosY[o] / 128 % 128);
                s[i++] = (byte) (objPosY[o] % 128);
                s[i++] = objType[o];
                s[i++] = objKind[o];
                s[i++] = (byte) (objAnimFrames[o] / 128 / 128 / 128);
                s[i++] = (byte) (objAnimFrames[o] / 128 / 128 % 128);
                s[i++] = (byte) (objAnimFrames[o] / 128 % 128);
                s[i++] = (byte) (objAnimFrames[o] % 128);
                s[i++] = (byte) (objPhase[o] / 128 / 128 / 128);
                s[i++] = (byte) (objPhase[o] / 128 / 128 % 128);
                s[i++] = (byte) (objPhase[o] / 128 % 128);
                s[i++] = (byte) (objPhase[o] % 128);
                s[i++] = (byte) (objHomeX[o] / 128 / 128 / 128);
                s[i++] = (byte) (objHomeX[o] / 128 / 128 % 128);
                s[i++] = (byte) (objHomeX[o] / 128 % 128);
                s[i++] = (byte) (objHomeX[o] % 128);
                s[i++] = (byte) (objHomeY[o] / 128 / 128 / 128);
                s[i++] = (byte) (objHomeY[o] / 128 / 128 % 128);
                s[i++] = (byte) (objHomeY[o] / 128 % 128);
                s[i++] = (byte) (objHomeY[o] % 128);
                s[i++] = (byte) objHitTimer[o];
                s[i++] = encodeBool(objVisible[o]);
                s[i++] = encodeBool(objDirty[o]);
            }
            for (int o = 0; o < maxBonuses; o++) {
                s[i++] = (byte) (bonusX[o] / 128 / 128 / 128);
                s[i++] = (byte) (bonusX[o] / 128 / 128 % 128);
                s[i++] = (byte) (bonusX[o] / 128 % 128);
                s[i++] = (byte) (bonusX[o] % 128);
                s[i++] = (byte) (bonusY[o] / 128 / 128 / 128);
                s[i++] = (byte) (bonusY[o] / 128 / 128 % 128);
                s[i++] = (byte) (bonusY[o] / 128 % 128);
                s[i++] = (byte) (bonusY[o] % 128);
                s[i++] = (byte) bonusKind[o];
                s[i++] = (byte) bonusSpeed[o];
            }
            System.out.println(i);
            // Overwrites record 1 with the whole 4000-byte buffer.
            r.setRecord(1, s, 0, s.length);
        } catch (Exception exception) {
        } finally {
            // Runs on every path, read or write, success or failure.
            try {
                r.closeRecordStore();
                System.gc();
            } catch (Exception exception1) {
            }
        }
    }

    public final void startThread() {
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Per frame: turn the latched key into flags, run either the game branch or the menu branch,
     * paint, sleep. Leaving the loop destroys the application.
     */
    public final void run() {
        while (!quitRequested) {
            // changeState compares against this to start the title music when the game or the
            // sound screen is left.
            prevState = state;
            hasInput = 0;
            selectPressed = 0;
            // With no key held every direction flag is cleared.
            if (lastKeyCode == 0 && lastGameAction == 0) {
                keyLeft = 0;
                keyRight = 0;
                keyUp = 0;
                keyDown = 0;
            }
            // Any key held counts as input and makes menu screens repaint.
            if (lastKeyCode != 0 || lastGameAction != 0) {
                menuFadeTimer = 0;
                hasInput = 1;
                if (state != STATE_GAME) {
                    needsRepaint = true;
                }
            }
            // In the game the key stays latched while held, so the paddle keeps accelerating; in
            // menus it is consumed so one press moves one step.
            if (lastKeyCode == KEY_NUM4 || lastGameAction == LEFT) {
                keyLeft = 1;
                if (state != STATE_GAME) {
                    lastKeyCode = 0;
                    lastGameAction = 0;
                }
            }
            if (lastKeyCode == KEY_NUM6 || lastGameAction == RIGHT) {
                keyRight = 1;
                if (state != STATE_GAME) {
                    lastKeyCode = 0;
                    lastGameAction = 0;
                }
            }
            // Up and down are always consumed, so each press moves the menu highlight by one item.
            if (lastKeyCode == KEY_NUM8 || lastGameAction == DOWN) {
                keyDown = 1;
                lastKeyCode = 0;
                lastGameAction = 0;
                if (state > 1) {
                    menuIndex++;
                }
            }
            if (lastKeyCode == KEY_NUM2 || lastGameAction == UP) {
                keyUp = 1;
                lastKeyCode = 0;
                lastGameAction = 0;
                if (state > 1) {
                    menuIndex--;
                }
            }
            // Key code -7 resumes from the main menu when Continue is offered, pauses a running
            // level when allowed, and otherwise acts as back.
            if (lastKeyCode == -7) {
                if (canContinue && state == STATE_MAIN) {
                    selectedAction = 1;
                    lastKeyCode = 0;
                    lastGameAction = 0;
                }
                if (!lostGame && !levelComplete && state == STATE_GAME && canSkip) {
                    canContinue = true;
                    changeState(STATE_MAIN);
                    needsRepaint = true;
                    lastKeyCode = 0;
                    lastGameAction = 0;
                }
                if (canSkip) {
                    backPressed = 1;
                    lastKeyCode = 0;
                    lastGameAction = 0;
                }
                if (state == STATE_GAME && lostGame) {
                }
            } else if (lastKeyCode == KEY_NUM5 || lastGameAction == FIRE || lastKeyCode == -6) {
                if (state > 1) {
                    selectedAction = menuIndex;
                }
                if (state == STATE_HIGHSCORE_ENTRY) {
                    backPressed = 1;
                }
                if (state == STATE_MODE || state == STATE_SPEED) {
                    selectPressed = 1;
                }
                if (state == STATE_GAME) {
                    selectPressed = 1;
                }
                lastKeyCode = 0;
                lastGameAction = 0;
            }
            frameDirty = false;
            frameCounter++;
            // Slot searches restart from the beginning of each pool every frame, and pausing is
            // allowed unless something below forbids it.
            if (state == STATE_GAME) {
                objCursor = 0;
                textCursor = 0;
                effectCursor = 0;
                bonusCursor = 0;
                canSkip = true;
                // During the 40-frame intro the whole field is redrawn every frame so the moving
                // banner leaves no trail.
                if (introCountdown > 0) {
                    canSkip = false;
                    markTilesDirty(true);
                    introCountdown--;
                    if (introCountdown == 0) {
                        markTilesDirty(true);
                    }
                }
                if (introCountdown == 0) {
                    if (!lostGame && !levelComplete) {
                        enemyCount = 0;
                        // When the sticky paddle runs out, every ball riding on it is released.
                        if (powerupTimer > 0) {
                            powerupTimer--;
                            if (powerupTimer == 0) {
                                for (int a = 0; a < maxBalls; ++a) {
                                    if (ballType[a] == 1 && ballFlying[a] == 0) {
                                        ballFlying[a] = 1;
                                    }
                                }
                            }
                        }
                        if (safetyTimer > 0) {
                            safetyTimer--;
                        }
                        // Time trial: a side door opens when the timer hits 30 with no ghost
                        // alive, alternating sides from the right since stageCount starts even.
                        // The timer restarts once it passes 30 with no ghost alive, and if
                        // stageCount is 5 then the flash transition starts and the paddle shrinks
                        // by 5.
                        if (gameMode == MODE_TIMETRIAL && stageTransitionTimer == 0) {
                            stageTimer++;
                            if (stageTimer == 30 && spawnedCount == 0) {
                                if (stageCount % 2 == 1) {
                                    leftDoorState = 1;
                                } else {
                                    rightDoorState = 1;
                                }
                                stageCount++;
                            }
                            if (stageTimer > 30 && spawnedCount == 0) {
                                stageTimer = 0;

                                if (stageCount == 5) {
                                    stageTransitionTimer = 1;
                                    adjustPaddleWidth(-5);
                                }
                            }
                        }
                        // When the release delay ends, every object is shown again and the tiles
                        // are redrawn under them.
                        if (ballReleaseTimer > 0) {
                            ballReleaseTimer--;
                            if (ballReleaseTimer == 0) {
                                for (int obj = 0; obj < maxObjects; obj++) {
                                    if ((objKind[obj]) > (-1)) {
                                        objVisible[obj] = true;
                                    }
                                }
                                for (int a = 0; a < (maxTiles); ++a) {
                                    if (tileRow[a] > -1) {
                                        tileDirty[a] = true;
                                    }
                                }
                            }
                        }
                        // Right door, advanced every third frame outside transitions: state 1
                        // opens it over four steps, then hides the objects, parks the balls and
                        // lets out a ghost; states 2-39 let out three more at 10, 20 and 30; at 40
                        // it closes step by step back to state 0.
                        if (frameCounter % 3 == 0 && stageTransitionTimer == 0) {
                            if (rightDoorState == 1 && topDoorState == 0) {
                                if (rightDoorLevel < 4) {
                                    rightDoorLevel++;
                                } else {
                                    rightDoorState = 2;
                                    setObjectsVisible(false);
                                    resetBallFlying();
                                    spawnObject(screenWidth - 30, rightDoorY, (byte) 0, (byte) 3);
                                }
                            }
                            if (rightDoorState > 1 && rightDoorState < 40) {
                                rightDoorState++;
                                if (rightDoorState == 10) {
                                    spawnObject(screenWidth - 30, rightDoorY, (byte) 0, (byte) 3);
                                }
                                if (rightDoorState == 20) {
                                    spawnObject(screenWidth - 30, rightDoorY, (byte) 0, (byte) 3);
                                }
                                if (rightDoorState == 30) {
                                    spawnObject(screenWidth - 30, rightDoorY, (byte) 0, (byte) 3);
                                }
                            }
                            if (rightDoorState == 40) {
                                if (rightDoorLevel > 0) {
                                    rightDoorLevel--;
                                } else {
                                    rightDoorState = 0;
                                }
                                markTilesDirty(true);
                            }
                        }

                        // Same sequence for the left door, without the top door condition.
                        if (frameCounter % 3 == 0 && stageTransitionTimer == 0) {
                            if (leftDoorState == 1) {
                                if (leftDoorLevel < 4) {
                                    leftDoorLevel++;
                                } else {
                                    leftDoorState = 2;
                                    setObjectsVisible(false);
                                    resetBallFlying();
                                    spawnObject(8, leftDoorY, (byte) 0, (byte) 3);
                                }
                            }
                            if (leftDoorState > 1 && leftDoorState < 40) {
                                leftDoorState++;
                                if (leftDoorState == 10) {
                                    spawnObject(8, leftDoorY, (byte) 0, (byte) 3);
                                }
                                if (leftDoorState == 20) {
                                    spawnObject(8, leftDoorY, (byte) 0, (byte) 3);
                                }
                                if (leftDoorState == 30) {
                                    spawnObject(8, leftDoorY, (byte) 0, (byte) 3);
                                }
                            }
                            if (leftDoorState == 40) {
                                if (leftDoorLevel > 0) {
                                    leftDoorLevel--;
                                } else {
                                    leftDoorState = 0;
                                }
                                markTilesDirty(true);
                            }
                        }
                        // Top door: while opening it refills ammo to 50, hides the objects and
                        // removes every ball, leaving only rockets; states 2-14 then let out a
                        // skull on each even value, six in all (4 to 14), and at 15 it closes.
                        if (frameCounter % 3 == 0 && stageTransitionTimer == 0) {
                            if (topDoorState == 1) {
                                extraCounter = 0;
                                ammo = 50;
                                if (topDoorLevel < 4) {
                                    topDoorLevel++;
                                } else {
                                    topDoorState = 2;
                                }
                                setObjectsVisible(false);
                                resetBallFlying();
                                markTilesNear(centerX, 20, 20, 20);
                                for (int i = 0; i < maxBalls; ++i) {
                                    ballType[i] = -1;
                                }
                            }
                            if (topDoorState > 1 && topDoorState < 15) {
                                topDoorState++;
                                if (topDoorState % 2 == 0) {
                                    spawnObject(centerX - 7, 26, (byte) 0, (byte) 2);
                                }
                            }
                            if (topDoorState == 15) {
                                if (topDoorLevel > 0) {
                                    topDoorLevel--;
                                } else {
                                    topDoorState = 0;
                                    extraCounter = 0;
                                }
                                markTilesDirty(true);
                            }
                        }
                        // The new ball spawns once the countdown passes 15; it then runs on to -5
                        // and stops.
                        if (launchTimer > -5) {
                            launchTimer--;
                            if (launchTimer == 15) {
                                spawnBall(paddleX, paddleY, 1, 0, -ballSpeed, 0);
                            }
                        }
                        ballCursor = 0;
                        bonusCursor = 0;
                        // The paddle, balls, collisions and bonuses below all pause while a bonus
                        // freeze, the object release delay or the flash transition is running.
                        if (bonusTimerA == 0 && bonusTimerB == 0 && ballReleaseTimer == 0 && stageTransitionTimer == 0) {
                            // Holding a key adds 6 pixels per frame and friction removes 3, so
                            // from rest the speed grows 3, 6, 9 ... pixels per frame up to the 18
                            // limit after six frames, and falls back by 3 per frame after release.
                            if (keyLeft == 1) {
                                paddleVelocity -= 60000;
                            }
                            if (keyRight == 1) {
                                paddleVelocity += 60000;
                            }
                            if (paddleVelocity > 0) {
                                paddleVelocity -= 30000;
                            }
                            if (paddleVelocity < 0) {
                                paddleVelocity += 30000;
                            }
                            if (paddleVelocity < -180000) {
                                paddleVelocity = -180000;
                            }
                            if (paddleVelocity > 180000) {
                                paddleVelocity = 180000;
                            }
                            // The paddle centre stays at least 13 pixels from each side edge (13
                            // to 227 pixels).
                            if (paddleXFixed < 130000) {
                                paddleXFixed = 130000;
                                paddleVelocity = 0;
                            }
                            if (paddleXFixed > screenWidth * 10000 - 130000) {
                                paddleXFixed = screenWidth * 10000 - 130000;
                                paddleVelocity = 0;
                            }
                            paddleXFixed += paddleVelocity;
                            paddleX = paddleXFixed / 10000;
                            // Redraws the background the paddle may have uncovered.
                            markTilesNear(paddleX, paddleY, paddleHalfWidth << 1, 20);

                            ballCount = 0;
                            for (int ball = 0; ball < maxBalls; ball++) {
                                if (ballType[ball] == 1) {
                                    ballCount++;
                                }
                            }

                            for (int ball = 0; ball < maxBalls; ball++) {
                                if (ballType[ball] > -1) {
                                    if (ballFlying[ball] == 1) {
                                        // Nine sub-steps per frame keep the ball from skipping
                                        // past objects; walls hold it between 13 and 227 pixels
                                        // across and below 25 pixels from the top.
                                        for (int ii = 0; ii < 3 * speedFactor; ii++) {
                                            if (ballFixedX[ball] < 130000) {
                                                ballFixedX[ball] = 130000;
                                                ballVelX[ball] = -ballVelX[ball];
                                                spawnEffect(ballX[ball], ballY[ball], 4); //scratches
                                            }
                                            if (ballFixedX[ball] > screenWidth * 10000 - 130000) {
                                                ballFixedX[ball] = screenWidth * 10000 - 130000;
                                                ballVelX[ball] = -ballVelX[ball];
                                                spawnEffect(ballX[ball], ballY[ball], 4); //scratches
                                            }
                                            if (ballFixedY[ball] < 250000) {
                                                ballFixedY[ball] = 250000;
                                                ballVelY[ball] = -ballVelY[ball];
                                                spawnEffect(ballX[ball], ballY[ball], 4); //scratches
                                            }
                                            // Rockets disappear with an explosion once above 33
                                            // pixels.
                                            if (ballType[ball] == 2 && ballFixedY[ball] < 330000) {
                                                ballType[ball] = -1;
                                                spawnEffect(ballX[ball], ballY[ball], 0); //exp
                                            }
                                            // if ball falls out of lower border
                                            if (ballType[ball] > 0 && ballFixedY[ball] > screenHeight * 10000 + 30000) {
                                                ballType[ball] = -1;
                                                // Only the last normal ball costs a life; with none
                                                // left the game is lost and the game over tune
                                                // plays.
                                                if (ballCount == 1) {
                                                    if (lives > 0) {
                                                        launchTimer = 30;
                                                        lives--;
                                                        hudDirty = true;
                                                    } else {
                                                        lostGame = true;
                                                        gameOverTimer = 30;
                                                        if (musicOn) {
                                                            soundPlayer.play("/gameover.mid", 1);
                                                        }
                                                    }
                                                }
                                            }
                                            // Distance of the ball from the paddle centre in
                                            // fixed-point units; the ball is caught when it is
                                            // within half a paddle width and below the paddle's
                                            // top.
                                            int offsetX = paddleX * 10000 - ballFixedX[ball];
                                            // paddle bounce
                                            if (ballType[ball] == 1 && offsetX > -paddleHalfWidth * 10000 && offsetX < paddleHalfWidth * 10000 && ballFixedY[ball] > paddleY * 10000) {
                                                // A ball 20 pixels right of centre gives offsetX
                                                // -200000 and a sideways speed of 200000 / 75 =
                                                // 2666.
                                                ballVelX[ball] = -offsetX / (25 * speedFactor); // direction depends on center offset
                                                int absOff = 1;   // absolut value of offset
                                                if (ballVelX[ball] < 0) {
                                                    absOff = -ballVelX[ball];
                                                } else {
                                                    absOff = ballVelX[ball];
                                                }
                                                // With that sideways speed the upward speed is
                                                // -16666 + 2666 = -14000.
                                                ballVelY[ball] = -ballSpeed + absOff; // upward speed shrinks as sideways speed grows
                                                // new position:
                                                ballFixedX[ball] += ballVelX[ball];
                                                ballFixedY[ball] = paddleY * 10000;
                                                ballX[ball] = ballFixedX[ball] / 10000;
                                                ballY[ball] = ballFixedY[ball] / 10000;
                                                spawnEffect(ballX[ball], ballY[ball], 4); //scratches
                                                // With the sticky paddle active the ball stays at
                                                // the spot where it landed.
                                                if (powerupTimer > 0) {
                                                    ballFlying[ball] = 0;
                                                    ballY[ball] = paddleY;
                                                    ballOffset[ball] = ballFixedX[ball] - paddleXFixed;
                                                }
                                            }

                                            // loop over objects (bricks etc.)
                                            for (int obj = 0; obj < maxObjects; obj++) {
                                                // Checks each visible object that is not recovering
                                                // from a hit; radius is twice the hit distance, so
                                                // stones are hit within 17 pixels, bumpers 21,
                                                // skulls and ghosts 19, and rockets 5 pixels
                                                // further.
                                                if (objType[obj] > -1 && objHitTimer[obj] == 0 && objVisible[obj]) {
                                                    int radius = 28;
                                                    if (objKind[obj] == KIND_BUMPER) {
                                                        radius = 36;
                                                    }
                                                    if (objKind[obj] == KIND_SKULL || objKind[obj] == KIND_GHOST) {
                                                        radius = 32;
                                                    }
                                                    radius += 6; // objRadius + ballRadius

                                                    if (ballType[ball] == 2) {
                                                        radius += 10;
                                                    }
                                                    int deltaX = 0;
                                                    int deltaY = 0;

                                                    if (objPosY[ball] > 1) {
                                                        deltaX = frameCounter % 2;
                                                        deltaY = frameCounter % 2;
                                                    }
                                                    int dx = objPosX[obj] + 1 - ballX[ball] + deltaX;
                                                    int dy = objPosY[obj] + 1 - ballY[ball] + deltaY;
                                                    int b = 1; // 0 erkenne treffer, 1 erkenne treffer und ändere objekt

                                                    // b is 1 to bounce and change the object, 0 to
                                                    // change it without bouncing (stones during the
                                                    // safety bonus), -1 to ignore it (a bumper already
                                                    // at type 11).
                                                    if (objKind[obj] == KIND_STONE && safetyTimer > 0) {
                                                        b = 0;
                                                    }

                                                    if (objKind[obj] == KIND_BUMPER && objType[obj] == 11) {
                                                        b = -1;
                                                    }
                                                    // A cheap box test comes before the exact distance
                                                    // test, which compares the squared distance with a
                                                    // quarter of radius squared.
                                                    if (dx <= radius && dx >= -radius && dy <= radius && dy >= -radius) {
                                                        if (dx * dx + dy * dy < radius * radius / 4) {
                                                            // ball/object interaction
                                                            if (ballType[ball] == 1 && b == 1) {
                                                                // The ball is sent straight away from the object's
                                                                // centre: a centre 10 pixels to the right gives a
                                                                // sideways speed of -10 * 10000 / 12 = -8333.
                                                                ballVelX[ball] = -(dx * 10000) / (4 * speedFactor); // direction depends on center offset
                                                                ballVelY[ball] = -(dy * 10000) / (4 * speedFactor); // direction depends on center offset
                                                                ballFixedX[ball] += ballVelX[ball];
                                                                ballFixedY[ball] += ballVelY[ball];
                                                                ballX[ball] = ballFixedX[ball] / 10000;
                                                                ballY[ball] = ballFixedY[ball] / 10000;
                                                            }
                                                            if (ballType[ball] == 2) {
                                                                ballType[ball] = -1;
                                                            }
                                                            if (b == 1 || b == 0) {
                                                                spawnEffect(ballX[ball], ballY[ball], 4); //scratches
                                                                int copyObj = obj;
                                                                // The object ignores further hits for 3 frames.
                                                                objHitTimer[copyObj] = 3; // hit recovery time
                                                                objDirty[copyObj] = true;
                                                                if (objKind[copyObj] == KIND_STONE) {
                                                                    // Type 4 gives the key that opens a side door.
                                                                    if (objType[copyObj] == 4) {
                                                                        hasKey = true;
                                                                        hudDirty = true;
                                                                        spawnText(centerX, 110, messages[57]);
                                                                        spawnText(centerX, 125, messages[58]);
                                                                    }
                                                                    // Type 10 starts the top door sequence.
                                                                    if (objType[copyObj] == 10) {
                                                                        topDoorState = 1;
                                                                        hudDirty = true;
                                                                    }

                                                                    // After removal the slot's kind is -1, so the
                                                                    // bumper, skull and ghost branches below do not also
                                                                    // fire for it.
                                                                    removeObject(copyObj); // remove block object
                                                                }
                                                                // Idle bumper types 0-3 light up as 7-10 and go back
                                                                // when the hit timer ends; types 5 and 6 stay lit as
                                                                // 12 and 13.
                                                                if (objKind[copyObj] == KIND_BUMPER) {
                                                                    if (objType[copyObj] == 0 || objType[copyObj] == 7) {
                                                                        objType[copyObj] = 7;
                                                                    }
                                                                    if (objType[copyObj] == 1 || objType[copyObj] == 8) {
                                                                        objType[copyObj] = 8;
                                                                    }
                                                                    if (objType[copyObj] == 2 || objType[copyObj] == 9) {
                                                                        objType[copyObj] = 9;
                                                                    }
                                                                    if (objType[copyObj] == 3 || objType[copyObj] == 10) {
                                                                        objType[copyObj] = 10;
                                                                    }
                                                                    // Type 4 becomes 11 for good, and drops one bonus
                                                                    // whose kind 0-3 comes from the frame counter.
                                                                    if (objType[copyObj] == 4) {
                                                                        objType[copyObj] = 11;
                                                                        int kind = frameCounter % 4;
                                                                        do {
                                                                            bonusCursor++;
                                                                        } while (bonusKind[bonusCursor] > -1 && bonusCursor < maxBonuses);
                                                                        bonusX[bonusCursor] = objPosX[copyObj];
                                                                        bonusY[bonusCursor] = objPosY[copyObj];
                                                                        bonusSpeed[bonusCursor] = -4;
                                                                        bonusKind[bonusCursor] = kind;
                                                                    }
                                                                    if (objType[copyObj] == 5 || objType[copyObj] == 12) {
                                                                        objType[copyObj] = 12;
                                                                    }
                                                                    if (objType[copyObj] == 6 || objType[copyObj] == 13) {
                                                                        objType[copyObj] = 13;
                                                                    }
                                                                }
                                                                // Hitting a skull also removes the ball or rocket
                                                                // that hit it.
                                                                if (objKind[copyObj] == KIND_SKULL) {
                                                                    spawnText(objPosX[copyObj], objPosY[copyObj], "500");
                                                                    addScore(500);
                                                                    removeObject(copyObj); // remove block object
                                                                    ballType[ball] = -1;
                                                                }
                                                                if (objKind[copyObj] == KIND_GHOST) {
                                                                    spawnText(objPosX[copyObj], objPosY[copyObj], "300");
                                                                    addScore(300);
                                                                    removeObject(copyObj);
                                                                    spawnedCount--;
                                                                    // In journey mode, clearing the last ghost with both
                                                                    // side doors shut gives an extra life, parks the
                                                                    // balls on the paddle and brings the objects back
                                                                    // after the release delay.
                                                                    if (gameMode == 1 && spawnedCount == 0 && rightDoorLevel == 0 && leftDoorLevel == 0) {
                                                                        if (gameMode == 1) {
                                                                            lives++;
                                                                            spawnText(centerX, 100, messages[89]);
                                                                            spawnText(centerX, 120, messages[90]);
                                                                            resetBallFlying();
                                                                        }
                                                                        setObjectsVisible(true);
                                                                    }
                                                                }
                                                                // Redraws the tiles around the hit object.
                                                                markTilesNear(objPosX[copyObj], objPosY[copyObj], 11, 11);
                                                            }

                                                        }
                                                    }
                                                }
                                            }

                                            // Touching a side door with the key opens it and uses
                                            // the key; without the key the door shows level 1
                                            // while touched and 0 otherwise, which paint does not
                                            // draw as open.
                                            if (topDoorLevel == 0) {
                                                if ((ballX[ball] > screenWidth - 18) && (ballY[ball] > rightDoorY - 20) && (ballY[ball] < rightDoorY + 20)) {
                                                    if (hasKey) {
                                                        rightDoorState = 1;
                                                        hasKey = false;
                                                    } else if (rightDoorState == 0) {
                                                        rightDoorLevel = 1;
                                                    }
                                                } else if (rightDoorState == 0) {
                                                    rightDoorLevel = 0;
                                                }
                                            }
                                            if (topDoorLevel == 0) {
                                                if ((ballX[ball] < 18) && (ballY[ball] > leftDoorY - 20) && (ballY[ball] < leftDoorY + 20)) {
                                                    if (hasKey) {
                                                        leftDoorState = 1;
                                                        hasKey = false;
                                                    } else if (leftDoorState == 0) {
                                                        leftDoorLevel = 1;
                                                    }
                                                } else if (leftDoorState == 0) {
                                                    leftDoorLevel = 0;
                                                }
                                            }
                                            // apply gravity to ball velocity
                                            if (ballType[ball] == 1) {
                                                ballVelY[ball] += 20 * timeScale / 10000;
                                            }
                                            // apply velocity to position
                                            ballFixedX[ball] += ballVelX[ball] * timeScale / 10000;
                                            ballFixedY[ball] += ballVelY[ball] * timeScale / 10000;
                                        }
                                    }
                                    // A parked ball follows the paddle at its stored offset until
                                    // fire releases it.
                                    if (ballFlying[ball] == 0) {
                                        ballFixedX[ball] = paddleXFixed + ballOffset[ball];
                                        ballFixedY[ball] = paddleY * 10000;
                                        if (selectPressed == 1) {
                                            ballFlying[ball] = 1;
                                        }
                                    }
                                    ballX[ball] = (ballFixedX[ball]) / 10000;
                                    ballY[ball] = (ballFixedY[ball]) / 10000;
                                    // Redraws the background under the ball's new position.
                                    markTilesNear(ballX[ball] - 2, ballY[ball] - 2, 30, 30);
                                }
                            }

                            // Recounts stones to clear and lit bumpers every frame and moves
                            // skulls and ghosts.
                            remainingBricks = 0;
                            typeACount = 0;
                            typeBCount = 0;
                            for (int obj = 0; obj < maxObjects; obj++) {
                                if (objType[obj] > -1) {
                                    // Stones of types 0-3 and 5-9 must be cleared; types 4 and 10
                                    // do not count.
                                    if (objKind[obj] == KIND_STONE && objType[obj] < 10 && objType[obj] != 4) {
                                        remainingBricks++;
                                    }
                                    objDirty[obj] = true;

                                    if (objKind[obj] == KIND_SKULL) {
                                        int copyObj = obj;
                                        enemyCount++;
                                        // Appearing: every third frame the animation advances, and
                                        // after four steps the skull starts to move.
                                        if (objPhase[copyObj] == 1) {
                                            if (frameCounter % 3 == 0) {
                                                objAnimFrames[copyObj]++;
                                                if (objAnimFrames[copyObj] == 4) {
                                                    objPhase[copyObj] = 2;
                                                }
                                                objHomeX[copyObj] = objPosX[copyObj];
                                                objHomeY[copyObj] = objPosY[copyObj];
                                            }
                                        }
                                        // A moving skull picks its sprite each frame: types 0/1
                                        // when left of its target by more than 5 pixels, 4/5 when
                                        // right of it, 2/3 otherwise, alternating every 4 frames.
                                        if (objPhase[copyObj] == 2) {
                                            objAnimFrames[copyObj] = 5;
                                            if (frameCounter % 5 == 0) {
                                                extraCounter++;
                                            }
                                            objAnimFrames[copyObj] = 5;
                                            int animFrame = frameCounter / 4 % 2;  // two-frame animation
                                            objType[copyObj] = 2;   // facing down
                                            if (objPosX[copyObj] < objHomeX[copyObj] - 5) {
                                                objType[copyObj] = 0;   // facing right
                                            }
                                            if (objPosX[copyObj] > objHomeX[copyObj] + 5) {
                                                objType[copyObj] = 4;   // facing left
                                            }
                                            objType[copyObj] += animFrame;
                                            // Every 20 frames, offset by slot index, a new target
                                            // is picked inside 40-199 on both axes.
                                            if ((frameCounter + copyObj * 13) % 20 == 0) {
                                                objHomeX[copyObj] = 40 + (frameCounter + copyObj * 11) % 160;
                                                objHomeY[copyObj] = 40 + (frameCounter + copyObj * 35) % 160;
                                            } else {
                                                // Otherwise it covers a quarter of the distance: at
                                                // x 100 with target 140 it moves to 110.
                                                objPosX[copyObj] -= (objPosX[copyObj] - objHomeX[copyObj]) / 4;
                                                objPosY[copyObj] -= (objPosY[copyObj] - objHomeY[copyObj]) / 4;

                                            }      // move closer to home
                                        }
                                        markTilesNear(objPosX[copyObj], objPosY[copyObj], 40, 40);
                                    }

                                    if (objKind[obj] == KIND_GHOST) {
                                        int copyObj = obj;
                                        // Ghosts appear like skulls, then cycle sprites 0, 1, 2, 1
                                        // every third frame.
                                        if (objPhase[copyObj] == 1) {
                                            if (frameCounter % 3 == 0) {
                                                objAnimFrames[copyObj]++;
                                                if (objAnimFrames[copyObj] == 4) {
                                                    objPhase[copyObj] = 2;
                                                }
                                                objHomeX[copyObj] = objPosX[copyObj];
                                                objHomeY[copyObj] = objPosY[copyObj];
                                            }
                                        }
                                        if (objPhase[copyObj] == 2) {
                                            objAnimFrames[copyObj] = 5;
                                            int frame = (frameCounter / 3 + copyObj) % 4;
                                            if (frame == 0) {
                                                objType[copyObj] = 0;
                                            }
                                            if (frame == 1) {
                                                objType[copyObj] = 1;
                                            }
                                            if (frame == 2) {
                                                objType[copyObj] = 2;
                                            }
                                            if (frame == 3) {
                                                objType[copyObj] = 1;
                                            }

                                            // Ghosts pick a new target every 10 + 4 * slot frames
                                            // and move 1/11 of the distance, so they drift more
                                            // slowly than skulls.
                                            if ((frameCounter + copyObj * 13) % (10 + copyObj * 4) == 0) {
                                                objHomeX[copyObj] = 40 + (frameCounter + copyObj * 11) % 160;   // calculate new home
                                                objHomeY[copyObj] = 40 + (frameCounter + copyObj * 35) % 160;   // calculate new home
                                            } else {
                                                objPosX[copyObj] -= (objPosX[copyObj] - objHomeX[copyObj]) / 11;
                                                objPosY[copyObj] -= (objPosY[copyObj] - objHomeY[copyObj]) / 11;

                                            }      // move closer to home
                                        }
                                        markTilesNear(objPosX[copyObj], objPosY[copyObj], 40, 40);
                                    }

                                    // When the hit timer ends, lit bumper types 7-10 go back to
                                    // 0-3.
                                    if (objHitTimer[obj] > 0) {
                                        objHitTimer[obj]--;
                                        if (objHitTimer[obj] == 0) {
                                            if (objType[obj] == 0 || objType[obj] == 7) {
                                                objType[obj] = 0;
                                            }
                                            if (objType[obj] == 1 || objType[obj] == 8) {
                                                objType[obj] = 1;
                                            }
                                            if (objType[obj] == 2 || objType[obj] == 9) {
                                                objType[obj] = 2;
                                            }
                                            if (objType[obj] == 3 || objType[obj] == 10) {
                                                objType[obj] = 3;
                                            }
                                            markTilesNear(objPosX[obj], objPosY[obj], 11, 11);
                                            objDirty[obj] = true;
                                        }
                                    }

                                    // Types 12 and 13 are the lit bumpers of groups A and B.
                                    if (objKind[obj] == KIND_BUMPER) {
                                        if (objType[obj] == 12) {
                                            typeACount++;
                                        }
                                        if (objType[obj] == 13) {
                                            typeBCount++;
                                        }
                                    }
                                }
                            }

                            // No stones left completes the level; time trial keeps one off-screen
                            // stone so this never happens there.
                            if (remainingBricks == 0) {
                                levelComplete = true;
                                completeTimer = 40;
                            }

                            // Once every bumper of a group is lit the 20-frame freeze starts, at
                            // most once per group per level.
                            if (stageTransitionTimer == 0) {
                                if (bonusATriggered == 0 && typeACount > 0 && typeACount == bonusCountA && bonusTimerA == 0) {
                                    bonusTimerA = 20;
                                    bonusATriggered = 1;
                                }
                                if (bonusBTriggered == 0 && typeBCount > 0 && typeBCount == bonusCountB && bonusTimerB == 0) {
                                    bonusTimerB = 20;
                                    bonusBTriggered = 1;
                                }
                            }

                            // Falling bonuses: removed below 302 pixels, caught when their
                            // 10-pixel box overlaps the paddle width and reaches below its top.
                            for (int a = 0; a < maxBonuses; ++a) {
                                if (bonusKind[a] > -1) {
                                    bonusSpeed[a]++;
                                    if (bonusSpeed[a] > 6) {
                                        bonusSpeed[a] = 6;
                                    }
                                    bonusY[a] += bonusSpeed[a];
                                    if (bonusY[a] > screenHeight + 5) {
                                        bonusKind[a] = -1;
                                    }
                                    markTilesNear(bonusX[a] - 5, bonusY[a] - 5, 20, 20);
                                    if ((bonusX[a] - 5 < paddleX + paddleHalfWidth) && (bonusX[a] + 5 > paddleX - paddleHalfWidth) && (bonusY[a] + 5 > paddleY)) {
                                        if (bonusKind[a] == 0) {
                                            // Kind 0 makes the paddle sticky for 300 frames, kind
                                            // 1 adds 15 rockets, kind 2 shrinks the paddle by 5,
                                            // kind 3 adds a ball launched from the paddle when
                                            // fewer than two are in play.
                                            powerupTimer = 300;
                                            statusMessage = messages[95];
                                            statusMessageTimer = 15;
                                        }
                                        if (bonusKind[a] == 1) {
                                            ammo += 15;
                                            statusMessage = messages[96];
                                            statusMessageTimer = 15;
                                        }
                                        if (bonusKind[a] == 2) {
                                            adjustPaddleWidth(-5);
                                            statusMessage = messages[97];
                                            statusMessageTimer = 15;
                                        }
                                        if (bonusKind[a] == 3) {
                                            if (ballCount < 2) {
                                                spawnBall(paddleX, paddleY, 1, 0, -ballSpeed, 1);
                                            }
                                            statusMessage = messages[98];
                                            statusMessageTimer = 15;
                                        }
                                        bonusKind[a] = -1;
                                    }

                                }
                            }
                        }
                        // A rocket fires on fire at most every 15 frames; while a skull is present
                        // shots cost no ammo.
                        if (ammo > 0) {
                            if (shootCooldown > 0) {
                                shootCooldown--;
                            }
                            if (selectPressed == 1 && shootCooldown == 0) {
                                spawnBall(paddleX, paddleY, 2, 0, -10000, 1);
                                if (enemyCount == 0) {
                                    ammo--;
                                }
                                shootCooldown = 15;
                                hudDirty = true;
                            }
                        }
                        // Once no skull is left and the top door is shut, the skull round ends:
                        // objects return, the balls are parked, ammo is cleared and a fresh ball
                        // is placed on the paddle.
                        if (extraCounter > 0) {
                            if (enemyCount <= 0 && topDoorLevel == 0) {
                                spawnText(centerX, 100, messages[93]);
                                spawnText(centerX, 120, messages[94]);
                                setObjectsVisible(true);
                                resetBallFlying();
                                extraCounter = 0;
                                ammo = 0;
                                spawnBall(paddleX, paddleY, 1, 0, -ballSpeed, 0);
                            }
                        }
                        // When a bonus freeze ends the flash transition starts: group A grants 300
                        // frames of the safety bonus, group B widens the paddle by 50, limited to
                        // 60.
                        if (bonusTimerA > 0) {
                            bonusTimerA--;
                            if (bonusTimerA == 0) {
                                stageTransitionTimer = 1;
                                bonusType = 2;
                                safetyTimer = 300;
                            }
                        }
                        if (bonusTimerB > 0) {
                            bonusTimerB--;
                            if (bonusTimerB == 0) {
                                stageTransitionTimer = 1;
                                bonusType = 3;
                                adjustPaddleWidth(50);
                            }
                        }
                        // The flash transition runs 69 frames, redrawing everything each frame and
                        // blocking pause.
                        if (stageTransitionTimer > 0) {
                            stageTransitionTimer++;
                            markTilesDirty(true);
                            hudDirty = true;
                            canSkip = false;
                            if (stageTransitionTimer == 70) {
                                stageTransitionTimer = 0;
                                bonusType = 0;
                            }
                        }
                        // The HUD is redrawn when a status message appears and when it ends.
                        if (statusMessageTimer == 15) {
                            hudDirty = true;
                        }
                        if (statusMessageTimer > 0) {
                            statusMessageTimer--;
                            if (statusMessageTimer == 0) {
                                hudDirty = true;
                            }
                        }
                        if (flashTimer > 0) {
                            flashTimer--;
                        }
                        if (levelEndTimer > 0) {
                            levelEndTimer--;
                            canSkip = false;
                            if (levelEndTimer == 0) {
                                if (levelNumber < 25) {
                                    startLevel(gameMode, speedNumber, levelNumber + 1);
                                } else {
                                    enterHighscore();
                                }
                            }
                        }
                        // Clears the key flags at the end of each playing frame so a key counts
                        // only while held.
                        keyLeft = 0;
                        keyRight = 0;
                        keyDown = 0;
                        keyUp = 0;
                        selectPressed = 0;
                    }
                    // After a lost game, fire once the game over countdown is done leads to the
                    // highscore check.
                    if (lostGame) {
                        if (gameOverTimer > -5) {
                            gameOverTimer--;
                        }
                        if (selectPressed == 1) {
                            if (gameOverTimer <= 0) {
                                enterHighscore();
                            }
                        }
                    }
                    if (levelComplete) {
                        if (completeTimer > 0) {
                            completeTimer--;
                        }
                        // After the complete screen the next level starts; journey and time trial
                        // stop after level 25 and go to the highscore check, speed mode goes on.
                        if (completeTimer == 0 && (levelNumber < 25 || gameMode == MODE_SPEED)) {
                            startLevel(gameMode, speedNumber, levelNumber + 1);
                        } else if (completeTimer == 0) {
                            enterHighscore();
                        }
                    }
                    // Floating texts rise one pixel per frame for 16 frames and block pause while
                    // visible.
                    for (int a = 0; a < maxTexts; ++a) {
                        if (textTimer[a] > -1) {
                            textTimer[a]--;
                            textY[a]--;
                            canSkip = false;
                            markTilesNear(textX[a], textY[a], 100, 20);
                        } else {
                            resetText(a);
                        }
                    }
                    // Effects advance one frame per game frame: 0-3 and 4-6 are separate sequences
                    // that end in -1 after their last image.
                    for (int i = 0; i < maxEffects; ++i) {
                        if (effectFrame[i] > -1) {
                            canSkip = false;
                            if (effectFrame[i] >= 0 && effectFrame[i] < 4) {
                                if (effectFrame[i] < 3) {
                                    effectFrame[i]++;
                                } else {
                                    effectFrame[i] = -1;
                                }
                            }
                            if (effectFrame[i] > 3 && effectFrame[i] < 7) {
                                if (effectFrame[i] < 6) {
                                    effectFrame[i]++;
                                } else {
                                    effectFrame[i] = -1;
                                }
                            }
                            markTilesNear(effectX[i], effectY[i], 30, 30);
                        }
                    }
                }
            } else {
                // Menu branch: each screen clamps menuIndex and acts on selectedAction, key flags
                // or backPressed.
                canSkip = true;
                if (messageTimer > 0) {
                    messageTimer--;
                    needsRepaint = true;
                }
                if (menuIndex < 1) {
                    menuIndex = 1;
                }
                if (state == STATE_MAIN) {
                    if (introPhase == 1) {
                        selectedAction = 0;
                    }
                    if (hasInput == 1 && introPhase == 1) {
                        introPhase = 2;
                    }
                    if (menuIndex > 5) {
                        menuIndex = 5;
                    }
                    // Without a level to continue, item 1 cannot be highlighted.
                    if (!canContinue && menuIndex < 2) {
                        menuIndex = 2;
                    }
                    // Continue resumes the paused level with MODE_RESET, leaving its state
                    // untouched; 99 only sets no speed.
                    if (selectedAction == 1 && canContinue) {
                        if (musicOn) {
                            soundPlayer.play("/ingame.mid", 127);
                        }
                        startLevel(MODE_RESET, 99, levelNumber);
                    }
                    if (selectedAction == 2) {
                        changeState(STATE_MODE);
                    }
                    if (selectedAction == 3) {
                        // Cleared first so a missing or unreadable save leaves it 0 and shows
                        // message 67 instead of loading.
                        savedLevel = 0;
                        boolean music = musicOn;   // Load brings back the saved game, not the settings
                        int language = languageIndex;
                        syncSaveData(1);
                        musicOn = music;
                        languageIndex = language;
                        if (savedLevel > 0) {
                            startLevel(MODE_LOAD, savedSpeed, savedLevel);
                        } else {
                            messageTimer = 10;
                            needsRepaint = true;
                        }
                    }
                    if (selectedAction == 4) {
                        changeState(STATE_OPTIONS);
                    }
                    // Quit saves settings, highscores and any running game before stopping the
                    // loop.
                    if (selectedAction == 5) {
                        syncSaveData(2);
                        quitRequested = true;
                    }
                }
                // Left and right page through help pages 1-7.
                if (state == STATE_HELP) {
                    selectedAction = 0;
                    if (keyLeft == 1) {
                        navDirection = 1;
                        selectedAction = 1;
                        keyLeft = 0;
                    }
                    if (keyRight == 1) {
                        navDirection = 2;
                        selectedAction = 2;
                        keyRight = 0;
                    }
                    if (selectedAction == 1) {
                        if (pageNumber > 1) {
                            pageNumber--;
                        }
                    }
                    if (backPressed == 1) {
                        changeState(STATE_MAIN);
                    }
                    if (selectedAction == 2) {
                        if (pageNumber < 7) {
                            pageNumber++;
                        }
                    }
                }
                if (state == STATE_OPTIONS) {
                    if (menuIndex > 5) {
                        menuIndex = 5;
                    }
                    if (selectedAction == 1) {
                        musicOn = !musicOn;
                        selectedAction = 0;
                        if (!musicOn) {
                            soundPlayer.play(null, 0);
                        } else {
                            soundPlayer.play("/title.mid", 127);
                        }
                    }
                    // Negation toggles between -1 and 1 and the texts are reloaded at once.
                    if (selectedAction == 2) {
                        languageIndex = -languageIndex;
                        loadMessages(languageIndex);
                        selectedAction = 0;
                    }

                    if (selectedAction == 3) {
                        changeState(STATE_HIGHSCORE);
                    }
                    if (selectedAction == 4) {
                        loadHelpText(languageIndex);
                        changeState(STATE_HELP);
                    }
                    if (selectedAction == 5) {
                        changeState(STATE_ABOUT);
                    }
                    // Leaving the options saves the settings.
                    if (backPressed == 1) {
                        syncSaveData(2);
                        changeState(STATE_MAIN);
                    }
                }
                // Left and right choose mode 1-3, fire moves on to the speed choice.
                if (state == STATE_MODE) {
                    needsRepaint = true;
                    selectedAction = 0;
                    if (keyLeft == 1) {
                        navDirection = 1;
                        selectedAction = 1;
                        keyLeft = 0;
                    }
                    if (keyRight == 1) {
                        navDirection = 2;
                        selectedAction = 2;
                        keyRight = 0;
                    }
                    if (selectedAction == 1 && modeMenuIndex > 1) {
                        modeMenuIndex--;
                    }
                    if (selectedAction == 2 && modeMenuIndex < 3) {
                        modeMenuIndex++;
                    }
                    if (selectPressed == 1) {
                        changeState(STATE_SPEED);
                    }
                    if (backPressed == 1) {
                        changeState(STATE_MAIN);
                    }
                }
                // Left and right choose speed 1-3, fire starts level 1 of the chosen mode.
                if (state == STATE_SPEED) {

                    needsRepaint = true;
                    selectedAction = 0;
                    if (keyLeft == 1) {
                        navDirection = 1;
                        selectedAction = 1;
                        keyLeft = 0;
                    }
                    if (keyRight == 1) {
                        navDirection = 2;
                        selectedAction = 2;
                        keyRight = 0;
                    }
                    if (selectedAction == 1 && speedMenuIndex > 1) {
                        speedMenuIndex--;
                    }
                    if (selectedAction == 2 && speedMenuIndex < 3) {
                        speedMenuIndex++;
                    }
                    if (selectPressed == 1) {
                        if (musicOn) {
                            soundPlayer.play("/ingame.mid", 127);
                        }
                        startLevel(modeMenuIndex, speedMenuIndex, 1);
                    }
                    if (backPressed == 1) {
                        changeState(STATE_MODE);
                    }
                }
                if (state == STATE_ABOUT) {
                    menuIndex = 1;
                    if (backPressed == 1) {
                        changeState(STATE_MAIN);
                    }
                }
                // The splash screen has no input; paint counts its frames and switches to the main
                // menu.
                if (state == STATE_SPLASH) {
                    menuIndex = 0;
                }
                // Left and right page through the nine highscore tables 0-8.
                if (state == STATE_HIGHSCORE) {
                    if (backPressed == 1) {
                        changeState(STATE_MAIN);
                    }
                    selectedAction = 0;
                    if (keyLeft == 1) {
                        navDirection = 1;
                        selectedAction = 1;
                        keyLeft = 0;
                    }
                    if (keyRight == 1) {
                        navDirection = 2;
                        selectedAction = 2;
                        keyRight = 0;
                    }
                    if (selectedAction == 1) {
                        if (pageNumber > 0) {
                            pageNumber--;
                        }
                    }
                    if (selectedAction == 2) {
                        if (pageNumber < 8) {
                            pageNumber++;
                        }
                    }
                }
                if (state == STATE_HIGHSCORE_ENTRY) {
                    if (menuFadeTimer > 0) {
                        menuFadeTimer--;
                        backPressed = 0;
                    }
                    if (keyLeft == 1) {
                        if (highscoreCursor > 0) {
                            highscoreCursor--;
                            keyLeft = 0;
                        }
                    }
                    if (keyRight == 1) {
                        if (highscoreCursor < nameLength - 1) {
                            highscoreCursor++;
                            keyRight = 0;
                        }
                    }
                    // Up steps a character from space to A, then through the alphabet to Z and
                    // stops there; down steps back and turns A into space.
                    if (keyUp == 1) {
                        keyUp = 0;
                        System.out.println("hoch");
                        if (highscoreNames[scoreSlot][highscoreCursor] == ' ') {
                            highscoreNames[scoreSlot][highscoreCursor] = 'A';
                        } else if (highscoreNames[scoreSlot][highscoreCursor] < 'Z') {
                            highscoreNames[scoreSlot][highscoreCursor]++;
                        }
                    }
                    if (keyDown == 1) {
                        keyDown = 0;
                        if (highscoreNames[scoreSlot][highscoreCursor] == ' ') {
                            highscoreNames[scoreSlot][highscoreCursor] = ' ';
                        } else if (highscoreNames[scoreSlot][highscoreCursor] == 'A') {
                            highscoreNames[scoreSlot][highscoreCursor] = ' ';
                        } else {
                            highscoreNames[scoreSlot][highscoreCursor]--;
                        }
                    }
                    // Fire or back saves the name with the highscores and returns to the main
                    // menu.
                    if (backPressed == 1) {
                        syncSaveData(2);
                        changeState(STATE_MAIN);
                        needsRepaint = true;
                    }
                }
                // Item 1 chooses language -1, item 2 language 1; both load the texts and go on to
                // the sound question.
                if (state == STATE_LANGUAGE) {
                    if (menuIndex > 2) {
                        menuIndex = 2;
                    }
                    if (selectedAction == 1) {
                        languageIndex = -1;
                        loadMessages(languageIndex);
                        needsRepaint = true;
                        changeState(STATE_SOUND);
                    }
                    if (selectedAction == 2) {
                        languageIndex = 1;
                        loadMessages(languageIndex);
                        needsRepaint = true;
                        changeState(STATE_SOUND);
                    }
                }
                if (state == STATE_SOUND) {
                    if (menuIndex > 2) {
                        menuIndex = 2;
                    }
                    if (selectedAction == 1) {
                        musicOn = true;
                        needsRepaint = true;
                        changeState(STATE_SPLASH);
                    }
                    if (selectedAction == 2) {
                        musicOn = false;
                        needsRepaint = true;
                        changeState(STATE_SPLASH);
                    }
                }
                // Clearing it here makes each selection act only once.
                selectedAction = 0;
            }
            // serviceRepaints waits for paint to finish before the frame sleeps, so paint never
            // overlaps the next simulation step.
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(frameDelay);
            } catch (Exception exception) {
            }
        }
        // Reached only after Quit sets the flag.
        if (quitRequested) {
            midlet.destroyApp(false);
        }
    }

    /**
     * Picks the table from mode and speed, table = (mode - 1) * 3 + (speed - 1), and inserts the
     * score into its three ranks at slots table * 3 to table * 3 + 2. A new entry opens the name
     * screen, otherwise the main menu appears.
     */
    private void enterHighscore() {
        System.out.println("Eintrag");
        selectPressed = 0;
        int entered = 0;
        scoreSlot = 99;
        int table = 99;
        if (gameMode == MODE_JOURNEY) {
            if (speedNumber == 1) {
                table = 0;
            }
            if (speedNumber == 2) {
                table = 1;
            }
            if (speedNumber == 3) {
                table = 2;
            }
        }
        if (gameMode == MODE_TIMETRIAL) {
            if (speedNumber == 1) {
                table = 3;
            }
            if (speedNumber == 2) {
                table = 4;
            }
            if (speedNumber == 3) {
                table = 5;
            }
        }
        if (gameMode == MODE_SPEED) {
            if (speedNumber == 1) {
                table = 6;
            }
            if (speedNumber == 2) {
                table = 7;
            }
            if (speedNumber == 3) {
                table = 8;
            }
        }
        // Time trial at speed 2 uses table 4, slots 12-14; a score beating slot 13 but not slot 12
        // moves slot 13 down to 14 and takes slot 13.
        if (score > highscores[table * 3 + 2]) {
            entered = 1;
            scoreSlot = table * 3 + 2;
            if (score > highscores[table * 3 + 1]) {
                scoreSlot = table * 3 + 1;
            }
            if (score > highscores[table * 3 + 0]) {
                scoreSlot = table * 3 + 0;
            }
            if (scoreSlot == table * 3 + 2) {
                highscores[table * 3 + 2] = score;
            }
            if (scoreSlot == table * 3 + 1) {
                highscores[table * 3 + 2] = highscores[table * 3 + 1];
                for (int i = 0; i < nameLength; i++) {
                    highscoreNames[table * 3 + 2][i] = highscoreNames[table * 3 + 1][i];
                }
                highscores[table * 3 + 1] = score;
            }
            if (scoreSlot == table * 3 + 0) {
                highscores[table * 3 + 2] = highscores[table * 3 + 1];
                for (int i = 0; i < nameLength; i++) {
                    highscoreNames[table * 3 + 2][i] = highscoreNames[table * 3 + 1][i];
                }
                highscores[table * 3 + 1] = highscores[table * 3 + 0];
                for (int i = 0; i < nameLength; i++) {
                    highscoreNames[table * 3 + 1][i] = highscoreNames[table * 3 + 0][i];
                }
                highscores[table * 3 + 0] = score;
            }
        }
        if (entered == 1) {
            changeState(STATE_HIGHSCORE_ENTRY);
            return;
        }

        changeState(STATE_MAIN);
        needsRepaint = true;
    }

    /**
     * Runs on the UI thread and only latches the key; run reads it on its next frame.
     */
    public final void keyPressed(int keyCode) {
        lastKeyCode = keyCode;
        lastGameAction = getGameAction(keyCode);
    }

    /**
     * Any release clears the latch, even if another key is still down.
     */
    public final void keyReleased(int keyCode) {
        lastKeyCode = 0;
        lastGameAction = 0;
    }

    /**
     * Switches screens and resets navigation: menu highlight, arrows, page, frame counter and
     * pending input. Title music starts when the game or the sound screen is being left.
     */
    private void changeState(int mode) {
        if (prevState == STATE_SOUND || prevState == STATE_GAME) {
            if (musicOn) {
                soundPlayer.play("/title.mid", 127);
            }
        }
        backPressed = 0;
        selectPressed = 0;
        needsRepaint = true;
        menuIndex = 1;
        navDirection = 2;
        frameCounter = 0;
        selectedAction = 0;
        pageNumber = 1;
        if (mode == STATE_MAIN) {
            // The main menu highlights Continue when a level can be resumed, otherwise New Game.
            introPhase = 2;
            menuIndex = 2;
            if (canContinue) {
                menuIndex = 1;
            }
        }
        if (mode == STATE_SPLASH) {
            introTimer = 0;
            introFrame = 0;
        }
        // The new name starts as all 'A', and the page becomes the table being named so paint
        // shows its mode and speed.
        if (mode == STATE_HIGHSCORE_ENTRY) {
            menuFadeTimer = 32;
            highscoreCursor = 0;
            pageNumber = scoreSlot / 3;
            for (int i = 0; i < nameLength; i++) {
                highscoreNames[scoreSlot][i] = 'A';
            }
        }
        if (mode == STATE_HELP) {
            menuIndex = 3;
        }
        if (mode == STATE_LANGUAGE) {
            menuIndex = 1;
        }
        if (mode == STATE_SOUND) {
            menuIndex = 1;
        }
        if (mode == STATE_MODE) {
            menuIndex = 3;
            modeMenuIndex = 1;
        }
        if (mode == STATE_SPEED) {
            menuIndex = 3;
            speedMenuIndex = 2;
        }
        if (mode == STATE_HIGHSCORE) {
            pageNumber = gameMode - 1;
            if (pageNumber < 0) {
                pageNumber = 0;
            }
            // Builds the display names; an all-space name is shown as message 88.
            for (int i = 0; i < 27; i++) {
                highscoreLabels[i] = "";
                for (int ii = 0; ii < nameLength; ii++) {
                    highscoreLabels[i] = new StringBuffer().append(highscoreLabels[i]).append(highscoreNames[i][ii]).toString();
                }
                if (highscoreLabels[i].equals("        ")) {
                    highscoreLabels[i] = messages[88];
                }
            }
        }
        state = mode;
    }

    /**
     * Takes the next free object slot after objCursor; the centre is 9 pixels right and 10 down
     * from the given corner, plus 8 more down in speed mode. Every new object starts visible and
     * in its appearing phase.
     */
    private static void spawnObject(int posX, int posY, byte type, byte kind) {
        int x = posX + 9;
        int y = posY + 10;
        do {
            objCursor++;
        } while (objType[objCursor] > -1 && objCursor < maxObjects);
        objType[objCursor] = type;
        objKind[objCursor] = kind;
        int yOffset = 0;
        if (gameMode == MODE_SPEED) {
            yOffset = 8;
        }
        objPosX[objCursor] = x;
        objPosY[objCursor] = y + yOffset;
        objHomeX[objCursor] = x;
        objHomeY[objCursor] = y + yOffset;
        objPhase[objCursor] = 1;
        objAnimFrames[objCursor] = 0;
        objHitTimer[objCursor] = 0;
        objVisible[objCursor] = true;
        objDirty[objCursor] = true;
        // Ghosts are counted here and counted down when hit.
        if (objKind[objCursor] == KIND_GHOST) {
            spawnedCount++;
        }
    }

    /**
     * Takes the next free tile slot after tileCursor; cell (3, 2) is drawn at (48, 48), 16 pixels
     * below its grid position to leave room for the HUD.
     */
    private void spawnTile(int x, int y, byte column, byte row) {
        x <<= 4;
        y <<= 4;
        do {
            tileCursor++;
        } while (tileColumn[tileCursor] > -1 && tileCursor < maxTiles);
        tileColumn[tileCursor] = column;
        tileRow[tileCursor] = row;
        tilePosX[tileCursor] = x;
        tilePosY[tileCursor] = y + 16;
        tileDirty[tileCursor] = true;
    }

    /**
     * Takes the next free ball slot after ballCursor; positions are stored in pixels and in
     * 1/10000 pixel, and flying 0 parks the ball on the paddle.
     */
    private void spawnBall(int x, int y, int type, int velX, int velY, int flying) {
        do {
            ballCursor++;
        } while (ballType[ballCursor] > -1 && ballCursor < maxBalls);
        ballOffset[ballCursor] = 0;
        ballType[ballCursor] = type;
        ballX[ballCursor] = x;
        ballY[ballCursor] = y;
        ballFixedX[ballCursor] = x * 10000;
        ballFixedY[ballCursor] = y * 10000;
        ballVelX[ballCursor] = 0;
        ballVelY[ballCursor] = velY;
        ballFlying[ballCursor] = flying;
    }

    /**
     * Takes the next free text slot after textCursor and shows the text for 16 frames.
     */
    private void spawnText(int x, int y, String text) {
        do {
            textCursor++;
        } while (textTimer[textCursor] > -1 && textCursor < maxTexts);
        textTimer[textCursor] = 16;
        textX[textCursor] = x;

        textY[textCursor] = y;
        textMessages[textCursor] = text;
    }

    /**
     * Starts an effect at frame 0 for the explosion sequence or 4 for the scratch sequence.
     */
    private static void spawnEffect(int x, int y, int frame) {
        do {
            effectCursor++;
        } while (effectFrame[effectCursor] > 0 && effectCursor < maxEffects);
        effectFrame[effectCursor] = 0 + frame;
        effectX[effectCursor] = x;
        effectY[effectCursor] = y;
        effectAge[effectCursor] = 0;
    }

    /**
     * Frees every object, ball, tile and bonus slot; texts and effects run out on their own.
     */
    private void resetObjects() {
        for (int a = 0; a < maxObjects; ++a) {
            objType[a] = -1;
        }
        for (int a = 0; a < maxBalls; ++a) {
            ballType[a] = -1;
        }
        for (int a = 0; a < maxTiles; ++a) {
            tileColumn[a] = -1;
        }
        for (int a = 0; a < maxBonuses; ++a) {
            bonusKind[a] = -1;
        }
    }

    /**
     * Enters play: MODE_RESET resumes the paused level, MODE_LOAD rebuilds the saved game already
     * read into the arrays, and modes 1-3 build a fresh level from resources. The state is set
     * directly, so changeState's navigation resets and music do not run.
     */
    private void startLevel(int mode, int speed, int level) {
        canSkip = false;
        // The banner starts below the screen and paint moves it up during the intro.
        bannerY = screenHeight - spearImage.getHeight() + 60;
        levelNumber = level;
        canContinue = false;
        scoreSlot = 99;  // no entry in highscore
        stageTransitionTimer = 0;
        bonusType = 0;
        // Speed 1-3 sets ball motion to 60, 80 or 100 percent per sub-step.
        if (speed == 1) {
            timeScale = 6000;
        }
        if (speed == 2) {
            timeScale = 8000;
        }
        if (speed == 3) {

            timeScale = 10000;
        }
        // Every mode but MODE_RESET, MODE_LOAD included, shuts the doors, drops the key and clears
        // the end-of-level flags.
        if (mode != MODE_RESET) {   // Continue goes on with the level as it was paused
            ballReleaseTimer = 0;
            lostGame = false;
            gameOverTimer = 0;
            levelComplete = false;
            completeTimer = -1;

            stageTimer = 0;
            stageCount = 0;
            spawnedCount = 0;
            enemyCount = 0;
            hasKey = false;
            rightDoorLevel = 0;
            leftDoorLevel = 0;
            topDoorLevel = 0;
            rightDoorY = 142;
            leftDoorY = 142;
            rightDoorState = 0;
            leftDoorState = 0;
            topDoorState = 0;
            levelEndTimer = 0;
        }
        hudDirty = true;
        objCursor = 0;
        statusMessageTimer = 0;
        shootCooldown = 0;
        frameCounter = 0;
        boolean loadLevel = true;
        if (mode == MODE_RESET) {
            loadLevel = false;
        }
        // Loading keeps the saved objects, score, lives and paddle, restores mode and speed,
        // reloads the background for the level's parity and counts the saved ghosts.
        if (mode == MODE_LOAD) {
            gameMode = savedMode;
            speedNumber = savedSpeed;
            tileCursor = 0;
            if (levelNumber % 2 == 0) {
                loadLevelGrid("hg240x294_2.lvl");
            } else {
                loadLevelGrid("hg240x294_1.lvl");
            }
            loadLevel = false;

            introCountdown = 40;
            launchTimer = 30;
            for (int a = 0; a < maxObjects; ++a) {
                if (objType[a] > -1 && objKind[a] == KIND_GHOST) {
                    spawnedCount++;   // the saved game's ghosts
                }
            }
        }
        // A fresh level clears every pool, resets the paddle and bonuses, and reads the objects
        // and background from resources.
        if (loadLevel) {
            resetObjects();
            safetyTimer = 0;
            ammo = 0;
            gameMode = mode;
            speedNumber = speed;
            levelNumber = level;
            introCountdown = 40;
            launchTimer = 30;
            paddleHalfWidth = 35;

            powerupTimer = 0;
            extraCounter = 0;
            // Speed mode narrows the paddle by 5 every ten levels, at most 20: level 25 cuts 10,
            // leaving a half width of 25.
            if (gameMode == MODE_SPEED) {
                int widthCut = levelNumber / 10 * 5;

                if (widthCut > 20) {
                    widthCut = 20;
                }
                paddleHalfWidth = 35 - widthCut;
            }
            // Score and lives reset only when the game starts at level 1.
            if (levelNumber == 1) {
                score = 0;
                lives = 3;
                if (mode == 1) {
                    lives = 3;
                }
            }
            int levelToLoad = levelNumber;
            resetObjects();
            objCursor = 0;
            tileCursor = 0;

            if (mode == MODE_JOURNEY) {
                String s = new StringBuffer().append("lev").append(levelNumber).append(".lvl").toString();
                loadLevelFile(s);
            }
            if (mode == MODE_TIMETRIAL) {
                spawnObject(-70, -70, (byte) 0, (byte) 0); // off-screen block, the level is never cleared
            }
            if (mode == MODE_SPEED) {
                // Speed mode reuses ten layouts, choosing one by the last digit of the level.
                String s = new StringBuffer().append("sp3l").append(levelToLoad % 10).append(".lvl").toString();
                loadLevelFile(s);
            }
            // Odd and even levels use different backgrounds; paint picks the matching tileset by
            // the same parity.
            if (levelToLoad % 2 == 0) {
                loadLevelGrid("hg240x294_2.lvl");
            } else {
                loadLevelGrid("hg240x294_1.lvl");
            }
            bonusCountA = 0;
            bonusCountB = 0;
            bonusATriggered = 0;
            bonusBTriggered = 0;

            // Counts the bumpers of each bonus group, so the bonus fires once all of a group are
            // lit.
            for (int a3 = 0; a3 < maxObjects; ++a3) {
                if (objKind[a3] == KIND_BUMPER && objType[a3] == 5) {
                    bonusCountA++;
                }
                if (objKind[a3] == KIND_BUMPER && objType[a3] == 6) {
                    bonusCountB++;
                }
            }
            unusedCounter = 0;
            typeACount = 0;
            bonusTimerA = 0;
            typeBCount = 0;
            bonusTimerB = 0;
            paddleX = centerX;
            paddleY = screenHeight - 25;
            paddleVelocity = 0;
            paddleXFixed = paddleX * 10000;

            markTilesDirty(false);
        }
        markTilesDirty(true);
        hudDirty = true;
        state = STATE_GAME;
    }

    /**
     * Changes the half width and keeps it in 15-60: 25 - 5 gives 20, 20 + 50 is limited to 60.
     */
    private static void adjustPaddleWidth(int delta) {
        paddleHalfWidth += delta;
        if (paddleHalfWidth < 15) {
            paddleHalfWidth = 15;
        }
        if (paddleHalfWidth > 60) {
            paddleHalfWidth = 60;
        }
    }

    /**
     * Sets the redraw flag of every used tile; true forces the whole field to be repainted.
     */
    private void markTilesDirty(boolean value) {
        for (int a = 0; a < maxTiles; ++a) {
            if (tileColumn[a] > -1) {
                tileDirty[a] = value;
            }
        }
    }

    /**
     * Marks every tile overlapping the box from x - w to x + w and y - h to y + h;
     * markTilesNear(100, 50, 20, 20) covers x 80-120 and y 30-70.
     */
    private void markTilesNear(int x, int y, int w, int h) {
        for (int i = 0; i < maxTiles; ++i) {
            if (tileColumn[i] > -1) {
                if (x + w > tilePosX[i]) {
                    if (y + h > tilePosY[i]) {
                        if (x - w < tilePosX[i] + 16) {
                            if (y - h < tilePosY[i] + 16) {
                                tileDirty[i] = true;
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Removes an object with an explosion, redraws the background under it and frees its slot,
     * which scores 50 in game.
     */
    private void removeObject(int index) {
        spawnEffect(objPosX[index], objPosY[index], 0); // explosion
        markTilesNear(objPosX[index], objPosY[index], 20, 20);
        resetObject(index);
    }

    /**
     * false hides every object at once; true does not show them yet but starts the 20-frame
     * release delay after which run shows them. Both repaint the whole field.
     */
    private void setObjectsVisible(boolean value) {
        if (!value) {
            for (int obj = 0; obj < maxObjects; obj++) {
                if ((objKind[obj]) > (-1)) {
                    objVisible[obj] = value;
                }
            }

            for (int a = 0; a < maxTiles; ++a) {
                if (tileRow[a] > -1) {
                    tileDirty[a] = true;
                }
            }
        } else {
            ballReleaseTimer = 20;
        }
        markTilesDirty(true);
    }

    /**
     * Flags the HUD so the new score is drawn.
     */
    private static void addScore(int points) {
        hudDirty = true;
        score += points;
    }

    /**
     * Parks every normal ball at the paddle centre; rockets keep flying.
     */
    private void resetBallFlying() {
        for (int a = 0; a < maxBalls; ++a) {
            if (ballType[a] == 1) {
                ballFlying[a] = 0;
                ballOffset[a] = 0;
            }
        }
    }

    /**
     * In game it repaints only dirty background tiles, then every moving element, the HUD when
     * flagged and the overlays; menu screens are drawn only when needsRepaint is set.
     */
    public final void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.setClip(0, 0, screenWidth, screenHeight);
        // The splash timer advances per paint, so the splash lasts 30 paints.
        if (this.state == STATE_SPLASH) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(splashImage, centerX - splashImage.getWidth() / 2, (screenHeight - splashImage.getHeight()) / 2, 0);
            if (introTimer < 30) {
                introTimer++;
            } else {
                changeState(STATE_MAIN);
            }
        }
        if (this.state == STATE_GAME) {
            for (int a = 0; a < this.maxTiles; ++a) {
                if (this.tileColumn[a] > -1) {
                    // Copies the tile's 16-pixel cell by clipping to it and shifting the tileset
                    // by column and row times 16.
                    if (this.tileDirty[a]) {
                        g.setClip(this.tilePosX[a], this.tilePosY[a], 16, 16);
                        if (this.levelNumber % 2 == 1) {
                            g.drawImage(this.tileset1Image, this.tilePosX[a] - 16 * this.tileColumn[a], this.tilePosY[a] - 16 * this.tileRow[a], 0);
                        } else {
                            g.drawImage(this.tileset2Image, this.tilePosX[a] - 16 * this.tileColumn[a], this.tilePosY[a] - 16 * this.tileRow[a], 0);
                        }
                        this.tileDirty[a] = false;
                    }
                }
            }
            g.setClip(0, 0, screenWidth, screenHeight);
            // Draws the paddle from two clipped parts of one image: its left part, then a 15-pixel
            // right end. For half widths below 35 the image is placed so its columns 55-69 fill
            // that end; at 25 the left part is 35 pixels wide.
            if (this.paddleHalfWidth < 35) {
                g.setClip(this.paddleX - this.paddleHalfWidth, this.paddleY, (this.paddleHalfWidth << 1) - 15, 11);
                g.drawImage(this.panelImage, this.paddleX - this.paddleHalfWidth, this.paddleY, 0);
                g.setClip(this.paddleX + this.paddleHalfWidth - 15, this.paddleY, 15, 11);
                g.drawImage(this.panelImage, this.paddleX + this.paddleHalfWidth - 70, this.paddleY, 0);
            } else {
                g.setClip(this.paddleX - this.paddleHalfWidth, this.paddleY, 55, 11);
                g.drawImage(this.panelImage, this.paddleX - this.paddleHalfWidth, this.paddleY, 0);
                g.setClip(this.paddleX + 35 - 15 - (this.paddleHalfWidth - 35), this.paddleY, 15 + (this.paddleHalfWidth << 1), 11);
                g.drawImage(this.panelImage, this.paddleX - 70 + this.paddleHalfWidth, this.paddleY, 0);
            }
            g.setClip(0, 0, screenWidth, screenHeight);
            // The sticky overlay is repeated one pixel apart across the paddle, leaving 8 pixels
            // at each end.
            if (this.powerupTimer > 0) {
                for (int w = this.paddleX - this.paddleHalfWidth + 8; w < this.paddleX + this.paddleHalfWidth - 8; w++) {
                    g.drawImage(this.glueImage, w, this.paddleY + 1, 0);
                }
            }
            // Level 1, a door touched without the key, is not drawn as open.
            if (this.rightDoorLevel > 1) {
                g.drawImage(this.doorRightImage, 215, 142, 0);
            }
            if (this.leftDoorLevel > 1) {
                g.drawImage(this.doorLeftImage, 7, 142, 0);
            }
            if (this.topDoorLevel > 1) {
                g.drawImage(this.doorTopImage, this.centerX - 11, 26, 0);
            }
            // During the safety bonus the balls show only in two frames out of four.
            if ((this.safetyTimer > 0 && this.frameCounter % 4 < 2) || this.safetyTimer == 0) {
                for (int ba = 0; ba < this.maxBalls; ++ba) {
                    if (this.ballType[ba] > -1) {
                        if (this.ballType[ba] == 1) {
                            g.drawImage(this.ballImage, this.ballX[ba] - 5, this.ballY[ba] - 5, 0);
                        }
                        if (this.ballType[ba] == 2) {
                            g.drawImage(this.rocketImage, this.ballX[ba] - 13, this.ballY[ba] - 3, 0);
                            g.drawImage(this.rocketFlameImage, this.ballX[ba] - 11, this.ballY[ba] + this.frameCounter % 3, 0);
                        }
                    }
                }
            }
            int c = 0;
            for (int ef = 0; ef < this.maxEffects; ++ef) {
                if (this.effectFrame[ef] > -1) {
                    // Explosion images are drawn further up and left than scratch images.
                    if (this.effectFrame[ef] < 4) {
                        g.drawImage(this.explosionImages[this.effectFrame[ef]], this.effectX[ef] - 6 + c - 11, this.effectY[ef] - 5 + c - 11, 0);
                    } else {
                        g.drawImage(this.explosionImages[this.effectFrame[ef]], this.effectX[ef] - 10 + c, this.effectY[ef] - 8 + c, 0);
                    }

                }
            }
            // Objects are drawn every frame over the freshly restored tiles.
            for (int ob = 0; ob < this.maxObjects; ++ob) {
                if (this.objType[ob] > -1) {
                    if (this.objVisible[ob]) {
                        if (this.objKind[ob] == KIND_STONE) {
                            g.drawImage(this.blockImages[this.objType[ob]], this.objPosX[ob] - 11, this.objPosY[ob] - 11, 0);
                        }
                        if (this.objKind[ob] == KIND_BUMPER) {
                            int yOff = 0;
                            if (this.objType[ob] == 13) {
                                yOff = 1;
                            }
                            g.drawImage(this.blockImages[this.objType[ob] + 11], this.objPosX[ob] - 4 + c - 11, this.objPosY[ob] - 4 + c - 11 + yOff, 0);
                        }
                        // The appearing animation shows explosion images 3, 2, 1, 0 in turn before
                        // the sprite.
                        if (this.objKind[ob] == KIND_SKULL) {
                            if (this.objAnimFrames[ob] == 1) {
                                g.drawImage(this.explosionImages[3], this.objPosX[ob] - 5 + c - 11, this.objPosY[ob] - 5 + c - 11, 0);
                            } else if (this.objAnimFrames[ob] == 2) {
                                g.drawImage(this.explosionImages[2], this.objPosX[ob] - 5 + c - 11, this.objPosY[ob] - 5 + c - 11, 0);
                            } else if (this.objAnimFrames[ob] == 3) {
                                g.drawImage(this.explosionImages[1], this.objPosX[ob] - 5 + c - 11, this.objPosY[ob] - 5 + c - 11, 0);
                            } else if (this.objAnimFrames[ob] == 4) {
                                g.drawImage(this.explosionImages[0], this.objPosX[ob] - 5 + c - 11, this.objPosY[ob] - 5 + c - 11, 0);
                            } else if (this.objAnimFrames[ob] == 5) {
                                g.drawImage(this.blockImages[this.objType[ob] + 25], this.objPosX[ob] - 3 + c - 11, this.objPosY[ob] - 3 + c - 11, 0);
                            }
                        }
                        if (this.objKind[ob] == KIND_GHOST) {
                            if (this.objAnimFrames[ob] == 1) {
                                g.drawImage(this.explosionImages[3], this.objPosX[ob] - 5 + c - 11, this.objPosY[ob] - 5 + c - 11, 0);
                            } else if (this.objAnimFrames[ob] == 2) {
                                g.drawImage(this.explosionImages[2], this.objPosX[ob] - 5 + c - 11, this.objPosY[ob] - 5 + c - 11, 0);
                            } else if (this.objAnimFrames[ob] == 3) {
                                g.drawImage(this.explosionImages[1], this.objPosX[ob] - 5 + c - 11, this.objPosY[ob] - 5 + c - 11, 0);
                            } else if (this.objAnimFrames[ob] == 4) {
                                g.drawImage(this.explosionImages[0], this.objPosX[ob] - 5 + c - 11, this.objPosY[ob] - 5 + c - 11, 0);
                            } else if (this.objAnimFrames[ob] == 5) {
                                g.drawImage(this.blockImages[this.objType[ob] + 31], this.objPosX[ob] - 3 + c - 11, this.objPosY[ob] - 3 + c - 11, 0);
                            }
                        }

                        this.objDirty[ob] = false;
                    }
                }
            }
            // Bonuses blink every three frames.
            for (int i1 = 0; i1 < this.maxBonuses; ++i1) {
                if (this.bonusKind[i1] > -1) {
                    g.drawImage(this.extraImages[this.bonusKind[i1]], this.bonusX[i1] - 11, this.bonusY[i1] - 11, 0);
                    if (this.frameCounter % 6 < 3) {
                        g.drawImage(this.blinkImage, this.bonusX[i1] - 1 - 11, this.bonusY[i1] - 1 - 11, 0);
                    }
                }
            }
            // The HUD shows score, level, lives and key, or the rocket count during ammo pickup
            // outside a skull round, or the status message; lives are spaced 13 pixels, 11 above
            // five.
            if (this.hudDirty) {
                g.fillRect(0, 0, screenWidth, 16);
                if (this.statusMessageTimer == 0) {
                    if (this.ammo == 0 || this.extraCounter > 0) {
                        drawText(g, new StringBuffer().append(this.score).append("").toString(), screenWidth - 4, 1, 1, 1);
                        drawText(g, new StringBuffer().append(this.messages[73]).append(this.levelNumber).toString(), this.centerX, 1, 3, 1);
                        int a = 13;
                        if (this.lives > 5) {
                            a = 11;
                        }
                        for (int k = 0; k < this.lives; k++) {
                            g.drawImage(this.ballImage, a * k + 2, 3, 0);
                        }
                        if (this.hasKey) {
                            g.drawImage(this.keyImage, this.centerX - 50, 2, 0);
                        }
                    } else {
                        drawText(g, new StringBuffer().append(this.messages[87]).append(this.ammo).toString(), this.centerX, 1, 3, 1);
                    }
                } else {
                    drawText(g, this.statusMessage, this.centerX, 1, 3, 1);
                }
                this.hudDirty = false;
            }
            // Texts shown while the top door is opening and releasing skulls.
            if (this.topDoorState > 0 && this.topDoorState < 15) {
                drawText(g, this.messages[83], this.centerX, 140, 3, 2);
                drawText(g, this.messages[84], this.centerX, 170, 3, 1);
                drawText(g, this.messages[85], this.centerX, 183, 3, 1);
                drawText(g, this.messages[86], this.centerX, 196, 3, 1);
            }
            // During the first 20 intro frames the banner moves up 20 pixels per paint; the HUD is
            // redrawn because the banner crosses it.
            if (this.introCountdown > 20) {
                this.bannerY -= 20;
                g.drawImage(this.spearImage, -6, this.bannerY, 0);
                g.drawImage(this.inlayImage, 15, this.bannerY, 0);
                g.drawImage(this.spearImage, 68, this.bannerY, 0);
                g.drawImage(this.inlayImage, 89, this.bannerY, 0);
                g.drawImage(this.spearImage, 142, this.bannerY, 0);
                g.drawImage(this.inlayImage, 163, this.bannerY, 0);
                g.drawImage(this.spearImage, 216, this.bannerY, 0);
                g.drawImage(this.inlayImage, 237, this.bannerY, 0);
                g.drawImage(this.spearImage, 290, this.bannerY, 0);
                this.hudDirty = true;
            }
            if (this.introCountdown > 0 && this.introCountdown < 20) {
                g.drawImage(this.getReadyImage, this.centerX - this.getReadyImage.getWidth() / 2, 130, 0);
            }
            // The first 29 transition frames flash white every three frames with a lightning
            // image; later frames show the bonus texts of the current mode.
            if (this.stageTransitionTimer > 0) {
                if (this.stageTransitionTimer < 30) {
                    if (this.frameCounter % 6 < 3) {
                        g.setColor(255, 255, 255);
                        g.fillRect(0, 16, screenWidth, this.screenHeight);
                    }
                    if (this.frameCounter % 2 < 1) {
                        g.drawImage(this.blitzImages[this.frameCounter % 2], this.frameCounter * this.frameCounter % screenWidth, 0, 0);
                    }
                }
                if (this.gameMode == 1 && this.stageTransitionTimer > 15) {
                    g.drawImage(this.bonusImage, this.centerX - this.bonusImage.getWidth() / 2, 100, 0);
                    if (this.bonusType == 2) {
                        drawText(g, this.messages[78], this.centerX, 170, 3, 1);
                        drawText(g, this.messages[79], this.centerX, 190, 3, this.frameCounter / 4 % 2 + 1);
                    }
                    if (this.bonusType == 3) {
                        drawText(g, this.messages[80], this.centerX, 170, 3, 1);
                        drawText(g, this.messages[81], this.centerX, 190, 3, 2);
                        drawText(g, this.messages[82], this.centerX, 210, 3, 2);
                    }
                }
                if (this.gameMode == 2 && this.stageTransitionTimer > 15) {
                    drawText(g, this.messages[74], this.centerX, 210, 3, this.frameCounter / 4 % 2 + 1);
                    drawText(g, this.messages[75], this.centerX, 230, 3, 2);
                }
            }
            if (this.lostGame) {
                g.drawImage(this.gameOverImage, this.centerX - this.gameOverImage.getWidth() / 2, 130, 0);
                drawText(g, this.messages[76], this.centerX, 180, 3, 1);
                drawText(g, new StringBuffer().append(this.score).append(this.messages[77]).toString(), this.centerX, 200, 3, 1);
            }

            // On completion the banner slides down and stops at its starting height; the texts
            // differ after level 25.
            if (this.levelComplete) {
                if (this.completeTimer > 0) {
                    this.bannerY += 20;
                    if (this.bannerY > screenHeight - this.spearImage.getHeight() + 60) {
                        this.bannerY = screenHeight - this.spearImage.getHeight() + 60;
                    }
                    g.drawImage(this.spearImage, -6, this.bannerY, 0);
                    g.drawImage(this.inlayImage, 15, this.bannerY, 0);
                    g.drawImage(this.spearImage, 68, this.bannerY, 0);
                    g.drawImage(this.inlayImage, 89, this.bannerY, 0);
                    g.drawImage(this.spearImage, 142, this.bannerY, 0);
                    g.drawImage(this.inlayImage, 163, this.bannerY, 0);
                    g.drawImage(this.spearImage, 216, this.bannerY, 0);
                    g.drawImage(this.inlayImage, 237, this.bannerY, 0);
                    g.drawImage(this.spearImage, 290, this.bannerY, 0);
                }
                if (this.completeTimer > 10) {
                    if (this.levelNumber < 25) {
                        drawText(g, this.messages[71], this.centerX, 160, 3, this.frameCounter / 4 % 2 + 1);
                        g.drawImage(this.greatImage, this.centerX - this.greatImage.getWidth() / 2, 90, 0);
                        drawText(g, this.messages[72], this.centerX, 200, 3, 1);
                        drawText(g, new StringBuffer().append(this.messages[73]).append(this.levelNumber + 1).toString(), this.centerX, 220, 3, 1);
                    } else {
                        drawText(g, this.messages[71], this.centerX, 160, 3, this.frameCounter / 4 % 2 + 1);
                        g.drawImage(this.greatImage, this.centerX - this.greatImage.getWidth() / 2, 90, 0);
                        drawText(g, this.messages[91], this.centerX, 180, 3, 1);
                        drawText(g, new StringBuffer().append(this.messages[92]).append(this.levelNumber + 1).toString(), this.centerX, 220, 3, 1);
                    }
                }
            }
            for (int a = 0; a < this.maxTexts; ++a) {
                if (this.textTimer[a] > -1) {
                    drawText(g, this.textMessages[a], this.textX[a], this.textY[a] - 4, 3, 1);
                }
            }
            g.drawImage(this.menuArrowImage, 222, 281, 0);
        }

        // Menu screens draw over the title image; message 69 appears on most screens while a level
        // can be resumed.
        if (this.needsRepaint) {
            if (this.state != STATE_GAME && this.state != STATE_SPLASH) {
                g.drawImage(this.titleImage, 0, 0, 0);
                if (this.state != STATE_MAIN || this.canContinue) {
                    g.drawImage(this.menuArrowImage, 222, 281, 0);
                }
                if (this.state != STATE_SPLASH && this.state != STATE_HELP && this.state != STATE_MODE && this.state != STATE_LANGUAGE
                        && this.canContinue) {
                    drawText(g, this.messages[69], this.centerX, 5, 3, 2);
                }
            }
            // The menu without Continue lists four items at highlights 2-5; with Continue it lists
            // five at 1-5.
            if (this.state == STATE_MAIN) {
                if (this.introPhase != 1) {
                    if (!this.canContinue) {
                        this.menuOffset = 129;
                        drawText(g, this.messages[61], this.centerX, 50 + this.menuOffset, 3, this.menuIndex == 2 ? 2 : 1);
                        drawText(g, this.messages[62], this.centerX, 63 + this.menuOffset, 3, this.menuIndex == 3 ? 2 : 1);
                        drawText(g, this.messages[63], this.centerX, 76 + this.menuOffset, 3, this.menuIndex == 4 ? 2 : 1);
                        drawText(g, this.messages[65], this.centerX, 89 + this.menuOffset, 3, this.menuIndex == 5 ? 2 : 1);
                        if (messageTimer > 0) {
                            drawText(g, this.messages[67], this.centerX, 30 + this.menuOffset, 3, 2);
                        }
                    } else {
                        this.menuOffset = 120;
                        drawText(g, this.messages[60], this.centerX, 50 + this.menuOffset, 3, this.menuIndex == 1 ? 2 : 1);
                        drawText(g, this.messages[61], this.centerX, 63 + this.menuOffset, 3, this.menuIndex == 2 ? 2 : 1);
                        drawText(g, this.messages[62], this.centerX, 76 + this.menuOffset, 3, this.menuIndex == 3 ? 2 : 1);
                        drawText(g, this.messages[63], this.centerX, 89 + this.menuOffset, 3, this.menuIndex == 4 ? 2 : 1);
                        drawText(g, this.messages[66], this.centerX, 102 + this.menuOffset, 3, this.menuIndex == 5 ? 2 : 1);
                        if (this.messageTimer > 0) {
                            drawText(g, this.messages[67], this.centerX, 30 + this.menuOffset, 3, 2);
                        }
                    }
                    drawText(g, this.messages[68], this.centerX, 309, 3, 2);
                }
            } else if (this.state != STATE_GAMEOVER && this.state != STATE_MESSAGE) {
                // Shows lines (page - 1) * 17 to page * 17 - 1; a line starting with a space is
                // centred and highlighted.
                if (this.state == STATE_HELP) {
                    g.setColor(0, 0, 0);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    drawText(g, this.messages[44], this.centerX, 5, 3, 2);
                    this.menuOffset = 18;
                    g.drawImage(this.menuArrowImage, 222, 281, 0);
                    for (int a = 0; a < 17; a++) {
                        String s = this.helpTexts[a + (this.pageNumber - 1) * 17];
                        int c = 1;
                        int b = 0; // Align left
                        int x = 21;
                        if (s.length() > 0) {
                            if (s.charAt(0) == ' ') {
                                c = 2;
                                b = 3;
                                x = this.centerX;
                            }
                        }
                        drawText(g, s, x, 20 + a * 12 + this.menuOffset, b, c);
                    }
                    if (this.pageNumber > 1) {
                        if (this.navDirection == 1) {
                            drawText(g, "<<", 40, 281, 0, 2);
                        } else {
                            drawText(g, "<<", 40, 281, 0, 1);
                        }
                    }
                    drawText(g, new StringBuffer().append(this.messages[45]).append(" ").append(this.pageNumber).toString(), this.centerX, 281, 3, 1);
                    if (this.pageNumber < 7) {
                        if (this.navDirection == 2) {
                            drawText(g, ">>", 200, 281, 1, 2);
                        } else {
                            drawText(g, ">>", 200, 281, 1, 1);
                        }
                    }
                } else if (this.state == STATE_OPTIONS) {
                    this.menuOffset = 97;
                    drawText(g, this.messages[46], this.centerX, 160, 3, 1);
                    drawText(g, this.messages[48], 23, 93 + this.menuOffset, 0, this.menuIndex == 1 ? 2 : 1);
                    drawText(g, this.messages[50], 23, 106 + this.menuOffset, 0, this.menuIndex == 2 ? 2 : 1);
                    if (this.musicOn) {
                        drawText(g, this.messages[51], 216, 93 + this.menuOffset, 1, this.menuIndex == 1 ? 2 : 1);
                    } else {
                        drawText(g, this.messages[52], 216, 93 + this.menuOffset, 1, this.menuIndex == 1 ? 2 : 1);
                    }
                    if (this.languageIndex == -1) {
                        drawText(g, this.messages[53], 216, 106 + this.menuOffset, 1, this.menuIndex == 2 ? 2 : 1);
                    } else {
                        drawText(g, this.messages[54], 216, 106 + this.menuOffset, 1, this.menuIndex == 2 ? 2 : 1);
                    }

                    drawText(g, this.messages[56], 23, 119 + this.menuOffset, 0, this.menuIndex == 3 ? 2 : 1);
                    drawText(g, this.messages[44], 23, 132 + this.menuOffset, 0, this.menuIndex == 4 ? 2 : 1);
                    drawText(g, this.messages[55], 23, 145 + this.menuOffset, 0, this.menuIndex == 5 ? 2 : 1);
                } else if (this.state == STATE_MODE) {
                    drawText(g, this.messages[4], this.centerX, 150, 3, 2);
                    if (this.modeMenuIndex == 1) {
                        drawText(g, this.messages[0], this.centerX, 180, 3, 2);
                        drawText(g, this.messages[5], this.centerX, 200, 3, 1);
                        drawText(g, this.messages[6], this.centerX, 213, 3, 1);
                    }
                    if (this.modeMenuIndex == 2) {
                        drawText(g, this.messages[3], this.centerX, 175, 3, 1);
                        drawText(g, this.messages[1], this.centerX, 190, 3, 1);
                        drawText(g, this.messages[8], this.centerX, 210, 3, 1);
                        drawText(g, this.messages[9], this.centerX, 223, 3, 1);
                    }
                    if (this.modeMenuIndex == 3) {
                        drawText(g, this.messages[3], this.centerX, 175, 3, 1);
                        drawText(g, this.messages[2], this.centerX, 190, 3, 1);
                        drawText(g, this.messages[11], this.centerX, 210, 3, 1);
                        drawText(g, this.messages[12], this.centerX, 223, 3, 1);
                    }
                    if (this.navDirection == 1) {
                        drawText(g, "<<", 40, 281, 0, 2);
                        drawText(g, ">>", 200, 281, 1, 1);
                    } else {
                        drawText(g, "<<", 40, 281, 0, 1);
                        drawText(g, ">>", 200, 281, 1, 2);
                    }
                    drawText(g, this.messages[14], this.centerX, 281, 3, this.frameCounter % 4 / 2 + 1);
                } else if (this.state == STATE_SPEED) {
                    drawText(g, this.messages[15], this.centerX, 150, 3, 2);
                    if (this.speedMenuIndex == 1) {
                        drawText(g, this.messages[16], this.centerX, 180, 3, 2);
                        drawText(g, this.messages[17], this.centerX, 200, 3, 1);
                        drawText(g, this.messages[18], this.centerX, 213, 3, 1);
                    }
                    if (this.speedMenuIndex == 2) {
                        drawText(g, this.messages[21], this.centerX, 180, 3, 2);
                        drawText(g, this.messages[17], this.centerX, 200, 3, 1);
                        drawText(g, this.messages[19], this.centerX, 213, 3, 1);
                    }
                    if (this.speedMenuIndex == 3) {
                        drawText(g, this.messages[22], this.centerX, 180, 3, 2);
                        drawText(g, this.messages[17], this.centerX, 200, 3, 1);
                        drawText(g, this.messages[20], this.centerX, 213, 3, 1);
                    }
                    if (this.navDirection == 1) {
                        drawText(g, "<<", 40, 281, 0, 2);
                        drawText(g, ">>", 200, 281, 1, 1);
                    } else {
                        drawText(g, "<<", 40, 281, 0, 1);
                        drawText(g, ">>", 200, 281, 1, 2);
                    }
                    drawText(g, this.messages[23], this.centerX, 281, 3, this.frameCounter % 4 / 2 + 1);
                } else if (this.state == STATE_ABOUT) {
                    drawText(g, this.messages[55], this.centerX, 160, 3, 2);
                    this.menuOffset = 120;
                    drawText(g, this.messages[24], this.centerX, 60 + this.menuOffset, 3, 1);
                    drawText(g, this.messages[25], this.centerX, 75 + this.menuOffset, 3, 1);
                    drawText(g, this.messages[26], this.centerX, 90 + this.menuOffset, 3, 1);
                    drawText(g, this.messages[27], this.centerX, 110 + this.menuOffset, 3, 2);
                    drawText(g, this.messages[28], this.centerX, 125 + this.menuOffset, 3, 1);
                    drawText(g, this.messages[29], this.centerX, 140 + this.menuOffset, 3, 1);
                } else if (this.state == STATE_HIGHSCORE) {
                    int modeMessage = 0;
                    int speedMessage = 16;
                    if (this.pageNumber % 3 == 1) {
                        speedMessage = 21;
                    }
                    if (this.pageNumber % 3 == 2) {
                        speedMessage = 22;
                    }
                    if (this.pageNumber > 2) {
                        modeMessage = 1;
                    }
                    if (this.pageNumber > 5) {
                        modeMessage = 2;
                    }
                    drawText(g, this.messages[31], this.centerX, 150, 3, 2);
                    drawText(g, this.messages[modeMessage], this.centerX, 175, 3, 1);
                    drawText(g, this.messages[speedMessage], this.centerX, 187, 3, 1);

                    this.menuOffset = 160;
                    drawText(g, new StringBuffer().append("1. ").append(this.highscoreLabels[this.pageNumber * 3 + 0]).toString(), 20, 60 + this.menuOffset, 0, 1);
                    drawText(g, new StringBuffer().append("").append(this.highscores[this.pageNumber * 3 + 0]).toString(), 220, 60 + this.menuOffset, 1, 1);
                    drawText(g, new StringBuffer().append("2. ").append(this.highscoreLabels[this.pageNumber * 3 + 1]).toString(), 20, 76 + this.menuOffset, 0, 1);
                    drawText(g, new StringBuffer().append("").append(this.highscores[this.pageNumber * 3 + 1]).toString(), 220, 76 + this.menuOffset, 1, 1);
                    drawText(g, new StringBuffer().append("3. ").append(this.highscoreLabels[this.pageNumber * 3 + 2]).toString(), 20, 92 + this.menuOffset, 0, 1);
                    drawText(g, new StringBuffer().append("").append(this.highscores[this.pageNumber * 3 + 2]).toString(), 220, 92 + this.menuOffset, 1, 1);

                    if (this.navDirection == 1) {
                        drawText(g, "<<", 40, 281, 0, 2);
                    } else {
                        drawText(g, "<<", 40, 281, 0, 1);
                    }
                    if (this.navDirection == 2) {
                        drawText(g, ">>", 200, 281, 1, 2);
                    } else {
                        drawText(g, ">>", 200, 281, 1, 1);
                    }

                } else if (this.state == STATE_HIGHSCORE_ENTRY) {
                    int modeMessage = 0;
                    int speedMessage = 16;
                    if (this.pageNumber % 3 == 1) {
                        speedMessage = 21;
                    }
                    if (this.pageNumber % 3 == 2) {
                        speedMessage = 22;
                    }
                    if (this.pageNumber > 2) {
                        modeMessage = 1;
                    }
                    if (this.pageNumber > 5) {
                        modeMessage = 2;
                    }
                    drawText(g, this.messages[32], this.centerX, 150, 3, 1);
                    drawText(g, this.messages[modeMessage], this.centerX, 170, 3, 1);
                    drawText(g, this.messages[speedMessage], this.centerX, 185, 3, 1);

                    // Character ff is centred at 77 + 12 * ff pixels; blanks show as '_', and the
                    // edited one is highlighted with an arrow above and below.
                    this.menuOffset = 70;

                    for (int ff = 0; ff < this.nameLength; ff++) {
                        int xx = this.centerX - 36 + ff * 12 - 7;
                        char ch;
                        if (this.highscoreNames[this.scoreSlot][ff] == ' ') {
                            ch = '_';
                        } else {
                            ch = this.highscoreNames[this.scoreSlot][ff];
                        }
                        if (this.highscoreCursor == ff) {

                            drawText(g, new StringBuffer().append("").append(ch).toString(), xx, 220, 3, 2);
                            g.drawImage(this.menuArrow2Image, xx - 4, 213, 0);
                            g.drawImage(this.menuArrowImage, xx - 4, 233, 0);
                        } else {
                            drawText(g, new StringBuffer().append("").append(ch).toString(), xx, 220, 3, 1);
                        }
                    }
                } else if (this.state == STATE_LANGUAGE) {
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    drawText(g, this.messages[39], this.centerX, 140, 3, this.menuIndex == 1 ? 2 : 1);
                    drawText(g, this.messages[40], this.centerX, 160, 3, this.menuIndex == 2 ? 2 : 1);
                } else if (this.state == STATE_SOUND) {
                    g.setColor(0, 0, 0);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    drawText(g, this.messages[37], this.centerX, 115, 3, 1);
                    drawText(g, this.messages[38], this.centerX, 130, 3, 1);
                    drawText(g, this.messages[41], this.centerX, 160, 3, this.menuIndex == 1 ? 2 : 1);
                    drawText(g, this.messages[42], this.centerX, 175, 3, this.menuIndex == 2 ? 2 : 1);
                }
            }
            // Cleared after drawing so menu screens are drawn again only when something changes.
            this.needsRepaint = false;
        }
    }

}
