/*
 * Drives the menus on the one emulator that Game starts for the JVM, so each test begins on the
 * screen where the one before stopped. The tests depend on name order: a_ alone expects the
 * splash, and e_ ends the MIDlet, after which Game.launch would not start it again. pauseAndResume
 * goes through the host's MIDletAccess, so pausing and resuming follow the same path the emulator
 * uses. The quality test pauses, overwrites a field and resumes, which shows that a start reads
 * the saved setting again.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The first start, the info pages, settings, pause and exit, in this order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest{

	/**
	 * Set again before each test, but Game.launch hands back the same canvas every time after the
	 * first call.
	 */
	private RaceCanvas game;

	@Before
	public void started() throws Exception{
		game = Game.launch();
	}

	/** Pauses the MIDlet as the host does, waits for the loop to stop, then starts it again. */
	private void pauseAndResume(Runnable whilePaused) throws Exception{
		MIDletAccess host = MIDletBridge.getMIDletAccess(Game.midlet);
		host.pauseApp();
		// Both conditions are needed: a cleared thread alone could still be followed by a pending
		// restart that draws more frames.
		Game.waitFor("the game loop to stop", () -> game.gameThread == null && !game.restartRequested);
		int frame = game.frameCounter;
		Thread.sleep(300);
		// An unchanged counter after 300 ms shows that no frames ran while paused.
		assertEquals(frame, game.frameCounter);
		// Runs while the loop is stopped, so it can spoil a field that the resume must read back
		// from storage.
		whilePaused.run();
		host.startApp();
		// Resuming always lands on the MAIN MENU, whatever screen was showing before the pause
		// (test d relies on this).
		Game.waitState("STATE_MAIN_MENU");
		Game.waitFor("frames", () -> game.frameCounter > 2);
	}

	@Test
	public void a_firstStartShowsTheMainMenuWithoutASeason() throws Exception{
		// Only the first test can see the splash; Game.launch left the canvas waiting there for a
		// key.
		assertEquals(Game.constant("STATE_SPLASH"), game.screenState);
		game.keyPressed(Game.key(Canvas.FIRE));
		Game.waitFor("loading", () -> game.renderState == 1);
		Game.waitState("STATE_MAIN_MENU");
		assertEquals("MAIN MENU", game.screenTitle);
		for(int i = 1; i <= 10; i++){
			// With --rms memory the store starts empty, so all ten lines show the default entry.
			assertEquals("AAA 0", game.getHighScoreLine(i));
		}
		// Entries 1, 3 and 4 are disabled while no season is saved; SeasonTest checks the same
		// indexes after saving and after deleting.
		assertArrayEquals(new boolean[]{true, false, true, false, false, true, true, true, true, true},
			game.itemEnabled);
	}

	@Test
	public void b_helpAboutAndHighScoresLeadBackToTheMainMenu() throws Exception{
		Game.choose("HELP");
		// HELP chains four pages, each moved on by FIRE, and the last page returns to the main
		// menu.
		for(String page : new String[]{"STATE_INSTRUCTIONS", "STATE_HIT_HELP", "STATE_CONTROLS", "STATE_QUALITY_HELP"}){
			Game.waitState(page);
			Game.fire();
		}
		Game.waitState("STATE_MAIN_MENU");
		Game.choose("ABOUT");
		Game.waitState("STATE_ABOUT");
		assertEquals("AUTOCOMB V1.0", game.menuItems[0]);
		Game.fire();
		Game.waitState("STATE_MAIN_MENU");
		Game.choose("HIGH SCORES");
		Game.waitState("STATE_HIGHSCORES");
		assertEquals(10, game.menuCount);
		assertEquals("AAA 0", game.menuItems[9]);
		Game.fire();
		Game.waitState("STATE_MAIN_MENU");
	}

	@Test
	public void c_displayQualityIsSavedReadAtTheNextStartAndUsedInARace() throws Exception{
		Game.choose("SETTINGS");
		Game.waitState("STATE_SETTINGS");
		Game.choose("DISPLAY QUALITY");
		Game.waitState("STATE_QUALITY");
		Game.choose("LOW");
		Game.waitState("STATE_SETTINGS");
		assertEquals(0, game.quality);
		// The field is set to HIGH while paused, yet the value after the start is 0 again, so
		// startApp reloaded the saved LOW.
		pauseAndResume(() -> game.quality = 1);
		assertEquals(0, game.quality);
		Game.choose("SINGLE RACE");
		Game.choose("HARD");
		Game.choose("ALL AGAINST ONE");
		Game.choose("SELECT");
		Game.waitState("STATE_TRACK");
		Game.choose("RACE!");
		Game.waitState("STATE_IN_GAME");
		// Under LOW the race loads three ground images and an 88-pixel-wide background.
		assertEquals(3, game.groundImages.length);
		assertEquals(88, game.trackBackground.getWidth());
		assertEquals(3, game.raceType);
		// Keys are only sent once stateTimer reaches 30, which the other tests treat as the end of
		// the countdown.
		Game.waitFor("the race to run", () -> game.stateTimer == 30);
		// Key code -6 opens the in-game menu.
		Game.press(-6);
		Game.choose("END RACE");
		Game.waitState("STATE_MAIN_MENU");
		Game.choose("SETTINGS");
		Game.choose("DISPLAY QUALITY");
		Game.choose("HIGH");
		Game.waitState("STATE_SETTINGS");
		// The reverse check: HIGH is saved as 1 and survives a pause in which the field was set to
		// 0.
		pauseAndResume(() -> game.quality = 0);
		assertEquals(1, game.quality);
	}

	@Test
	public void d_pauseStopsTheLoopAndStartBringsBackTheMainMenu() throws Exception{
		Game.choose("ABOUT");
		Game.waitState("STATE_ABOUT");
		pauseAndResume(() -> {});
		assertEquals("MAIN MENU", game.screenTitle);
	}

	@Test
	public void e_exitEndsTheMidlet() throws Exception{
		// From the main menu's first row, one UP press wraps to EXIT, the last row.
		Game.press(Game.key(Canvas.UP));
		assertEquals("EXIT", game.menuItems[game.menuSelection]);
		Game.fire();
		Game.waitFor("the game loop to end", () -> game.gameThread == null);
		Game.waitFor("the host to drop the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != Game.midlet);
		// Exiting through the menu ends the loop and the host drops the MIDlet, and quitRequested
		// is left false.
		assertFalse(game.quitRequested);
	}

} // MenuTest
