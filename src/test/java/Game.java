import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts AutoCombMIDlet in MicroEmulator, headless in this JVM, as the host does, and plays its
 * RaceCanvas with key presses. One emulator per JVM; Surefire gives each test class its own JVM.
 */
final class Game{

	static AutoCombMIDlet midlet;
	static RaceCanvas canvas;

	/** Starts the MIDlet once and leaves it paused on the splash, waiting for a key. */
	static RaceCanvas launch() throws Exception{
		if(canvas == null){
			Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "AutoCombMIDlet"});
			midlet = (AutoCombMIDlet)MIDletBridge.getCurrentMIDlet();
			canvas = midlet.game;
			waitFor("splash waits for a key", () -> canvas.renderState == -2);
		}
		return canvas;
	}

	/** Starts the game if needed and brings it to the MAIN MENU. */
	static RaceCanvas mainMenu() throws Exception{
		launch();
		if(canvas.screenState == -1){
			canvas.keyPressed(key(Canvas.FIRE));
		}
		waitState("STATE_MAIN_MENU");
		return canvas;
	}

	/** The value of one of RaceCanvas's STATE_ or RENDER_ constants. */
	static byte constant(String name) throws Exception{
		java.lang.reflect.Field f = RaceCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.getByte(null);
	}

	static void waitState(String name) throws Exception{
		byte state = constant(name);
		waitFor(name, () -> canvas.screenState == state);
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException{
		long end = System.currentTimeMillis() + 60000;
		while(!condition.getAsBoolean()){
			assertTrue("timed out waiting for " + what + " on screen " + canvas.screenState,
				System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static int key(int gameAction){
		return canvas.getKeyCode(gameAction);
	}

	/** Presses and releases a key, then waits until the game loop took it and the rows rest. */
	static void press(int keyCode) throws InterruptedException{
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
		waitFor("key " + keyCode + " taken", () -> !canvas.keyPending
			&& canvas.menuScroll == 0 && canvas.itemScroll == 0);
	}

	static void fire() throws InterruptedException{
		press(key(Canvas.FIRE));
	}

	/** In a list menu, moves down to the row named item and chooses it. */
	static void choose(String item) throws InterruptedException{
		for(int i = 0; i < 12 && !item.equals(canvas.menuItems[canvas.menuSelection]); i++){
			press(key(Canvas.DOWN));
		}
		fire();
	}

	/** Picks item n of a carousel with RIGHT, then the row named item below it. */
	static void pick(int n, String item) throws InterruptedException{
		while(canvas.itemSelection != n){
			press(key(Canvas.RIGHT));
		}
		choose(item);
	}

} // Game
