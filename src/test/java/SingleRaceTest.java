/*
 * Runs single races that start from the main menu Game.mainMenu reaches before each test, and each
 * test ends back on the main menu. startRace walks the menus by row name and carousel index and
 * waits out the countdown, so key presses and field changes act on a running race. assertResults
 * checks the results screen against the cars array, which must be sorted by points by then.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Single races, played from the main menu. */
public class SingleRaceTest{

	private RaceCanvas game;

	@Before
	public void atMainMenu() throws Exception{
		game = Game.mainMenu();
	}

	/** SINGLE RACE, EASY, the given type, the second car and the third track, then RACE!. */
	private void startRace(String type) throws Exception{
		Game.choose("SINGLE RACE");
		Game.waitState("STATE_DIFFICULTY");
		Game.choose("EASY");
		Game.waitState("STATE_TYPE");
		Game.choose(type);
		Game.waitState("STATE_CAR");
		Game.pick(1, "SELECT");
		Game.waitState("STATE_TRACK");
		Game.pick(2, "RACE!");
		Game.waitState("STATE_IN_GAME");
		assertEquals(0, game.seasonMode);
		// Carousel index 1 becomes car 2, and index 2 becomes track 2.
		assertEquals(2, game.singleRaceCar);
		assertEquals(2, game.trackIndex);
		Game.waitFor("the countdown", () -> game.stateTimer == 30);
	}

	/** RESULTS lists six places, numbered and sorted by points. */
	private void assertResults() throws Exception{
		Game.waitState("STATE_RESULTS");
		assertEquals(6, game.menuCount);
		for(int i = 0; i < 6; i++){
			assertTrue(game.menuItems[i], game.menuItems[i].startsWith((i + 1) + ". "));
			// Each row ends with the points of the car at that index, so the cars array is in
			// results order.
			assertTrue(game.menuItems[i], game.menuItems[i].endsWith(" " + game.cars[i].points));
			assertTrue(i == 0 || game.cars[i - 1].points >= game.cars[i].points);
		}
	}

	@Test
	public void aSingleRaceIsDrivenToItsResults() throws Exception{
		startRace("DEATH MATCH");
		assertEquals(0, game.raceType);
		int x = game.player.posX, y = game.player.posY;
		game.keyPressed(Game.key(Canvas.UP));
		// Holding UP raises the player's speed past 100 and moves the car.
		Game.waitFor("the player's car to drive", () -> game.player.speed > 100);
		assertTrue(game.player.posX != x || game.player.posY != y);
		game.keyReleased(Game.key(Canvas.UP));
		// Weak enemies keep the race short; they still have to be rammed down.
		for(int i = 1; i < 6; i++){
			// Enemies with 100 health still have to be rammed down, but they sink soon.
			game.cars[i].health = 100;
		}
		assertResults();
		int sunk = 0, points = 0;
		for(int i = 0; i < 6; i++){
			sunk += game.cars[i].sunk ? 1 : 0;
			points += game.cars[i].points;
		}
		// At least five of the six cars must have sunk for the race to end.
		assertTrue(sunk >= 5);
		assertTrue(points > 0);
		Game.fire();
		Game.waitState("STATE_MAIN_MENU");
	}

	@Test
	public void raceKeysWorkTheRadarTheViewAndTheGameMenu() throws Exception{
		startRace("TEAM DEATH MATCH");
		assertEquals(1, game.raceType);
		// The radar starts on, and FIRE in a race toggles it off.
		assertTrue(game.showRadar);
		Game.fire();
		assertFalse(game.showRadar);
		// KEY_NUM0 switches the rear view on and off.
		Game.press(Canvas.KEY_NUM0);
		assertEquals(1, game.lookBehind);
		Game.press(Canvas.KEY_NUM0);
		assertEquals(0, game.lookBehind);
		Game.press(-6);
		Game.waitState("STATE_INGAME_MENU");
		Game.choose("CONTINUE");
		Game.waitState("STATE_IN_GAME");
		// Key code -7 opens the same in-game menu as -6.
		Game.press(-7);
		Game.waitState("STATE_INGAME_MENU");
		Game.choose("END RACE");
		Game.waitState("STATE_MAIN_MENU");
		// In a single race, END RACE goes straight to the main menu and the player is not sunk.
		assertFalse(game.player.sunk);
	}

	@Test
	public void aSunkPlayerHasTheRestOfTheRaceSimulated() throws Exception{
		startRace("SUDDEN DEATH");
		assertEquals(2, game.raceType);
		// With 1 health, the running race sinks the player, which brings the dead screen and hit
		// level 6.
		game.player.health = 1;
		Game.waitState("STATE_PLAYER_DEAD");
		assertEquals(6, game.player.hitLevel);
		Game.fire();
		assertResults();
		Game.fire();
		Game.waitState("STATE_MAIN_MENU");
	}

} // SingleRaceTest
