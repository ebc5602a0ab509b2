/*
 * Drives the real MIDlet through the helpers it inherits, from a fresh start on a new emulator
 * through the splashes and the main menu's items, checking the top screen's id, item labels and
 * the game's static settings after each key or command. The option test relies on the record store
 * surviving a restart, so settings written when the game closes are read at its next start. The
 * last test swaps the emulator's record store manager for one that always fails and restores it
 * afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.util.ExtendedRecordListener;
import org.microemu.util.RecordStoreImpl;

/*
	Start, the splashes and the menus
*/

public class MenuTest extends MidletTest {

	@Test
	public void startLoadsThenSplashesLeadToMainWithTheTheme() throws Exception {

		start();

		assertEquals(3, Basketball.canvas.loadTotal);
		assertNotNull(Basketball.interfaceImage);
		assertEquals(0, screen());

		// The emulator paused, the first splash's timer waits
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		Thread.sleep(4500);
		assertEquals(0, screen());
		MIDletBridge.getMIDletAccess(midlet).startApp();

		// The first splash moves on by its timer, the others on FIRE
		waitFor(1);
		for (int i = 0; i < 4; i++) fire();

		assertEquals(5, screen());
		assertNotNull(Basketball.musicPlayer);
	}

	@Test
	public void backOnASplashExits() throws Exception {

		start();
		fire();
		back();

		assertEquals(-1, screen());
		// The emulator no longer holds this MIDlet as current, so Back on a splash destroyed it.
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void mainItemsReachTheirScreensAndExitAsks() throws Exception {

		start();
		toMain();
		assertEquals(2, Basketball.gameScreen.getFocusedItem());

		press(Canvas.UP);
		// Focus wraps at both ends: UP from the first item, 2, lands on the last, 7, and two DOWNs
		// go 7, 2, 3.
		assertEquals(7, Basketball.gameScreen.getFocusedItem());
		press(Canvas.DOWN);
		press(Canvas.DOWN);
		assertEquals(3, Basketball.gameScreen.getFocusedItem());

		// Each pair is an item on Main and the screen id it opens; Back from every one must return
		// to Main.
		int[][] targets = {{2, 12}, {3, 13}, {4, 27}, {5, 14}, {6, 6}, {12, 19}, {14, 22}, {7, 35}};

		for (int i = 0; i < targets.length; i++) {
			choose(targets[i][0]);
			assertEquals(targets[i][1], screen());
			back();
			assertEquals(5, screen());
		}

		choose(7);
		// Exit asks first: 196 on its screen declines and goes back to Main, while OK quits.
		choose(196);
		assertEquals(5, screen());

		choose(7);
		ok();
		assertEquals(-1, screen());
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void optionsChangeTheirLabelsAndComeBackAtTheNextStart() throws Exception {

		start();
		toMain();
		choose(6);
		paint();
		assertEquals("Sound: On", text(9));
		assertEquals("Alerts: On", text(10));
		assertEquals("Length: 3 min", text(11));

		choose(9);
		choose(10);
		String[] lengths = {"Length: 5 min", "Length: 7 min", "Length: 12 min", "Length: 3 min", "Length: 5 min"};

		for (int i = 0; i < lengths.length; i++) {
			choose(11);
			// The label only changes when the screen is painted, so each choice is followed by a
			// paint.
			paint();
			assertEquals(lengths[i], text(11));
		}

		assertEquals("Sound: Off", text(9));
		assertEquals("Alerts: Off", text(10));

		// Five choices from 3 min end on 5 min, which the next start must read back as 300000 ms,
		// that is 5 × 60000.
		restart();
		toMain();
		assertFalse(Basketball.soundEnabled);
		assertFalse(Basketball.alertsShown);
		assertEquals(300000, Basketball.gameTimeMs);
	}

	@Test
	public void helpAndCreditsGoForwardAndBackToWhereTheyWereOpened() throws Exception {

		start();
		toMain();
		choose(12);
		choose(52);
		assertEquals(20, screen());
		choose(58);
		assertEquals(21, screen());
		back();
		back();
		assertEquals(19, screen());
		back();
		assertEquals(5, screen());

		choose(6);
		choose(12);
		choose(52);
		choose(58);
		// 197 leaves the Help and Credits chain in one step, back to Options where it was opened.
		choose(197);
		assertEquals(6, screen());
		choose(14);
		assertEquals(22, screen());
		back();
		assertEquals(6, screen());

		// In a game, from Game options
		back();
		newGame();
		choose(189);
		// A zero tick runs the game's callback without moving the clock, which opens the play
		// menu.
		tick(0);
		// Back closes the play menu, then opens Pause
		back();
		back();
		choose(198);
		choose(14);
		assertEquals(22, screen());
		choose(197);
		assertEquals(7, screen());
		choose(14);
		back();
		assertEquals(7, screen());
		back();
		assertEquals(8, screen());
	}

	@Test
	public void teamRatingsStepThroughAllTeamsAndPlayerRatings() throws Exception {

		start();
		toMain();
		choose(5);
		assertEquals("Detroit Pistons", text(213));

		Vector names = new Vector();

		// Thirty DOWNs visit thirty distinct teams, each rated 60 to 95, and wrap to the first; UP
		// from the first wraps to the last.
		for (int i = 0; i < 30; i++) {

			assertFalse(names.contains(text(213)));
			names.addElement(text(213));

			int rating = Integer.parseInt(text(220));
			assertTrue(rating >= 60 && rating <= 95);

			press(Canvas.DOWN);
		}

		assertEquals("Detroit Pistons", text(213));
		press(Canvas.UP);
		assertEquals("Denver Nuggets", text(213));

		choose(46);
		assertEquals(15, screen());
		assertEquals("Denver Nuggets", text(213));
		assertTrue(text(227).matches("[A-Z]\\. [A-Z]+"));
		assertEquals("POS", text(221));
		assertEquals("HGT", text(222));
		assertEquals("C", text(232));

		// RIGHT shifts the column headers by one; two LEFTs from there pass POS and wrap to FAT,
		// and item 232 shows the fifth row's value under the first column.
		press(Canvas.RIGHT);
		assertEquals("HGT", text(221));
		assertEquals("SPD", text(222));
		assertEquals("" + Basketball.playerHeights[1][4], text(232));

		press(Canvas.LEFT);
		press(Canvas.LEFT);
		assertEquals("FAT", text(221));
		assertEquals("POS", text(222));

		press(Canvas.DOWN);
		assertEquals(1, Basketball.selectedRow);
		press(Canvas.UP);
		press(Canvas.UP);
		// Rows wrap too: UP twice from row 1 goes to 0 and then 4.
		assertEquals(4, Basketball.selectedRow);
	}

	@Test
	public void aStoreThatCanNotBeOpenedOpensFileAccessError() throws Exception {

		start();

		Common emulator = (Common) MIDletBridge.getMicroEmulator();
		RecordStoreManager stores = emulator.getRecordStoreManager();

		emulator.setRecordStoreManager(new BrokenStores());

		try {
			restart();
			assertEquals(33, screen());
		} finally {
			// The real manager goes back in whatever the assertion does, so later tests get
			// working stores.
			emulator.setRecordStoreManager(stores);
		}
	}

	// A record store that can be neither opened nor created
	static class BrokenStores implements RecordStoreManager {

		/**
		 * Every open, with or without create, throws, so the start can read no settings.
		 */
		public RecordStore openRecordStore(String name, boolean create) throws RecordStoreException {
			throw new RecordStoreException("broken");
		}

		public String getName() {
			return "broken";
		}

		public void deleteRecordStore(String name) {}

		public String[] listRecordStores() {
			return new String[0];
		}

		public void saveChanges(RecordStoreImpl store) {}

		public int getSizeAvailable(RecordStoreImpl store) {
			return 0;
		}

		public void init(MicroEmulator emulator) {}

		public void deleteStores() {}

		public void setRecordListener(ExtendedRecordListener listener) {}

		public void fireRecordStoreListener(int type, String name) {}
	}
}
