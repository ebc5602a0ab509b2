import java.lang.reflect.Field;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/*
	Runs the real MIDlet in MicroEmulator's headless mode and uses it as a player does: keys and
	soft keys on the game canvas, the top screen's items read back.
*/

public abstract class MidletTest {

	static Basketball midlet;

	// Starts the game on a new phone: a new emulator, with no record store
	static void start() throws Exception {

		if (null != Basketball.canvas) stopTimer();

		Basketball.display = null;
		Headless.main(new String[] {
			"--device", "org/microemu/device/default/basketball.xml", "--appclassloader", "system", "Basketball"});

		midlet = Basketball.canvas.app;

		// The emulator closed the last game, which saved its settings in the new store: start again
		// without it
		MIDletBridge.getMicroEmulator().getRecordStoreManager().deleteStores();
		stopTimer();
		Basketball.display = null;
		midlet.startApp();
	}

	// Closes the game as the emulator does and starts it again, on the same record store
	static void restart() throws Exception {

		midlet.destroyApp(true);
		stopTimer();

		Basketball.display = null;
		midlet.startApp();
	}

	// The canvas timer of a closed game stops with its emulator, and its canvas hidden late pauses
	// no other game
	private static void stopTimer() throws Exception {

		Basketball.canvas.app = null;

		Field timer = GameCanvas.class.getDeclaredField("timer");
		timer.setAccessible(true);
		((Timer) timer.get(Basketball.canvas)).cancel();
	}

	static void press(int gameAction) {

		Basketball.canvas.keyPressed(Basketball.canvas.getKeyCode(gameAction));
	}

	static void fire() {

		press(Canvas.FIRE);
	}

	static void back() {

		Basketball.canvas.commandAction(new Command("", Command.BACK, 1), Basketball.canvas);
	}

	static void ok() {

		Basketball.canvas.commandAction(new Command("", Command.OK, 1), Basketball.canvas);
	}

	static int screen() {

		BasketballScreen top = Basketball.gameScreen;

		return null == top ? -1 : top.getScreenId();
	}

	// Waits for screen id to be the game's screen (-1: none); fails after 10 s
	static void waitFor(int id) throws Exception {

		for (int i = 0; i < 400 && screen() != id; i++)
			Thread.sleep(25);

		if (screen() != id) throw new AssertionError("screen " + screen() + " instead of " + id);
	}

	// Moves the focus to item id and fires it
	static void choose(int id) {

		Basketball.gameScreen.setFocusedItem(id);
		fire();
	}

	static String text(int id) {

		return Basketball.gameScreen.findItem(id).label;
	}

	// Paints the screens as the canvas does, which sets the option labels
	static void paint() {

		Basketball.canvas.paint(Image.createImage(176, 182).getGraphics());
	}

	// Goes through the splashes to Main
	static void toMain() throws Exception {

		for (int i = 0; i < 5; i++) fire();

		waitFor(5);
	}

	// From Main: a new game of the first two teams offered, the player at home, up to the tip-off
	static void newGame() throws Exception {

		choose(2);
		waitFor(12);
		choose(31);
		waitFor(13);
		press(Canvas.RIGHT);
		choose(33);
		waitFor(36);
	}

	// A new game on a new phone, with every roll of the dice at 10, tipped off
	static void tipOff() throws Exception {

		start();
		toMain();
		newGame();
		rig(10);
		choose(189);
	}

	static Game game() {

		return Basketball.currentScreen;
	}

	// The game's timer callback with ms of the clock gone by; the test stands in for the canvas
	// timer, so that only these ticks run the clock
	static void tick(int ms) {

		GameCanvas.cancelCallback(game());
		game().handleEvent(516, ms, 125);
	}

	// Plays on, the focused play taken and the overlays closed at once, until screen id opens
	static void playUntil(int id) throws Exception {

		for (int i = 0; i < 2000 && screen() != id; i++) {

			int at = screen();

			if (43 == at || 44 == at) fire();
			else if (at >= 38 && at <= 42) back();
			else tick(20000);
		}

		waitFor(id);
	}

	// Every roll of the dice gives this number
	static void rig(final int value) {

		Basketball.random = new Random() {
			public int nextInt() {
				return value;
			}
		};
	}

	static Object field(Object owner, String name) throws Exception {

		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);

		return field.get(owner);
	}
}
