/*
 * Calls the game's rules directly (trig tables, segment tests, high-score ranks, saved seasons,
 * damage, points, collisions and the bitmap font) on the canvas that Game.mainMenu leaves on the
 * main menu. The tests share that canvas and set fields such as raceType, seasonMode and
 * contactPoints before they use them, so they do not rely on one another's order. High scores and
 * the SeasonData record store live in the emulator's in-memory RMS, which starts empty in each
 * JVM. Several tests reset raceType or seasonMode afterwards, so later code sees the defaults.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on, through the game's own classes, on the running game's canvas. */
public class RulesTest{

	private static RaceCanvas game;

	@BeforeClass
	public static void atMainMenu() throws Exception{
		game = Game.mainMenu();
	}

	@Test
	public void trigLookupAnglesRootsAndLines(){
		int[][] cases = {{10, 0, 0}, {10, 10, 45}, {0, 10, 90}, {-10, 10, 135}, {-10, 0, 180},
			{-10, -10, 225}, {0, -10, 270}, {10, -10, 315}};
		// The table search resolves to within one degree.
		for(int[] c : cases){
			// The first argument of atan2 acts as x. Adding 1 before normalizing lets an error of
			// one degree either way pass: 44 for 45 gives 0 and 46 gives 2, but 43 gives -1, which
			// normalizes to 359 and fails.
			int off = TrigLookup.normalizeAngle(TrigLookup.atan2(c[0], c[1]) - c[2] + 1);
			assertTrue(c[0] + "," + c[1] + " is not at " + c[2], off <= 2);
		}
		assertEquals(330, TrigLookup.normalizeAngle(-30));
		assertEquals(100, TrigLookup.isqrt(10000));
		assertEquals(50, TrigLookup.isqrt(2500));
		int[] point = new int[2];
		// Each line here is a point plus a direction: the diagonal through the origin meets the
		// horizontal line through (0,10) at (10,10).
		TrigLookup.intersectLines(0, 0, 1, 1, 0, 10, 1, 0, point);
		assertEquals(10, point[0]);
		assertEquals(10, point[1]);
		// The directions (1,1) and (2,2) are parallel, and x comes back as 65535.
		TrigLookup.intersectLines(0, 0, 1, 1, 0, 10, 2, 2, point);
		assertEquals(65535, point[0]);
	}

	@Test
	public void segmentsCrossMissOrRunParallel(){
		int[] point = new int[2];
		// Each segment is given as a start point plus an offset: the vertical segment from
		// (50,-10) to (50,10) crosses the one along the x axis at (50,0).
		assertTrue(game.intersectSegments(0, 0, 100, 0, 50, -10, 0, 20, point));
		assertEquals(50, point[0]);
		assertEquals(0, point[1]);
		// The same vertical segment moved to x = 150 lies past the end of the first segment, so
		// they do not cross.
		assertFalse(game.intersectSegments(0, 0, 100, 0, 150, -10, 0, 20, point));
		// A horizontal segment at y = 5 is parallel to the first, so false is returned.
		assertFalse(game.intersectSegments(0, 0, 100, 0, 0, 5, 50, 0, point));
	}

	@Test
	public void highScoresInsertAtTheirRank(){
		String[] names = new String[10];
		int[] scores = new int[10];
		for(int i = 0; i < 10; i++){
			names[i] = "N" + i;
			scores[i] = 1000 - i * 100;
		}
		// An empty name is stored as an empty record.
		names[0] = "";
		// Scores run from 1000 down to 100, so N9 holds 100 in tenth place.
		game.saveHighScores(names, scores);
		assertEquals(" 1000", game.getHighScoreLine(1));
		// 950 ranks second; every entry below moves down one, so N9 drops out and N8 with 200
		// becomes tenth.
		assertEquals(2, game.insertHighScore("X", 950));
		assertEquals("X 950", game.getHighScoreLine(2));
		assertEquals("N8 200", game.getHighScoreLine(10));
		// A tie goes after the existing entry: Y with 900 is ranked 4 and N1 keeps third place.
		assertEquals(4, game.insertHighScore("Y", 900));
		assertEquals("N1 900", game.getHighScoreLine(3));
		// Z with 300 only ties the new tenth entry, N7 with 300, so it is not inserted and 0 is
		// returned.
		assertEquals(0, game.insertHighScore("Z", 300));
		assertEquals("N7 300", game.getHighScoreLine(10));
	}

	@Test
	public void seasonSurvivesSaveAndLoad() throws Exception{
		SaveData s = new SaveData();
		s.seasonName = "ROUND";
		s.car = 3;
		s.tires = 1;
		s.motor = 2;
		s.armor = 3;
		s.weapon = 1;
		s.testDrive = 0;
		// Negative money and a six-digit point total must come back unchanged.
		s.money = -5;
		s.points = 123456;
		s.scoredRaces = 7;
		s.save();
		SaveData t = new SaveData();
		t.load();
		assertEquals("ROUND", t.seasonName);
		assertEquals("3 1 2 3 1 0", t.car + " " + t.tires + " " + t.motor + " " + t.armor
			+ " " + t.weapon + " " + t.testDrive);
		assertEquals(-5, t.money);
		assertEquals(123456, t.points);
		assertEquals(7, t.scoredRaces);
		s.seasonName = "";
		s.money = 9;
		s.save();
		t.load();
		assertEquals("", t.seasonName);
		assertEquals(9, t.money);
		// Pins the stats computed from the loaded parts: car 3, tires 1, motor 2, armor 3 and
		// weapon 1.
		assertEquals("speed turn armor weapon", "50 50 75 40",
			t.computeSpeed() + " " + t.computeTurn() + " " + t.computeArmor() + " " + t.computeWeapon());
		// With the store gone, load falls back to the defaults of 3000 money and a pending test
		// drive.
		RecordStore.deleteRecordStore("SeasonData");
		SaveData u = new SaveData();
		u.load();
		assertEquals(3000, u.money);
		assertEquals(1, u.testDrive);
	}

	@Test
	public void damageSinksACarAndThePlayerTakesLessInASingleRace(){
		Boat b = new Boat(game, 0, 0, 0, 0, 30, 25, 0, (byte)1);
		// 6000 damage takes 50 health off and lowers topSpeed to 148.
		b.damage(6000);
		assertEquals(950, b.health);
		assertEquals(148, b.topSpeed);
		b.driveDirection = 1;
		// Damage far beyond the remaining health clamps health at 0, sets sunk and clears
		// driveDirection.
		b.damage(1 << 30);
		assertEquals(0, b.health);
		assertTrue(b.sunk);
		assertEquals(0, b.driveDirection);
		// A sunk car no longer drives.
		b.steer();
		assertEquals(0, b.speed);

		game.seasonMode = 1;
		PlayerBoat p = new PlayerBoat(game, 0, 0, 0, 0, 30, 25, 0, (byte)0);
		// In season mode the player loses the same 50 as a plain Boat, and the screen shake is set
		// to 12.
		p.damage(6000);
		assertEquals(950, p.health);
		assertEquals(12, p.shake);
		game.seasonMode = 0;
		// In a single race (seasonMode 0) the same hit costs only 25, taking health from 950 to
		// 925.
		p.damage(6000);
		assertEquals(925, p.health);
		p.damage(1 << 30);
		assertTrue(p.sunk);
		assertEquals(6, p.hitLevel);
	}

	@Test
	public void pointsShowTheirHitLevelAndSkipOneAgainstAllAndTeammates(){
		game.raceType = 0;
		PlayerBoat p = new PlayerBoat(game, 0, 0, 0, 0, 0, 0, 0, (byte)0);
		p.addPoints(30);
		// 30 points give hit level 3. The next 25 start a bonus timer of 20 without raising the
		// level, and 100 more give level 7.
		assertEquals(3, p.hitLevel);
		p.addPoints(25);
		assertEquals(20, p.bonusTimer);
		assertEquals(3, p.hitLevel);
		p.addPoints(100);
		assertEquals(7, p.hitLevel);
		assertEquals(155, p.points);
		game.raceType = 3;
		// Race type 3 adds no points, so the total stays at 155.
		p.addPoints(50);
		assertEquals(155, p.points);

		// A head-on ram that sinks the victim pays 50, unless it is a teammate in a team match.
		int[][] cases = {{0, 3, 50}, {1, 1, 0}, {1, 3, 50}};
		// Each case is race type, victim's last constructor byte and the points expected: in race
		// type 1 a victim with byte 1 pays nothing, while one with byte 3 pays 50.
		for(int[] c : cases){
			game.raceType = (byte)c[0];
			Boat attacker = new Boat(game, 0, 0, 0, 0, 0, 0, 0, (byte)0);
			Boat victim = new Boat(game, 400, 0, 0, 0, 0, 0, 0, (byte)c[1]);
			victim.health = 1;
			attacker.applyImpact(100, 0, 50, 180, 100, 0, victim);
			assertTrue(victim.sunk);
			assertEquals(c[2], attacker.points);
		}
		game.raceType = 0;
	}

	@Test
	public void wallsAndCarsPushBack(){
		// collideWithWalls writes into contactPoints, so the array must exist before the call.
		game.contactPoints = new int[4][2];
		Boat b = new Boat(game, 5800, 0, 0, 0, 0, 0, 0, (byte)0);
		b.speed = 100;
		// A car at x 5800 heading 0 at speed 100 hits the wall; once its motion is recalculated it
		// points back at 180 and has lost health.
		game.collideWithWalls(b);
		b.recalcMotion();
		assertEquals(180, b.heading);
		assertTrue(b.health < 1000);

		Boat a = new Boat(game, 0, 0, 0, 0, 0, 0, 0, (byte)0);
		Boat c = new Boat(game, 360, 0, 180, 0, 0, 0, 0, (byte)0);
		a.speed = 100;
		c.speed = 100;
		c.heading = 180;
		// The two cars, 360 apart, drive head-on into each other; after the collision and the
		// recalculation their headings are swapped.
		game.resolveCollision(a, c);
		a.recalcMotion();
		c.recalcMotion();
		assertEquals(180, a.heading);
		assertEquals(0, c.heading);
	}

	@Test
	public void fontDrawsTextThatFitsAndSkipsTextTooLong(){
		Image image = Image.createImage(176, 8);
		Graphics g = image.getGraphics();
		int[] pixel = new int[1];
		game.font.drawText(g, 0xFF0000, "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMM", 0, 0, Graphics.TOP | Graphics.LEFT);
		game.font.drawText(g, 0xFF0000, "A", 100, 0, Graphics.TOP | Graphics.HCENTER);
		image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
		// Thirty M's do not fit the 176-pixel width, so nothing is drawn and the corner keeps the
		// blank image's white.
		assertEquals(0xFFFFFF, pixel[0] & 0xFFFFFF);
		image.getRGB(pixel, 0, 1, 99, 4, 1, 1);
		// "A" centred on x = 100 paints red at (99,4).
		assertEquals(0xFF0000, pixel[0] & 0xFFFFFF);
	}

} // RulesTest
