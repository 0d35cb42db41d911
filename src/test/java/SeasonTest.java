/*
 * Plays one season through in name order on the shared canvas; each test relies on the season
 * state, screen and money that the one before left. The helpers wrap the repeated paths: ending a
 * race from the in-game menu, letting the rest be simulated up to the results, saving from the
 * season menu and loading from the main menu. Tests set money directly where a purchase or an
 * entry fee needs a known amount, and then check the exact change. The last test wins the season,
 * which puts the score into the high scores and disables entry 1 of the main menu again.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * One season played through, in order: each step starts where the one before ended, on the
 * SEASON MENU or the MAIN MENU.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SeasonTest{

	private RaceCanvas game;

	@Before
	public void started() throws Exception{
		game = Game.launch();
	}

	/**
	 * Presses one game action the given number of times; each press waits until the game has taken
	 * it.
	 */
	private static void press(int gameAction, int times) throws InterruptedException{
		for(int i = 0; i < times; i++){
			Game.press(Game.key(gameAction));
		}
	}

	/** Waits for the countdown, then ends the race from the game menu, which sinks the player. */
	private void endRaceFromTheGameMenu() throws Exception{
		Game.waitState("STATE_IN_GAME");
		Game.waitFor("the countdown", () -> game.stateTimer == 30);
		// Key code -6 opens the in-game menu once the countdown is over.
		Game.press(-6);
		Game.waitState("STATE_INGAME_MENU");
		Game.choose("END RACE");
	}

	/** Ends the race from the game menu and has the rest simulated. */
	private void simulateTheRest() throws Exception{
		endRaceFromTheGameMenu();
		// Because ending the race sinks the player, the dead screen comes first, and FIRE from
		// there has the rest of the race simulated up to the results.
		Game.waitState("STATE_PLAYER_DEAD");
		Game.fire();
		Game.waitState("STATE_RESULTS");
	}

	/** Saves the season from the SEASON MENU and goes back to the MAIN MENU. */
	private void saveSeason() throws Exception{
		Game.choose("SAVE SEASON");
		Game.waitState("STATE_SAVE_MENU");
		Game.fire();
		Game.waitState("STATE_SEASON_STATS");
		Game.choose("BACK");
		Game.waitState("STATE_MAIN_MENU");
	}

	/** Loads the season from the MAIN MENU over a changed money value; returns the money loaded. */
	private int loadSeason() throws Exception{
		// Money is changed first, so the value read after loading proves that the stored season
		// replaced it.
		game.season.money = 1;
		Game.choose("LOAD SEASON");
		Game.waitState("STATE_LOAD_MENU");
		// The load has already happened when the load screen shows, so money can be read right
		// away.
		return game.season.money;
	}

	@Test
	public void a_newSeasonNamesTheDriverAndTestDrivesTheCar() throws Exception{
		Game.mainMenu();
		Game.choose("NEW SEASON");
		Game.waitState("STATE_NEW_NAME_MENU");
		// FIRE adds the letter under the cursor, which starts on A; one RIGHT then FIRE adds B.
		Game.fire();
		press(Canvas.RIGHT, 1);
		Game.fire();
		assertEquals("AB", game.season.seasonName);
		// The cell three rows down and four columns right of column 1 deletes the last letter, so
		// "AB" becomes "A".
		press(Canvas.DOWN, 3);
		press(Canvas.RIGHT, 4);
		Game.fire();
		assertEquals("A", game.season.seasonName);
		press(Canvas.LEFT, 1);
		// Nine presses on Z add only seven letters: the name is limited to eight characters.
		for(int i = 0; i < 9; i++){
			Game.fire();
		}
		assertEquals("AZZZZZZZ", game.season.seasonName);
		press(Canvas.DOWN, 1);
		Game.fire();
		Game.waitState("STATE_BUY_CAR");
		// Carousel index 1 is car 2, and buying it starts a test drive.
		Game.pick(1, "SELECT");
		Game.waitState("STATE_TEST_DRIVE");
		assertEquals(2, game.season.car);
		Game.fire();
		Game.waitState("STATE_IN_GAME");
		assertEquals(1, game.seasonMode);
		assertEquals(0, game.matchIndex);
		// During the test drive the player's weapon is the season's computed weapon plus 35 plus
		// 30.
		assertEquals(game.season.computeWeapon() + 35 + 30, game.player.weapon);
		simulateTheRest();
		// A test drive leaves money, scored races and points as they were, and clears the
		// testDrive flag.
		assertEquals(3000, game.season.money);
		assertEquals(0, game.season.scoredRaces);
		assertEquals(0, game.season.points);
		assertEquals(0, game.season.testDrive);
		Game.fire();
		Game.waitState("STATE_SEASON_STATS");
	}

	@Test
	public void b_seasonRaceTakesTheFeePaysThePlaceAndScores() throws Exception{
		Game.choose("GO TO RACE");
		Game.waitState("STATE_RACES");
		Game.pick(2, "RACE!");
		// Choosing the third race neither starts it nor takes any money.
		assertEquals(Game.constant("STATE_RACES"), game.screenState);
		assertEquals(3000, game.season.money);
		press(Canvas.LEFT, 1);
		Game.choose("RACE!");
		Game.waitState("STATE_IN_RACE_INIT");
		// Entering the second race takes the 3000 fee before the race starts, leaving 0.
		assertEquals(0, game.season.money);
		Game.waitState("STATE_IN_GAME");
		assertEquals(1, game.raceType);
		// A high point total makes sure the player finishes first.
		game.player.points = 5000;
		simulateTheRest();
		assertTrue(game.menuItems[0], game.menuItems[0].startsWith("1. AZZZZZZZ "));
		// First place pays 9000, starting from the 0 left after the fee.
		assertEquals(9000, game.season.money);
		assertEquals(1, game.season.scoredRaces);
		// The season scores twice the player's race points.
		assertEquals(game.player.points * 2, game.season.points);
		Game.fire();
		Game.waitState("STATE_SEASON_STATS");
	}

	@Test
	public void c_buyCarChargesThePriceUnlessShortOrOwned() throws Exception{
		Game.choose("BUY CAR");
		Game.waitState("STATE_SHOP");
		// The third car costs 12750; with 9000 the purchase fails and the shop stays open.
		assertEquals(-12750, game.itemPrices[2]);
		Game.pick(2, "BUY");
		assertEquals(Game.constant("STATE_SHOP"), game.screenState);
		Game.choose("BACK");
		Game.waitState("STATE_SEASON_STATS");
		game.season.money = 20000;
		Game.choose("BUY CAR");
		Game.waitState("STATE_SHOP");
		// Index 1 is the car already owned, so buying it again does nothing.
		Game.pick(1, "BUY");
		assertEquals(Game.constant("STATE_SHOP"), game.screenState);
		Game.pick(2, "BUY");
		Game.waitState("STATE_BOUGHT");
		assertEquals(3, game.season.car);
		// 20000 minus 12750 leaves 7250.
		assertEquals(7250, game.season.money);
		Game.fire();
		Game.waitState("STATE_SEASON_STATS");
	}

	@Test
	public void d_modifyCarFitsPartsUnlessShortOrFitted() throws Exception{
		game.season.money = 200000;
		String[] shops = {"TIRES", "MOTOR", "ARMOR", "WEAPON"};
		int[][] prices = {SeasonTables.tirePrices, SeasonTables.motorPrices,
			SeasonTables.armorPrices, SeasonTables.weaponPrices};
		for(int i = 0; i < 4; i++){
			Game.choose("MODIFY CAR");
			Game.waitState("STATE_JUNK_YARD");
			Game.choose(shops[i]);
			// The expected change in money is the negated third table entry plus half the first
			// entry, and each purchase leaves that part at grade 2.
			int price = -prices[i][2] + (prices[i][0] >> 1);
			int money = game.season.money;
			Game.pick(1, "BUY");
			Game.waitState("STATE_BOUGHT");
			assertEquals(money + price, game.season.money);
			Game.fire();
			Game.waitState("STATE_SEASON_STATS");
		}
		SaveData s = game.season;
		assertEquals("grades", "2222", "" + s.tires + s.motor + s.armor + s.weapon);
		Game.choose("MODIFY CAR");
		Game.choose("TIRES");
		Game.waitState("STATE_SHOP_O_TIRE");
		// Buying the grade already fitted leaves the shop open.
		Game.pick(1, "BUY");
		assertEquals(Game.constant("STATE_SHOP_O_TIRE"), game.screenState);
		// With no money left, the motor at index 2 cannot be bought and the motor stays at grade
		// 2.
		s.money = 0;
		Game.choose("BACK");
		Game.waitState("STATE_JUNK_YARD");
		Game.choose("MOTOR");
		Game.waitState("STATE_SHOP_O_MOTOR");
		Game.pick(2, "BUY");
		assertEquals(Game.constant("STATE_SHOP_O_MOTOR"), game.screenState);
		assertEquals(2, s.motor);
		Game.choose("BACK");
		Game.choose("BACK");
		Game.waitState("STATE_SEASON_STATS");
	}

	@Test
	public void e_seasonIsSavedLoadedContinuedAndDeleted() throws Exception{
		saveSeason();
		// Once a season is saved, main-menu entries 1, 3 and 4 are enabled.
		assertTrue(game.itemEnabled[1] && game.itemEnabled[3] && game.itemEnabled[4]);
		int money = game.season.money;
		assertEquals(money, loadSeason());
		assertEquals("AZZZZZZZ", game.season.seasonName);
		Game.fire();
		Game.waitState("STATE_SEASON_STATS");
		Game.choose("BACK");
		Game.waitState("STATE_MAIN_MENU");
		Game.choose("DELETE SEASON");
		Game.waitState("STATE_DELETE_MENU");
		Game.fire();
		Game.waitState("STATE_MAIN_MENU");
		// Deleting disables entries 3 and 4 but leaves CONTINUE SEASON usable with the season
		// still in memory.
		assertFalse(game.itemEnabled[3] || game.itemEnabled[4]);
		Game.choose("CONTINUE SEASON");
		Game.waitState("STATE_SEASON_STATS");
		assertEquals(money, game.season.money);
		// Saving again after the delete replaces the stored season.
		game.season.money = money + 1000;
		saveSeason();
		assertEquals(money + 1000, loadSeason());
		Game.fire();
		Game.waitState("STATE_SEASON_STATS");
	}

	@Test
	public void f_newNameFromTheSeasonMenu() throws Exception{
		Game.choose("NEW NAME");
		Game.waitState("STATE_NEW_NAME_MENU2");
		press(Canvas.DOWN, 3);
		// This reaches the same delete cell as in the first test (column 5, row 3), so eight
		// presses empty the eight-letter name.
		press(Canvas.RIGHT, 5);
		for(int i = 0; i < 8; i++){
			Game.fire();
		}
		assertEquals("", game.season.seasonName);
		press(Canvas.RIGHT, 1);
		Game.fire();
		Game.waitState("STATE_SEASON_STATS");
		// A name left empty becomes NONAME.
		assertEquals("NONAME", game.season.seasonName);
	}

	@Test
	public void g_finalRaceIsSurvivedOrFailed() throws Exception{
		game.season.money = 200000;
		int points = game.season.points;
		for(int attempt = 0; attempt < 2; attempt++){
			Game.choose("GO TO RACE");
			Game.waitState("STATE_RACES");
			// One LEFT selects the race of type 3, whose fee is 100000, so the two entries leave
			// 100000 and then 0.
			press(Canvas.LEFT, 1);
			Game.choose("RACE!");
			Game.waitState("STATE_IN_GAME");
			assertEquals(3, game.raceType);
			assertEquals(100000 * (1 - attempt), game.season.money);
			if(attempt == 0){
				endRaceFromTheGameMenu();
				Game.waitState("STATE_RESULTS");
				assertEquals("YOU FAILED", game.menuItems[0]);
				// A failed final race adds no season points.
				assertEquals(points, game.season.points);
				Game.fire();
				Game.waitState("STATE_SEASON_STATS");
			}
		}
		Game.waitFor("the countdown", () -> game.stateTimer == 30);
		for(int i = 1; i < 6; i++){
			// Sinking all five other cars wins the race and adds 10000 season points.
			game.cars[i].damage(1 << 30);
		}
		Game.waitState("STATE_RESULTS");
		assertEquals("CONGRATULATIONS!", game.menuItems[0]);
		assertEquals(points + 10000, game.season.points);
		// The season score is the season's points divided by its three scored races.
		int score = game.season.points / game.season.scoredRaces;
		assertEquals(3, game.season.scoredRaces);
		Game.fire();
		Game.waitState("STATE_SEASON_WON");
		assertEquals("" + score, game.menuItems[3]);
		assertEquals("YOU BECAME 1.", game.menuItems[4]);
		Game.fire();
		Game.waitState("STATE_HIGHSCORES");
		assertEquals("NONAME " + score, game.menuItems[0]);
		assertEquals("AAA 0", game.menuItems[1]);
		Game.fire();
		Game.waitState("STATE_MAIN_MENU");
		// Winning ends the season, so entry 1 is disabled again.
		assertFalse(game.itemEnabled[1]);
	}

} // SeasonTest
