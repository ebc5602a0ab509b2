/*
 * The single game canvas turns soft-key commands and key presses into engine events through
 * Widget.postEvent. A Timer task runs every 125 ms to fire any due engine callbacks from a static
 * table of up to eight entries, and it repaints when timerRepaintFlag is set. pauseTimers and
 * resumeTimers freeze that table and shift its start times by the paused span, and hideNotify and
 * showNotify drive them through the app. While loadProgress is above zero, paint draws a progress
 * bar instead of the engine screen.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/*
	One main game canvas: extends Canvas and implements CommandListener
*/

public class GameCanvas extends Canvas implements CommandListener {
	
	public Basketball app;
	
	public static boolean isActive = false;
	public static boolean timerRepaintFlag = false;

	private Timer timer;

	private static boolean timersPaused = false;
	private static long pauseStartTime;

	public static void pauseTimers() {
		timersPaused = true;
		pauseStartTime = System.currentTimeMillis();
	}

	public static void flushTimers() {
		callbackCount = 0;
		timerRepaintFlag = false;
	}

	// Also correct the timer intervals
	public static void resumeTimers() {
		
		// Returning when not paused keeps a repeated resume from adding the time since an old
		// pause a second time.
		if (!timersPaused) return;
		
		timersPaused = false;
		
		// Correct all timers with amount of time that has been paused
		int elapsed = (int)(System.currentTimeMillis() - pauseStartTime);
		
		// Shifting each start by the paused span keeps the time already waited. For example, with
		// a 500 ms callback, 200 ms gone and a 3000 ms pause, the start moves 3000 ms later, so
		// the callback fires about 300 ms after resuming.
		for (int cy = 0; cy < callbackCount; cy++)
			callbackStartTimes[cy] += elapsed;
	}

	private static Command rightCommand = null;
	private static Command leftCommand = null;
	
	public void setBackCommand(String text) {
		
		removeCommand(GameCanvas.leftCommand);
		leftCommand = new Command(text, Command.BACK, 1);
		addCommand(GameCanvas.leftCommand);
	}

	public void setOkCommand(String text) {
		
		removeCommand(GameCanvas.rightCommand);
		removeCommand(GameCanvas.leftCommand);
		rightCommand = new Command(text, Command.OK, 1);
		addCommand(GameCanvas.rightCommand);
		addCommand(GameCanvas.leftCommand);
	}

	GameCanvas(Basketball parent) {

		app = parent;
		
		// Set the commands
		GameCanvas.rightCommand = new Command(" ", Command.OK, 1);
		addCommand(GameCanvas.rightCommand);
	
		GameCanvas.leftCommand = new Command(" EXIT", Command.BACK, 1);
		addCommand(GameCanvas.leftCommand);
		
		setCommandListener(this);

		timer = new Timer();
		
		final GameCanvas thisC = this;
		
		TimerTask callbackTask = new TimerTask() {

			public void run() {
			
				// Fire due callbacks and repaint if requested
				try {

					runDueCallbacks();
					
					if (timerRepaintFlag) {

						Basketball.repaintRequested = true;
						thisC.repaint();
					}
					
				} catch (RuntimeException rex) {}
			}
		};
		// The first run comes after 125 ms and then one every 125 ms, so callbacks fire at most
		// that finely.
		timer.schedule(callbackTask, 125, 125);
	}
	
	int loadProgress = 0;
	int loadTotal = 1;
	
	public void requestFrame() {
		
		loadProgress++;
		repaint(0, 0, getWidth(), getHeight());
		serviceRepaints();
	}
	
	private void drawProgressBar(Graphics g) {
		
		int pad = 5;
		int y = getHeight() - 4;
		
		g.setColor(0);
		g.setClip(pad, y - 10, getWidth() - 10, 10);
		g.fillRect(pad, y - 10, getWidth() - 10, 10);
		g.setColor(0xFFFFFF);
		g.fillRect(pad + 2, y - 8, getWidth() - 14, 6);
		// The red fill is the loaded fraction of the inner width. On a 176 px screen the inner
		// width is 162, so 3 of 10 gives 48 px. The clamp caps it at 162 once progress passes
		// loadTotal.
		int off = (getWidth() - 14) * loadProgress / loadTotal;
		if (off > getWidth() - 14) off = getWidth() - 14;
		g.setColor(0xFF0000);
		g.fillRect(pad + 2, y - 8, off, 6);
	}
	
	public void paint (Graphics g) {
		
		// While loading, show the progress bar, otherwise let the engine paint
		if (loadProgress > 0) {
			
			drawProgressBar(g);
			
		} else {
			
			Widget.paintScreen(g);
		}
	}
	
	public void commandAction(Command cmd, Displayable d) {
		
		int cKey;
		
		// Forward the command type to the engine
		cKey = cmd.getCommandType();
		
		if (Command.BACK == cKey)
			Widget.postEvent(null, 517, cKey, 0);
		else if(Command.OK == cKey) {
			
			// On screen 35, OK calls the screen's handleEvent directly and at once, instead of
			// posting event 518 to the engine.
			if (Basketball.gameScreen.getScreenId() == 35)
				Basketball.gameScreen.handleEvent(265, 195, 0);
	
			else Widget.postEvent(null, 518, cKey, 0);
		}
	}

	protected void keyPressed(int keyCode) {
		
		// Press, release and repeat post 513, 514 and 515, each with the game action and the raw
		// key code.
		Widget.postEvent(null, 513, getGameAction(keyCode), keyCode);
	}
	
	protected void keyReleased(int keyCode) {
		
		Widget.postEvent(null, 514, getGameAction(keyCode), keyCode);
	}

	protected void keyRepeated(int keyCode) {
		
		Widget.postEvent(null, 515, getGameAction(keyCode), keyCode);
	}
	
	public static void setTimerRepaint(boolean enable) {
		
		GameCanvas.timerRepaintFlag = enable;
	}
	
	public void deactivate() {
		
		isActive = false;
	}
	
	// Exits the app
	public void exitGame() {
		
		app.quitGame();
	}
	
	private static final int NUM_CALLBACKS_MAX = 8;
	private static int callbackCount = 0;
	private static int[] callbackDurations = new int [NUM_CALLBACKS_MAX];
	private static long[] callbackStartTimes = new long [NUM_CALLBACKS_MAX];
	private static Widget[] callbackTargets = new Widget [NUM_CALLBACKS_MAX];
	
	// Registers an engine to be called back every 'duration' ms
	public static void scheduleCallback(Widget pcEngine, int duration) {

		// Once eight entries are held, a new request is dropped without notice. The same engine
		// can be registered more than once.
		if (callbackCount >= NUM_CALLBACKS_MAX) return;
		
		callbackStartTimes[callbackCount] = System.currentTimeMillis();
		callbackDurations[callbackCount] = duration;
		callbackTargets[callbackCount++] = pcEngine;
	}

	public static void runDueCallbacks() {
		
		// No callback fires while the timers are paused
		if (0 == callbackCount || timersPaused) return;
		
		long elapsed, systemTime = System.currentTimeMillis();
		
		for (int cy = 0; cy < callbackCount; cy++) {
				
			elapsed = systemTime - callbackStartTimes[cy];
			
			// The test is strictly greater than the duration, and the timer ticks every 125 ms. So
			// a 100 ms callback fires about every 125 ms, with that real elapsed time passed in.
			if (elapsed > callbackDurations[cy]) {
				
				// The start resets to now, not to start plus duration, so lateness is not carried
				// into the next interval.
				callbackTargets[cy].handleEvent(
					516,
					(int)elapsed,
					callbackDurations[cy]);
				// Init the interval again
				callbackStartTimes[cy] = systemTime;
			}
		}
	}

	/*
		Here the engine tells the canvas that it no longer wants a callback.
	*/
	public static void cancelCallback(Widget pcEngine) {

		int offset;
		
		for (int cy = 0; cy < callbackCount; cy++) {

			if (callbackTargets[cy] == pcEngine) {
				
				offset = callbackCount - (cy + 1);
				
				if (offset > 0) {
					
					System.arraycopy(callbackDurations, cy + 1, callbackDurations, cy, offset);
					System.arraycopy(callbackStartTimes, cy + 1, callbackStartTimes, cy, offset);
					System.arraycopy(callbackTargets, cy + 1, callbackTargets, cy, offset);
				}
				
				// Stepping back re-checks the entry that was shifted into this slot, so every
				// entry for the engine is removed.
				cy--;
				callbackCount--;
			}
		}
	}
	
	public void hideNotify() {

		// Only hideNotify checks app for null; showNotify calls it directly.
		if (app != null)
			app.pauseGame();
	}
	
	public void showNotify() {
		
		app.resumeGame();
	}
}
