import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/*
	Saving a game from the pause menu and loading it at the next start
*/

public class SaveTest extends MidletTest {

	@Test
	public void aSavedGameComesBackWholeAtTheNextStart() throws Exception {

		tipOff();
		playUntil(37);
		choose(90);
		tick(125);
		fire();
		tick(1000);

		// Pause, Save, Yes; Back while saving returns to Pause, the next save goes through
		back();
		choose(20);
		choose(66);
		back();
		waitFor(8);
		choose(20);
		choose(66);
		waitFor(26);
		back();
		assertEquals(8, screen());

		int clock = (Integer) field(game(), "clockMs");
		int possession = (Integer) field(game(), "possession");
		int[] points = {game().getScore(0), game().getScore(1), game().getQuarterPoints(0, 1), game().getPoints(1, 4)};
		int rebounds = game().getRebounds(0, 3) + game().getPlayer(1, 0).getAssists();
		int play = game().getCalledPlay();

		restart();
		toMain();
		choose(4);
		choose(76);
		waitFor(30);
		back();
		assertEquals(8, screen());

		assertEquals("Pistons", game().getTeamName(1));
		assertEquals(2, (int) (Integer) field(game(), "quarter"));
		assertEquals(clock, (int) (Integer) field(game(), "clockMs"));
		assertEquals(possession, (int) (Integer) field(game(), "possession"));
		assertEquals(play, game().getCalledPlay());
		int[] loaded = {game().getScore(0), game().getScore(1), game().getQuarterPoints(0, 1), game().getPoints(1, 4)};
		for (int i = 0; i < points.length; i++) assertEquals(points[i], loaded[i]);
		assertEquals(rebounds, game().getRebounds(0, 3) + game().getPlayer(1, 0).getAssists());
		assertTrue(points[0] > 0);

		choose(17);
		assertTrue(game().isRunning());

		// With a save, New game asks first; Back while loading leaves no game behind
		back();
		choose(21);
		choose(45);
		back();
		choose(2);
		assertEquals(34, screen());
		choose(192);
		assertEquals(12, screen());
		back();
		choose(76);
		back();
		waitFor(34);
		assertNull(game());
		assertEquals(1, Widget.screens.size());
	}

	@Test
	public void loadWithNoSavedGameOpensLoadError() throws Exception {

		start();
		toMain();
		choose(4);
		choose(76);

		assertEquals(28, screen());
	}
}
