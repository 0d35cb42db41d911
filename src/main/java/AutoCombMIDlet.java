/*
 * Connects the MIDlet lifecycle to one RaceCanvas. The constructor gets the Display and builds the
 * canvas, startApp() starts the canvas thread, and pauseApp() sets the canvas's restartRequested
 * flag before reporting the pause. destroyApp() only reports destruction.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// ===========================================================================
// MIDlet
// ===========================================================================

public class AutoCombMIDlet extends MIDlet{

    public Display display;
    public RaceCanvas game;


    // -----------------------------------------------------------------------
    // Construction and lifecycle
    // -----------------------------------------------------------------------

    public AutoCombMIDlet() {
        display = Display.getDisplay(this);
        game = new RaceCanvas(this);
    }

    public final void startApp() {
        game.startThread();
    }

    public final void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public final void pauseApp() {
        game.restartRequested = true;
        notifyPaused();
    }
}
