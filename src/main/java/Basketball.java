import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

// Basketball main class
public class Basketball extends MIDlet implements Runnable {
	
	///////////////////////////////////////////////////////////////////////////
	//	Attributes
	///////////////////////////////////////////////////////////////////////////
	
	// Basic global members
	public static Display display;		// One display
	public static GameCanvas canvas;	// One main canvas

	public static Random random;		// A random generator

	// Basic state members
	public static Widget engine;	// The engine (one)

	public static int homeTeam;
	public static int awayTeam;
	public static int selectedIndex;

	public static boolean awaySelected;
	public static int selectedRow;
	public static int firstColumn;
	
	public static int gameTimeMs;		// Game time in ms
	public static boolean repaintRequested; // Set by the canvas timer task before it repaints
	public static boolean quickGame;
	public static boolean soundEnabled;	// Set if sound should be used
	public static boolean sessionStarted;
	public static boolean savedGameExists;
	public static boolean alertsShown;

	public static boolean stagesRunning = false;
	public static boolean inGame;
	public static boolean fromOverlay;
	public static boolean returnToMain;	// Help or credits were opened from Main
	
	// Team sheet
	public static int[] teamOffense;
	public static int[] teamDefense;
	public static int[] teamOverall;
	
	public static byte[][][] playerAttributes;
	public static byte[][][] playerPositionCodes;
	public static byte[][] playerHeights;
	public static byte[][] playerSpeeds;
	public static byte[][] playerShooting;
	public static byte[][] playerDefense;
	public static byte[][] playerPassing;
	public static byte[][] playerStamina;
	public static byte[][] playerFatigue;
	public static String[][] playerNames;
	public static String[][] playerLastNames;
	
	public static String[] teamNames;
	public static String[] teamCities;
	public static String[] teamConferences;
	
	public static String statusMessage;
	public static String titleText;
	public static String labelText;
	public static String subtitle;
	public static String hintText;
	public static String secondaryText;
	
	public static String[] starterNames;
	
	public static String[][] cellTexts;
	
	public static int stage;
	
	public static Game currentScreen;
	public static BasketballScreen gameScreen; // The current game screen
	public static Image backgroundImage;
	
	public static Image topImage;
	public static Image rightImage;
	public static Image interfaceImage; // The interface sheet: the soft button bar, the split pieces and the key icons
	
	public static Image[] teamLogos;
	
	public static Player musicPlayer; // This is the player object holding the background music

	public static int softKeySet;

	public static int buttonIndex; // Selects the end piece of the soft button bar

	///////////////////////////////////////////////////////////////////////////
	//	Methods
	///////////////////////////////////////////////////////////////////////////
	
	// Standard MIDLet methods

	// Called when the MIDlet is started or resumed
	public void startApp() {

		// If application is resumed, skip the init part
		if (null != display) {
		
			// Resume timer
			GameCanvas.resumeTimers();
			
			onAppStart();
			return;
		}

		// Clears static state left in the other classes by an earlier run in the same VM, before
		// any of it is rebuilt below.
		resetClasses();
		// The music thread starts before the canvas exists; this is harmless because it only polls
		// soundCommand, which stays 0 until playMusic asks for a start.
		startMusicThread();
		
		// Set the main canvas
		display = Display.getDisplay(this);

		// Make canvas
		canvas = new GameCanvas(this);

		// Get a random generator
		random = new Random();

		// Set our game canvas as current displayable item
		display.setCurrent(canvas);
		
		// Load the small and the large font
		Widget.loadFonts(
			"/fs.png",
			8,
			9,
			0,
			smallFontWidths,
			"/fb.png",
			16,
			16,
			-1,
			bigFontWidths);
		
		// No screen from the start
		currentScreen = null;
		gameScreen = null;
		homeTeam = 12;
		awayTeam = 7;
		
		selectedIndex = 0;

		sessionStarted = true;

		quickGame = false;
		
		engine = new Widget("/Basketball.rsg", "BballEng");
		
		// Allocate arrays
		if (!allocateArrays())
			destroyApp(true);
		
		if (!initGameData()) {
			destroyApp(true);
			notifyDestroyed();
			return;
		}
		
		// Open a saved game/load settings
		if (!loadSaveGame()) {
			// A false result means the settings store could not be opened or created. The game
			// then starts on screen 33 instead of screen 0.
			gameScreen = new BasketballScreen(33);
			return;
		}
		
		gameScreen = new BasketballScreen(0);
	}
	
	private void resetClasses() {
		// Reset the static state of all classes
		BasketballScreen.onIdle();
		Game.reset();
		Config.reset();
		GameLogic.reset();
		Widget.reset();
		TextFont.reset();
		PngImage.flushCache();
		GameCanvas.flushTimers();
	}
	
	// Called when the canvas is hidden
	public void pauseGame() {

		// Every exception is swallowed so that hiding the canvas never fails partway through.
		try {
			
			// Stop sound
			Basketball.stopPlayback();
			
			// If there's a screen and it's the engine's current screen, and it is running, pause it
			if (null != currentScreen
				&& currentScreen == Widget.getCurrentScreen()
				&& currentScreen.isRunning())
				currentScreen.pause();
			
			if (null != canvas) GameCanvas.pauseTimers();
		
		} catch (Exception ex) {

		}

		return;
	}

	// Called when the canvas is shown again
	public void resumeGame() {
		
		GameCanvas.resumeTimers();
		
		// If there is currently no screen, run the background music
		if (null == currentScreen
			&& null != musicPlayer)
			Basketball.playMusic(musicPlayer, -1);
		
		return;
	}
	
	// Called as soon as the MIDlet is paused, as when the emulator window is minimised: the same
	// as when the canvas is hidden
	public void pauseApp() {
		pauseGame();
	}
	
	// Called when the MIDlet is resumed
	public void onAppStart() {
		// Unused
	}

	// Called when MIDlet is destroyed
	public void destroyApp(boolean arg) {
		
		canvas.deactivate();
		
		// Save game/settings
		saveGame();
		
		// Release audio
		shutdownAudio();
		
		gameScreen = null;
		currentScreen = null;
		
		return;
	}

	// Called to close 
	public void quitGame() {
	
		// Stop this MIDLet
		destroyApp(false);
		notifyDestroyed();
		
		return;
	}

	/**
	 * Returns null if the image fails to load, so callers must handle null. The error alert goes
	 * through display, so this may only be called after startApp has set it.
	 */
	public static Image loadImage(String fileName) {
		Image image = null;
		
		try {
			image = Image.createImage(fileName);
		} catch (Exception ex) {
			
			long cFreeMem = java.lang.Runtime.getRuntime().freeMemory();
			
			display.setCurrent(
				new Alert(
					"ERROR",
					"Error in image \n" + "Mem = " + cFreeMem + "\n" + fileName + ": " + ex,
					null,
					AlertType.ERROR)
				);
		}

		return image;
	}
	
	
	private static void resetSettings() {

		savedGameExists = false;
		// 3 * 60 * 1000 = 180000 ms, three minutes. loadSaveGame treats anything shorter as
		// invalid.
		gameTimeMs = 3 * 60 * 1000;
		soundEnabled = true;
		alertsShown = true;
		
		return;
	}
	
	/**
	 * Returns false only when the store can neither be opened nor created. A missing store gets
	 * default settings.
	 */
	private static boolean loadSaveGame() {
		
		// Does the store exist? If not, try to create it
		if (!Widget.openStore("savegame.dat", false)) {
			
			// Reset settings to default
			resetSettings();
			
			if (!Widget.openStore("savegame.dat", true)) return false;
			
		} else {
			
			try {
			
				// 7 bytes: three booleans and an int, see saveGame() below
				
				byte[] levelBuf = new byte[7];
				
				// The record selection and the 7-byte size must stay the same as in saveGame.
				Widget.selectRecord(0, 2155);
				Widget.readRecord(levelBuf, 7);
		
				ByteArrayInputStream bais = new ByteArrayInputStream(levelBuf);
				DataInputStream dis = new DataInputStream(bais);
				
				// The read order must match the write order in saveGame. DataOutputStream writes
				// each boolean as 1 byte and the int as 4, which totals 7.
				savedGameExists = dis.readBoolean();
				soundEnabled = dis.readBoolean();
				alertsShown = dis.readBoolean();
				gameTimeMs = dis.readInt();
				
				dis.close();	// This also closes the ByteArrayInputStream

			} catch (Exception ex) {
			
				resetSettings();
			}
			
			// A stored time under three minutes resets every setting, not just the game time.
			if (gameTimeMs < 3 * 60 * 1000) resetSettings();
		}
		
		// Close the store
		Widget.closeStore();

		// Init sound
		if (soundEnabled)
			setMusicEnabled(true);
		else setMusicEnabled(false);
		
		return true;
	}	

	/**
	 * Opens the store, or creates it if it is missing. All failures are silently ignored, so
	 * settings may go unsaved.
	 */
	public static void saveGame() {
		
		// Open or create the store
		if (!Widget.openStore("savegame.dat", false)
			&& !Widget.openStore("savegame.dat", true)
			)
			return;
		
		try {

			// We need an output stream
			ByteArrayOutputStream baos = new ByteArrayOutputStream(7);
			DataOutputStream dos = new DataOutputStream(baos);

			// Field size (bytes) 7
			dos.writeBoolean(savedGameExists);
			dos.writeBoolean(soundEnabled);
			dos.writeBoolean(alertsShown);
			
			dos.writeInt(gameTimeMs);

			// Set data in record
			Widget.selectRecord(0, 2155);
			// toByteArray is taken before close; the result is exactly the 7 bytes written above.
			Widget.writeRecord(baos.toByteArray(), 7);
			dos.close();	// This also closes the ByteArrayOutputStream
		
		} catch (Exception ex) {
					
		}

		Widget.closeStore();

		return;
	}
	
	public static boolean initGameData() {

		// Preload all backgrounds
		if (!BasketballScreen.loadBackgrounds()) return false;

		return true;
	}

	// Create the theme player and play it
	public static boolean playTheme() {
		
		musicPlayer = Basketball.createPlayer("/theme.mid", "audio/midi");
		Basketball.playMusic(musicPlayer, -1);
		
		return true;
	}
	
	public static void shutdownAudio() {

		// Stop background music
		Basketball.stopMusic();
		
		BasketballScreen.releaseGraphics();
		
		return;
	}

	public static void stopMusic() {
		
		if (null == musicPlayer) return;
		
		Basketball.stopPlayer();
		Basketball.closePlayer(musicPlayer);

		return;
	}
	
	// Integer square root (Newton iteration)
	public static int isqrt(int x) {
		
		// Newton steps for the square root. The loop stops when the estimate repeats one of its
		// last two values. x = 10 gives 1, 5, 3, 3 and returns 3. When the estimates alternate,
		// the loop returns whichever value comes up: x = 8 gives 1, 4, 3, 2, 3 and returns 3. x
		// must be at least 1, because for 0 the second step divides by zero.
		int result=1, last2=0, last1=0;
		
		while (result != last1 && result != last2) {
		
			last2 = last1;
			last1 = result;
			result = (x / last1 + last1) / 2;
		}
	 
		return result;
	}
	
	/**
	 * -Integer.MIN_VALUE overflows back to itself, so that one input returns a negative value.
	 * randomPositive inherits this.
	 */
	public static int abs(int i) {
		
		return i < 0 ? -i : i;
	}	
	
	// Draws a soft button
	public static void drawHud(Graphics g, Widget pcEngine) {
		// Screens with ID 36 and above draw the play panel instead of the soft button bar.
		pcEngine.fillColor = 0xFF00FF;
		pcEngine.borderColor = 0xFF00FF;
		int nInnerY = pcEngine.innerY;
		int nButtonLabelID = pcEngine.labelId;
		int flags = pcEngine.flags;

		// Get button text
		if (gameScreen != null)
			gameScreen.setOptionLabel(pcEngine, nButtonLabelID);

		// On the play screens, draw the play panel instead
		if (gameScreen != null && gameScreen.getScreenId() >= 36)
			drawPlayPanel(g, pcEngine);
		else {
			int x = 0;
			int xTo = 0;
			int yTo = nInnerY;
			int nImageX = 0;
			int nImageY = 16;
			int width = 30;
			int height = 20;
			int i;
			int nTextWidth = Widget.getFont(0x00FF, true).stringWidth(pcEngine.label, -1);
	
			// Flag 0x4000 draws a plain dark box. Flag 0x2000 draws the tiled bar. If neither flag
			// is set, nothing is drawn.
			if ((flags & 0x4000) == 0x4000) {
	
				// Draw a dark rectangle
				g.setClip(0, yTo, nTextWidth + 8, height);
				g.setColor(0x666666);
				g.fillRect(0, yTo, nTextWidth + 8, height);
	
			} else
				if ((flags & 0x2000) == 0x2000) {
	
				// Fill the bar with 30 pixel wide segments
				for (i = 0; i * width < nTextWidth + 10; i++) {
	
					// The bar spans the text width plus 10, filled with 30 px segments; the last
					// segment is cut short. Text width 45 gives a 55 px span drawn as 30 + 25, and
					// the end piece then goes at x = 55.
					xTo = (i + 1) * width > nTextWidth + 10 ? (nTextWidth + 10 - i * width) : width; 
					
					// clipRect only narrows the current clip, so the full screen clip is restored
					// before each segment. Each segment draws the whole bar image shifted so that
					// only the wanted part shows.
					g.setClip(0, 0, 176, 182);
					g.clipRect(x, yTo, xTo, height);
					g.drawImage(interfaceImage, x - nImageX, nInnerY - nImageY, 0);
					x += xTo;
				}
	
				// Last part differs from rest
				nImageX = buttonPositions[buttonIndex][0];
				nImageY = buttonPositions[buttonIndex][1];
				// The end piece is 19 px wide and is taken from the buttonPositions row picked by
				// buttonIndex, which must be 0 to 5.
				width = 19;
				g.setClip(0, 0, 176, 182);
				g.clipRect(x, yTo, width, height);
				g.drawImage(interfaceImage, x - nImageX, nInnerY - nImageY, 0);
				g.setClip(0, 0, 176, 182);
			}
		}
		
		return;
	}
	
	public static byte[] bigFontWidths = {5, 7, 9, 11, 13, 10, 4, 8, 8, 8, 8, 4, 6, 4, 8, 9, 8, 10, 9, 11, 9, 9, 9, 9, 9, 5, 4, 8,
		10, 8, 9, 11, 11, 10, 10, 10, 9, 9, 11, 10, 4, 9, 10, 8, 14, 12, 10, 9, 12, 10, 10, 9, 11, 10, 16, 11, 11,
		10, 9, 9, 8, 8, 8, 7, 9, 9, 4, 4, 7, 4, 12, 8, 9, 9, 9, 7, 8, 8, 8, 8, 13, 9, 9, 8};

	public static byte[] smallFontWidths = {2, 4, 7, 8, 8, 7, 2, 8, 8, 8, 8, 3, 4, 3, 5, 5, 4, 5, 5, 5, 5, 5, 5, 5, 5, 2, 3, 5, 6, 5,
		5, 8, 6, 5, 6, 6, 5, 5, 6, 6, 2, 3, 6, 5, 6, 6, 7, 5, 7, 5, 5, 6, 6, 6, 6, 6, 6, 6, 5, 5, 4, 5, 5, 5, 5, 5,
		2, 3, 5, 2, 6, 5, 5, 5, 5, 4, 4, 4, 5, 6, 6, 6, 6, 5};

	/**
	 * Rows are x, y, width, height. drawPlayPanel takes the height from column 3, indexed by
	 * imageID.
	 */
	static final int[][] clipRegions = {
		{0, 0, 80, 16},
		{0, 16, 80, 16},
		{0, 32, 80, 16},
		{80, 0, 50, 16},
		{80, 16, 50, 16},
		{80, 32, 50, 16}
	};
	
	private static final String[] playNames = {"Isolation", "High Screen", "Low Screen", "High Post", "Low Post", "Pick N Roll", "Picket Fence", "Give N Go", "Corner 3", "Perimeter", "Man", "Zone", "Press"};
	
	/**
	 * x, y offsets of the end pieces inside interfaceImage, indexed by buttonIndex.
	 */
	private static final int[][] buttonPositions = {
		{30, 16},
		{ 0, 36},
		{19, 36},
		{38, 36},
		{ 0, 56},
		{19, 56}
	};
	
	/**
	 * Four colours per imageID, from the outer to the inner border ring.
	 */
	private static final int[][] panelColors = {
		{0x000000, 0xB92E11, 0x000000, 0xBC7510},
		{0x000000, 0xB92E11, 0xB92E11, 0xB92E11},
		{0x000000, 0xFFFFFF, 0x000000, 0x666666},
		{0x0000FF, 0xE0E070, 0x0000FF, 0x0000FF},
		{0xFF9933, 0xE0E070, 0xFF9933, 0x0000FF},
		{0x000000, 0xFFFFFF, 0x000000, 0x0000FF}
	};
	
	public static void drawPlayPanel(Graphics g, Widget pcEngine) {
		
		pcEngine.fillColor = 0xFF00FF;
		pcEngine.borderColor = 0xFF00FF;
		int width = 88;
		int x = (176 - width) / 2;
		int nInnerY = pcEngine.innerY;
		int nButtonLabelID = pcEngine.labelId;
		int flags = pcEngine.flags;
		int imageID;
		boolean playChoice;
		if ((0x2000) == (flags & 0x2000))
			imageID = 1;
		else if ((0x4000) == (flags & 0x4000))
			imageID = 2;
		else imageID = 0;
		
		// The panel is drawn only when flag 0x2000 is set.
		if ((flags & 0x2000) != 0x2000) return;
	
		// Screens 43 and 44 use a narrow panel at the left edge. Other screens use an 88 px panel
		// centred on the 176 px width, at x = 44.
		if (gameScreen != null
			&& (gameScreen.getScreenId() == 43
			|| gameScreen.getScreenId() == 44)
			) {
			width = 58;
			x = 2;
			playChoice = true;
			imageID = 1;	// Always normal
		} else playChoice = false;
		
		int nHeight = clipRegions[imageID][3];
		nInnerY += 1;
		// Draw nested border rectangles
		g.setClip(0, 0, 176, 182);
		// Each ring is inset 1 px on every side, so the width shrinks by 2 per ring: 88, 86, 84,
		// 82.
		BasketballScreen.drawBorder(g, x + 0, nInnerY + 0, width - 0, nHeight - 0, panelColors[imageID][0]);
		BasketballScreen.drawBorder(g, x + 1, nInnerY + 1, width - 2, nHeight - 2, panelColors[imageID][1]);
		BasketballScreen.drawBorder(g, x + 2, nInnerY + 2, width - 4, nHeight - 4, panelColors[imageID][2]);
		BasketballScreen.drawBorder(g, x + 3, nInnerY + 3, width - 6, nHeight - 6, panelColors[imageID][3]);
	
		if (playChoice) {
	
			TextFont pcFont = Widget.getFont(0xFFFFFF, false);
			g.setClip(0, 0, 176, 182);
			// Label IDs from 242 upward map onto playNames, so 242 is "Isolation" and 254 is
			// "Press". Any ID outside 242..254 indexes out of range.
			pcFont.drawText(g, x + 29, nInnerY + 3, playNames[nButtonLabelID - 242], -1, 2);
			// On screen 43 the labels run from 242 to 247. "*" above means an earlier entry
			// exists, and "+" below means a later one does. On screen 44 the range is 252 to 254.
			if (gameScreen.getScreenId() == 43) {
				if (nButtonLabelID > 242) pcFont.drawText(g, x + 29, nInnerY - 7, "*", -1, 2);
				if (nButtonLabelID < 247) pcFont.drawText(g, x + 29, nInnerY + 13, "+", -1, 2);
			} else {
				if (nButtonLabelID > 252) pcFont.drawText(g, x + 29, nInnerY - 7, "*", -1, 2);
				if (nButtonLabelID < 254) pcFont.drawText(g, x + 29, nInnerY + 13, "+", -1, 2);
			}
			
		}
	}
	
	/**
	 * Two teams with five players each. The position and attribute tables hold 7 rows of 4 per
	 * team.
	 */
	private static boolean allocateArrays() {
		
		teamOffense = new int[2];
		teamDefense = new int[2];
		teamOverall = new int[2];
		
		playerAttributes = new byte[2][][];
		playerPositionCodes = new byte[2][][];
		playerPositionCodes[0] = new byte[7][4];
		playerPositionCodes[1] = new byte[7][4];
		playerAttributes[0] = new byte[7][4];
		playerAttributes[1] = new byte[7][4];
		playerHeights = new byte[2][5];
		playerSpeeds = new byte[2][5];
		playerShooting = new byte[2][5];
		playerDefense = new byte[2][5];
		playerPassing = new byte[2][5];
		playerStamina = new byte[2][5];
		playerFatigue = new byte[2][5];
		
		playerNames = new String[2][5];
		playerLastNames = new String[2][5];
		
		teamNames = new String[2];
		teamCities = new String[2];
		teamConferences = new String[2];
		
		starterNames = new String[5];
		cellTexts = new String[2][5];
		
		teamLogos = new Image[2];

		return true;
	}

	// Ask the canvas to repaint
	public static void repaintCanvas() {
	
		canvas.repaint();

		return;
	}

	public static int randomPositive() {
		
		return abs(random.nextInt());
	}

	// Create a realized player from the given resource and content type
	public static Player createPlayer(String resource, String type) {

		// Returns null if the resource is missing or the player cannot be created or realized.
		Player player = null;
		InputStream instream = null;
		
		try {
		
			instream = resource.getClass().getResourceAsStream(resource);
			
			player = Manager.createPlayer(instream, type);
			player.realize();
			instream.close();
			instream = null;
		
		} catch (Exception ex) {
			
			try {
				if (null != instream) instream.close();
			} catch (Exception closeEx) {}
		}

		return player;
	}

	public static void closePlayer(Player player) {
		
		if (null == player) return;
		
		player.close();
		player = null;

		return;
	}

	private static int loopCount;
				
	private static Player currentPlayer;
				
	/**
	 * Only records the request, and the music thread starts it within about 50 ms. When sound is
	 * off, the request is dropped. A loops value of -1 makes the player repeat indefinitely.
	 */
	public static synchronized void playMusic(Player player, int loops) {
		
		if (!soundEnabled) return;
			
		// Stop the previous player first
		if (currentPlayer != null)
			stopPlayer();
		
		currentPlayer = player;
			
		loopCount = loops;
		
		// Request the start, the music thread does the playback
		soundCommand = 8;
	}
	
	public static void stopPlayback() {
		
		stopPlayer();
	}

	public static synchronized void stopPlayer() {
		
		if (null == currentPlayer) return;
		
		try {
		
			// Cleared first so that a pending start request is not carried out by the music thread
			// after this stop.
			soundCommand = 0;
			
			if (currentPlayer.getState() == Player.STARTED)
				currentPlayer.stop();
			
			if ((currentPlayer.getState() == Player.PREFETCHED)
				|| (currentPlayer.getState() == Player.STARTED)) {
					
				// deallocate brings the player back to REALIZED, so playMusic can start it again
				// later.
				currentPlayer.deallocate();
			}
		
		} catch (Exception ex) {}

		return;
	}
	
	// 0 = stopped, 1 = playing, 8 = start requested
	private static volatile int soundCommand = 0;

	private static Thread musicThread;

	public static void onSoundEvent(int nEventID) {
		
		
	}

	// Enable/disable sound
	public static void setMusicEnabled(boolean bEnabled) {
		
		if (!bEnabled) {
			stopPlayer();
		}
	}
	
	void startMusicThread() {
		
		musicThread = new Thread(this);

		musicThread.start();
	}

	// Starts the current player, called from the music thread
	static synchronized void startPlayback() {

		// A stop since the music thread saw the request cancels it
		if (soundCommand != 8) return;

		try {
		
			// Set before starting, so the thread does not retry on its next pass even if start
			// throws.
			soundCommand = 1;
			// Set the loop count
			currentPlayer.setLoopCount(loopCount);
			// Start
			currentPlayer.start();
			
		} catch (Exception ex) {}
		
		return;
	}
	
	// Music thread: starts requested playback
	public void run() {
	
		// Polls every 50 ms and never exits. Exceptions are swallowed so the loop keeps running.
		while (true) {
			
			try {

				if (soundCommand == 8)
					startPlayback();
				
				Thread.sleep(50);
			
			} catch (Exception ex) {
				
			}
		}
	}
}
