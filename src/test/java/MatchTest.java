import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

/*
	A match: starting it, the plays, the quarters, the pause menu and the possession rules
*/

public class MatchTest extends MidletTest {

	@Test
	public void newGamePicksTeamsAndSideThenTipsOff() throws Exception {

		start();
		toMain();
		choose(2);
		press(Canvas.DOWN);
		assertEquals("Golden State Warriors", text(213));
		press(Canvas.RIGHT);
		press(Canvas.DOWN);
		assertEquals("Memphis Grizzlies", text(214));

		choose(31);
		choose(33);
		assertEquals(13, screen());
		press(Canvas.RIGHT);
		choose(33);
		waitFor(36);

		String ticker = (String) field(Basketball.gameScreen, "scrollText");
		assertTrue(ticker, ticker.startsWith("The Warriors visit the Grizzlies in Memphis"));

		back();
		assertEquals(18, screen());
		choose(196);
		assertEquals(-1, screen());
		assertTrue(game().isRunning());
	}

	@Test
	public void quickGamePicksTwoDifferentTeams() throws Exception {

		start();
		toMain();
		rig(7);
		choose(3);

		assertEquals(13, screen());
		assertEquals(7, Basketball.awayTeam);
		assertEquals(8, Basketball.homeTeam);
		assertEquals("Detroit Pistons", Basketball.titleText);
		paint();
		Image logo = Basketball.teamLogos[0];
		back();
		assertEquals(5, screen());

		// Another quick game shows its own teams' logos
		rig(3);
		choose(3);
		paint();
		assertNotSame(logo, Basketball.teamLogos[0]);
	}

	@Test
	public void eachPossessionAsksForAPlayAndUsesIt() throws Exception {

		tipOff();

		// The home team wins the tip: the player, at home, calls the offense
		tick(125);
		assertEquals(43, screen());
		assertEquals(242, Basketball.gameScreen.getFocusedItem());
		for (int i = 0; i < 4; i++) press(Canvas.DOWN);
		fire();
		assertEquals(4, game().getCalledPlay());

		// Low Post: the center scores, from the small forward's pass
		tick(30000);
		assertEquals(2, game().getScore(0));
		assertEquals(1, game().getPlayer(0, 4).getTwoPointMade());
		assertEquals(1, game().getPlayer(0, 2).getAssists());
		assertTrue((Integer) field(game(), "clockMs") <= Basketball.gameTimeMs - 30000);

		// The basket's overlay closes by itself; then the player calls the defense, and after 5 s
		// the focused one is taken
		assertEquals(38, screen());
		waitFor(-1);
		tick(125);
		assertEquals(44, screen());
		press(Canvas.DOWN);
		Thread.sleep(5200);
		waitFor(-1);
		assertEquals(11, game().getCalledPlay());
	}

	@Test
	public void outcomesShowTheirOverlaysAndCountInTheBoxScore() throws Exception {

		tipOff();
		tick(125);
		fire();

		// A foul: the defense is charged, the offense keeps the ball
		rig(7);
		tick(30000);
		assertEquals(1, game().getFouls(1));
		assertEquals(-1, screen());
		tick(125);
		assertEquals(43, screen());
		fire();

		// The violations are turnovers: the ball goes over
		int[][] violations = {{0, 39}, {2, 40}, {3, 41}, {4, 42}};

		for (int i = 0; i < violations.length; i++) {

			rig(violations[i][0]);
			tick(30000);
			assertEquals(violations[i][1], screen());
			assertEquals(i / 2 + 1, game().getTurnovers(i % 2));
			back();
			tick(125);
			fire();
		}

		assertEquals(0, game().getScore(0) + game().getScore(1));
	}

	@Test
	public void quartersEndOnTheirScreensAndTheGameOnResults() throws Exception {

		tipOff();

		playUntil(37);
		assertEquals(2, (int) (Integer) field(game(), "quarter"));
		String ticker = (String) field(Basketball.gameScreen, "scrollText");
		assertTrue(ticker, ticker.contains(game().getTopScorer(0).getLastName() + " of the " + game().getTeamName(0)));
		choose(92);
		assertEquals(16, screen());
		back();
		assertTrue(game().isRunning());

		playUntil(9);
		choose(61);
		assertTrue(game().isRunning());
		playUntil(37);
		choose(90);
		playUntil(11);

		int home = game().getScore(0);
		int away = game().getScore(1);
		assertEquals(home, game().getQuarterPoints(0, 1) + game().getQuarterPoints(0, 2) + game().getQuarterPoints(0, 3) + game().getQuarterPoints(0, 4));
		String winner = game().getTeamName(home >= away ? 0 : 1);
		assertTrue(text(202), text(202).startsWith("The " + winner + " win!"));

		// After the last quarter, Pause offers no Resume or Save
		back();
		assertEquals(8, screen());
		assertEquals("GAME OVER", text(16));
		assertTrue((Basketball.gameScreen.findItem(17).flags & 0x4000) != 0);
		assertTrue((Basketball.gameScreen.findItem(20).flags & 0x4000) != 0);
		back();

		choose(45);
		assertEquals(10, screen());
		assertNull(game());
		back();
		assertEquals(5, screen());
		choose(6);
		assertEquals(0, Basketball.gameScreen.findItem(11).flags & 0x4000);
	}

	@Test
	public void pauseMenuResumesShowsStatsAndQuits() throws Exception {

		// After a game quit at the tip-off
		start();
		toMain();
		newGame();
		back();
		choose(45);
		choose(61);
		waitFor(5);
		newGame();
		rig(10);
		choose(189);

		for (int i = 0; i < 6; i++) {
			tick(20000);
			if (screen() >= 38) fire();
			if (38 == screen()) back();
		}

		int clock = (Integer) field(game(), "clockMs");
		back();
		assertEquals(8, screen());
		choose(17);
		assertTrue(game().isRunning());
		assertEquals(clock, (int) (Integer) field(game(), "clockMs"));

		// Paused by the emulator (its window minimised) while it plays, the game opens Pause
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		assertEquals(8, screen());
		MIDletBridge.getMIDletAccess(midlet).startApp();

		choose(198);
		assertEquals(7, screen());
		assertNull(Basketball.gameScreen.findItem(11));
		back();

		choose(18);
		assertEquals("" + game().getScore(1), text(238));
		press(Canvas.DOWN);
		assertEquals("" + game().getScore(0), text(238));
		assertEquals("" + game().getTurnovers(0), text(240));

		choose(91);
		int points = 0;
		for (int i = 0; i < 5; i++) points += Integer.parseInt(text(233 + i));
		assertEquals(game().getScore(0), points);
		assertNotEquals(0, points);
		back();
		back();
		assertEquals(8, screen());

		choose(21);
		choose(45);
		assertEquals(10, screen());
		assertNull(game());
	}

	@Test
	public void possessionRules() throws Exception {

		start();
		BasketballScreen.loadTeamData(0, 0);
		BasketballScreen.loadTeamData(1, 1);
		Player[] off = new Player[5];
		Player[] def = new Player[5];

		for (int i = 0; i < 10; i++) {
			Player p = i < 5 ? (off[i] = new Player(0, i)) : (def[i - 5] = new Player(1, i - 5));
			p.height = 80;
			p.speed = 70;
			p.shooting = 60;
			p.defense = 50;
			p.passing = 99;
			p.stamina = 99;
		}

		// Corner 3: the small forward's three, from the point guard
		rig(10);
		assertEquals(GameLogic.BASKET, GameLogic.resolve(off, def, 8, 10));
		assertEquals(3, GameLogic.points);
		assertEquals(1, off[2].getThreePointMade());
		assertEquals(1, off[0].getAssists());

		// A miss: the defense rebounds, or the offense when it is taller
		rig(99);
		assertEquals(GameLogic.MISS, GameLogic.resolve(off, def, 8, 10));
		assertFalse(GameLogic.offensiveRebound);
		assertEquals(1, def[2].getDefensiveRebounds());
		for (int i = 0; i < 5; i++) off[i].height = 99;
		rig(43);
		assertEquals(GameLogic.MISS, GameLogic.resolve(off, def, 8, 10));
		assertTrue(GameLogic.offensiveRebound);
		assertEquals(1, off[3].getOffensiveRebounds());
		for (int i = 0; i < 5; i++) off[i].height = 80;

		// A foul against a man defense is a backcourt violation against the press; the press
		// also steals from a slower handler
		rig(5);
		assertEquals(GameLogic.FOUL, GameLogic.resolve(off, def, 8, 10));
		assertEquals(GameLogic.BACKCOURT, GameLogic.resolve(off, def, 8, 12));
		def[0].speed = 99;
		rig(9);
		assertEquals(GameLogic.STEAL, GameLogic.resolve(off, def, 8, 12));
		assertEquals(1, def[0].getSteals());
		assertEquals(2, off[0].getTurnovers());

		// A zone takes away shots inside and gives up threes
		rig(45);
		assertEquals(GameLogic.BASKET, GameLogic.resolve(off, def, 4, 10));
		assertEquals(GameLogic.MISS, GameLogic.resolve(off, def, 4, 11));
		assertEquals(GameLogic.MISS, GameLogic.resolve(off, def, 8, 10));
		assertEquals(GameLogic.BASKET, GameLogic.resolve(off, def, 8, 11));
	}
}
