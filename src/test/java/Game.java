import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the game's MIDlet in MicroEmulator's headless launcher and reaches into its canvas. */
final class Game {

    /**
     * Key codes passed unchanged to the canvas's keyPressed and keyReleased.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_RIGHT = -7;
    static final int GAME = 1, MAIN = 2, HELP = 4, OPTIONS = 5, MODE = 8, SPEED = 18, ABOUT = 9, HIGHSCORES = 11,
            ENTRY = 12, LANGUAGE = 13, SOUND = 30;

    final MIDlet midlet;
    final Displayable canvas;

    private Game(MIDlet midlet, Displayable canvas) {
        this.midlet = midlet;
        this.canvas = canvas;
    }

    /** Removes the record stores that MicroEmulator's file store keeps under user.home. */
    static void clearStore() {
        // listFiles gives null for a missing folder, as before the first run. Only files inside
        // suite- folders are deleted; the folders themselves stay.
        File[] suites = new File(System.getProperty("user.home"), ".microemulator").listFiles();
        for (int i = 0; suites != null && i < suites.length; i++) {
            File[] stores = suites[i].listFiles();
            for (int j = 0; suites[i].getName().startsWith("suite-") && stores != null && j < stores.length; j++) {
                stores[j].delete();
            }
        }
    }

    /** Starts the MIDlet on the record store that the last run left. */
    static Game start() throws Exception {
        // An instance from an earlier start may still be current, so only a different MIDlet
        // counts as the new one.
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] {"--rms", "file", "--appclasspath", "target/classes", "CreepyBreakoutCastle"});
        // Polls up to 200 times 50 ms, 10 s. Classes are matched by name, so the tests need no
        // compile-time reference to the game's classes.
        for (int i = 0; i < 200; i++) {
            MIDlet m = MIDletBridge.getCurrentMIDlet();
            if (m != null && m != before && m.getClass().getName().equals("CreepyBreakoutCastle")) {
                Displayable d = Display.getDisplay(m).getCurrent();
                if (d != null && d.getClass().getName().equals("BreakoutCanvas")) {
                    return new Game(m, d);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the MIDlet did not show its canvas");
    }

    /** A first run on a new record store: English, no music, up to the main menu. */
    static Game menu() throws Exception {
        // With the store gone, the game takes its first-run path through the language and sound
        // screens.
        clearStore();
        Game g = start();
        g.waitState(LANGUAGE);
        // DOWN then FIRE picks the second entry on each screen; StartTest checks that this gives
        // English with music off.
        g.press(DOWN);
        g.press(FIRE);
        g.waitState(SOUND);
        g.press(DOWN);
        g.press(FIRE);
        g.waitState(MAIN);
        return g;
    }

    /** From the main menu: New game, the mode (1 to 3) and the ball speed (1 to 3), until the ball lies on the paddle. */
    void newGame(int mode, int speed) throws Exception {
        // Main menu entry 2 is New game. The mode screen starts on mode 1, and each RIGHT moves
        // one mode further.
        choose(2, MODE);
        for (int m = 1; m < mode; m++) {
            press(RIGHT);
        }
        press(FIRE);
        waitState(SPEED);
        // The speed screen starts on 2, so one step left or right gives 1 or 3.
        if (speed != 2) {
            press(speed < 2 ? LEFT : RIGHT);
        }
        press(FIRE);
        waitState(GAME);
        waitFor("ball on the paddle", new Check() {
            public boolean ok() throws Exception {
                return ball() > -1;
            }
        });
    }

    static Game play(int mode, int speed) throws Exception {
        Game g = menu();
        g.newGame(mode, speed);
        return g;
    }

    /**
     * Only fields the canvas's own class declares are found, not inherited ones.
     */
    private Field field(String name) throws Exception {
        Field f = canvas.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    Object get(String name) throws Exception {
        return field(name).get(canvas);
    }

    int i(String name) throws Exception {
        return ((Integer) get(name)).intValue();
    }

    boolean b(String name) throws Exception {
        return ((Boolean) get(name)).booleanValue();
    }

    int[] ints(String name) throws Exception {
        return (int[]) get(name);
    }

    byte[] bytes(String name) throws Exception {
        return (byte[]) get(name);
    }

    String[] strings(String name) throws Exception {
        return (String[]) get(name);
    }

    void set(String name, Object value) throws Exception {
        field(name).set(canvas, value);
    }

    /**
     * A null type calls the method with no parameters. The call runs on the test thread, not the
     * game thread.
     */
    Object call(String method, Class type, Object arg) throws Exception {
        Method m = canvas.getClass().getDeclaredMethod(method, type == null ? new Class[0] : new Class[] {type});
        m.setAccessible(true);
        return m.invoke(canvas, type == null ? new Object[0] : new Object[] {arg});
    }

    int state() throws Exception {
        return i("state");
    }

    void hold(int keyCode) throws Exception {
        call("keyPressed", int.class, new Integer(keyCode));
    }

    void release(int keyCode) throws Exception {
        call("keyReleased", int.class, new Integer(keyCode));
    }

    /** Holds the key until the game loop has taken it (at most 5 s), then waits until that frame is over. */
    void press(int keyCode) throws Exception {
        hold(keyCode);
        // When lastKeyCode is back at 0, the loop has taken the key. The wait is capped at 200
        // times 25 ms, 5 s.
        for (int i = 0; i < 200 && i("lastKeyCode") != 0; i++) {
            Thread.sleep(25);
        }
        release(keyCode);
        Thread thread = (Thread) get("gameThread");
        // Waits for hasInput to clear, so the next press meets a fresh frame. It stops early if
        // the key ended the game thread.
        for (int i = 0; i < 200 && i("hasInput") != 0 && thread.isAlive(); i++) {
            Thread.sleep(25);
        }
    }

    /** Moves to a menu entry and chooses it. */
    void choose(int entry, int state) throws Exception {
        // The entry must exist in the current menu, or this loop never ends.
        while (i("menuIndex") != entry) {
            press(i("menuIndex") < entry ? DOWN : UP);
        }
        press(FIRE);
        waitState(state);
    }

    /** Holds the right soft key until the game pauses to the main menu (effects on screen delay it). */
    void pause() throws Exception {
        hold(SOFT_RIGHT);
        waitState(MAIN);
        release(SOFT_RIGHT);
    }

    interface Check {
        boolean ok() throws Exception;
    }

    void waitFor(String what, Check check) throws Exception {
        // 400 times 25 ms, about 10 s.
        for (int i = 0; i < 400; i++) {
            if (check.ok()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no " + what);
    }

    void waitState(final int state) throws Exception {
        waitFor("state " + state, new Check() {
            public boolean ok() throws Exception {
                return state() == state;
            }
        });
    }

    /** The first ball of type 1 (the ball, not a rocket), or -1. */
    int ball() throws Exception {
        int[] type = ints("ballType");
        for (int i = 0; i < type.length; i++) {
            if (type[i] == 1) {
                return i;
            }
        }
        return -1;
    }

    /** The first object of that kind and type, or -1. */
    int object(int kind, int type) throws Exception {
        // A free slot has objType -1. This method does not skip free slots, so it needs a type of
        // 0 or more.
        byte[] kinds = bytes("objKind");
        byte[] types = bytes("objType");
        for (int i = 0; i < types.length; i++) {
            if (types[i] == type && kinds[i] == kind) {
                return i;
            }
        }
        return -1;
    }

    int firstOfKind(int kind) throws Exception {
        byte[] kinds = bytes("objKind");
        byte[] types = bytes("objType");
        for (int i = 0; i < types.length; i++) {
            if (types[i] > -1 && kinds[i] == kind) {
                return i;
            }
        }
        return -1;
    }

    int count(int kind) throws Exception {
        int n = 0;
        byte[] kinds = bytes("objKind");
        byte[] types = bytes("objType");
        for (int i = 0; i < types.length; i++) {
            if (types[i] > -1 && kinds[i] == kind) {
                n++;
            }
        }
        return n;
    }

    /** Sets the ball in flight onto the object, as if it had flown there. */
    void throwBallAt(int object) throws Exception {
        // Positions are fixed-point at 10000 per pixel: an object at x 50 gives 500000. A type-1
        // ball must exist, or ball() is -1 and the index throws.
        int ball = ball();
        ints("ballFlying")[ball] = 1;
        ints("ballFixedX")[ball] = ints("objPosX")[object] * 10000;
        ints("ballFixedY")[ball] = ints("objPosY")[object] * 10000;
    }

    /** Moves the paddle to the left wall and lets the ball fall at the right, as a missed ball does. */
    void missBall() throws Exception {
        hold(LEFT);
        waitFor("the paddle at the left wall", new Check() {
            public boolean ok() throws Exception {
                return i("paddleX") <= 13;
            }
        });
        release(LEFT);
        int ball = ball();
        // With the paddle at the left wall, a ball at x 200 falling at velocity 20000 cannot be
        // caught.
        ints("ballFlying")[ball] = 1;
        ints("ballFixedX")[ball] = 200 * 10000;
        ints("ballFixedY")[ball] = 260 * 10000;
        ints("ballVelY")[ball] = 20000;
    }

    /** Ends the game thread as Exit does, so that the next test starts on its own. */
    void stop() throws Exception {
        set("quitRequested", Boolean.TRUE);
        ((Thread) get("gameThread")).join(5000);
    }
}
