/*
 * Builds the breakout canvas on the first start only. It then shows the canvas and starts its
 * thread. Pausing the app forwards to the canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class CreepyBreakoutCastle extends MIDlet {

    private BreakoutCanvas canvas;

    protected void startApp() {
        // The null check keeps a resume after a pause from creating a new game.
        if (canvas == null) {
            canvas = new BreakoutCanvas(this);
            canvas.initGame();
            Display.getDisplay(this).setCurrent(canvas);
            canvas.startThread();
        }
    }

    protected void pauseApp() {
        canvas.pauseGame();
    }

    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
