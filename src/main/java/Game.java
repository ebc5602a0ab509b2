import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/*
	The match: a screen under the menus. On its own timer callback it runs the clock and
	resolves the possessions; it keeps the quarters and the box score and draws the court.
*/

public class Game extends Widget {

	// A saved game: 9 bytes (the teams and the side), then 14 parts
	private static final int PARTS = 14;
	private static final int PART = 153;

	// Offsets of the five players of the team with the ball from the centre, towards the basket
	private static final int[][] spots = {{30, 0}, {50, -40}, {55, 40}, {65, -15}, {70, 15}};

	private boolean playerHome;			// The player coaches the home team (slot 0)
	private int[] teams = new int[2];	// Team indices in /bball.stats, home and away
	private String[] names = new String[2];
	private String[] cities = new String[2];
	private Player[][] players;			// Five a team

	private int quarter = 1;
	private int clockMs;				// Left in the quarter
	private boolean over;				// The last quarter is over
	private int possession = -1;		// Team with the ball, -1 before the tip-off
	private int shotMs;					// Left in the possession, 0 until it starts
	private int[] plays = {0, 10};		// The player's calls: offence (0..9), defence (10..12)
	private int cpuPlay;				// The computer's call for this possession
	private int[] quarterPoints = new int[8];	// Four quarters a team
	private int[] fouls = new int[2];

	private boolean halted;				// Play stops for a menu
	private boolean running;			// The timer callback is registered
	private byte[] saveData;			// A saved game on its way to or from the store

	Game(boolean playerHome) {

		super(null, "/Basketball.rsg", "Court", false);

		this.playerHome = playerHome;
		screens.addElement(this);
	}

	///////////////////////////////////////////////////////////////////////////
	//	Setting up and stopping
	///////////////////////////////////////////////////////////////////////////

	// Loads both teams, home into slot 0 and away into slot 1; false if one can't be read
	boolean startGame(int home, int away) {

		teams[0] = home;
		teams[1] = away;
		players = new Player[2][5];

		for (int slot = 0; slot < 2; slot++) {

			Basketball.teamNames[slot] = null;
			BasketballScreen.loadTeamData(teams[slot], slot);

			if (null == Basketball.teamNames[slot]) {
				players = null;
				return false;
			}

			names[slot] = Basketball.teamNames[slot];
			cities[slot] = Basketball.teamCities[slot];

			for (int i = 0; i < 5; i++)
				players[slot][i] = new Player(slot, i);
		}

		// The away team's name, as the player stats show it
		Basketball.titleText = cities[1] + " " + names[1];
		clockMs = Basketball.gameTimeMs;

		return true;
	}

	boolean isSetupDone() {

		return null != players;
	}

	// Ready to draw
	boolean prepareGame() {

		return isSetupDone();
	}

	// The tip-off screen
	void tipOff() {

		Basketball.gameScreen = new BasketballScreen(36);
	}

	void release() {

		halted = false;
	}

	// Play goes on: the timer callback is registered again
	void resumePlay() {

		GameCanvas.cancelCallback(this);
		GameCanvas.scheduleCallback(this, 125);
		GameCanvas.setTimerRepaint(true);
		running = true;
	}

	void setHalted(boolean halt) {

		halted = halt;
	}

	// Play stops: the timer callback is cancelled
	void stopPlay() {

		stopTimers();
	}

	void stopTimers() {

		GameCanvas.cancelCallback(this);
		GameCanvas.setTimerRepaint(false);
		running = false;
	}

	boolean isRunning() {

		return running && !halted;
	}

	// Stops play and opens the pause menu
	void pause() {

		setHalted(true);
		stopPlay();
		Basketball.gameScreen = new BasketballScreen(8);
	}

	void dispose() {

		stopTimers();
		pauseGame();
		players = null;
		saveData = null;
	}

	// The last quarter is over
	boolean isOver() {

		return over;
	}

	// The match is over: no game is left
	void endMatch() {

		dispose();
		Basketball.currentScreen = null;
		Basketball.fromOverlay = false;
	}

	///////////////////////////////////////////////////////////////////////////
	//	Play
	///////////////////////////////////////////////////////////////////////////

	public synchronized int handleEvent(int type, int action, int data) {

		// Back or the Pause soft key
		if (517 == type) {
			pause();
			return 1;
		}

		if (516 == type) {
			play(action);
			return 1;
		}

		return super.handleEvent(type, action, data);
	}

	// One timer tick: elapsed ms of the clock run while no menu or overlay is open
	private void play(int elapsed) {

		if (halted || over || null != Basketball.gameScreen) return;

		int player = playerHome ? 0 : 1;

		// A new possession: the computer calls its play and the player is asked for his
		if (shotMs <= 0) {

			if (possession < 0) possession = GameLogic.jumpBall(players[0], players[1]);

			cpuPlay = possession == player ? 10 + Basketball.randomPositive() % 3 : Basketball.randomPositive() % 10;
			shotMs = GameLogic.possessionTime(players[possession]);
			Basketball.gameScreen = new BasketballScreen(possession == player ? 43 : 44);
			return;
		}

		clockMs -= elapsed;
		shotMs -= elapsed;

		if (shotMs > 0 && clockMs > 0) return;

		int outcome = GameLogic.resolve(
			players[possession],
			players[1 - possession],
			possession == player ? plays[0] : cpuPlay,
			possession == player ? cpuPlay : plays[1]);

		quarterPoints[possession * 4 + quarter - 1] += GameLogic.points;

		if (GameLogic.FOUL == outcome) fouls[1 - possession]++;
		else if (!GameLogic.offensiveRebound) possession = 1 - possession;

		shotMs = 0;

		if (clockMs <= 0) {
			endQuarter();
			return;
		}

		// A basket or a violation shows its overlay, when they are switched on
		if (Basketball.alertsShown && GameLogic.BASKET == outcome)
			Basketball.gameScreen = new BasketballScreen(38);
		else if (Basketball.alertsShown && outcome >= GameLogic.OUT_OF_BOUNDS)
			Basketball.gameScreen = new BasketballScreen(35 + outcome);
	}

	private void endQuarter() {

		setHalted(true);
		stopPlay();
		GameLogic.rest(players[0]);
		GameLogic.rest(players[1]);

		if (4 == quarter) {
			over = true;
			Basketball.gameScreen = new BasketballScreen(11);
			return;
		}

		quarter++;
		clockMs = Basketball.gameTimeMs;
		Basketball.gameScreen = new BasketballScreen(3 == quarter ? 9 : 37);
	}

	// The play called for the player's side of this possession
	int getCalledPlay() {

		return possession == (playerHome ? 0 : 1) ? plays[0] : plays[1];
	}

	// The player calls play i: 0..9 on offence, 10..12 on defence
	void callPlay(int i) {

		plays[i < 10 ? 0 : 1] = i;
	}

	///////////////////////////////////////////////////////////////////////////
	//	Box score
	///////////////////////////////////////////////////////////////////////////

	int getHomeIndex() {
		return 0;
	}

	int getAwayIndex() {
		return 1;
	}

	int getScore(int team) {

		return getQuarterPoints(team, 1) + getQuarterPoints(team, 2) + getQuarterPoints(team, 3) + getQuarterPoints(team, 4);
	}

	String getScoreText(int team) {

		return "" + getScore(team);
	}

	// Points in a quarter, 1..4
	int getQuarterPoints(int team, int quarter) {

		return quarterPoints[team * 4 + quarter - 1];
	}

	int getFouls(int team) {

		return fouls[team];
	}

	int getTurnovers(int team) {

		int count = 0;
		for (int i = 0; i < 5; i++) count += players[team][i].turnovers;

		return count;
	}

	String getTeamName(int team) {

		return names[team];
	}

	String getTeamCity(int team) {

		return cities[team];
	}

	Player getPlayer(int team, int i) {

		return players[team][i];
	}

	int getPoints(int team, int i) {

		return players[team][i].twoPointMade * 2 + players[team][i].threePointMade * 3;
	}

	int getRebounds(int team, int i) {

		return players[team][i].offensiveRebounds + players[team][i].defensiveRebounds;
	}

	// The leading scorer
	Player getTopScorer(int team) {

		int best = 0;
		for (int i = 1; i < 5; i++)
			if (getPoints(team, i) > getPoints(team, best)) best = i;

		return players[team][best];
	}

	// The leading rebounder
	Player getTopRebounder(int team) {

		int best = 0;
		for (int i = 1; i < 5; i++)
			if (getRebounds(team, i) > getRebounds(team, best)) best = i;

		return players[team][best];
	}

	///////////////////////////////////////////////////////////////////////////
	//	Saving and loading
	///////////////////////////////////////////////////////////////////////////

	// Opens the save for writing and writes its first 9 bytes; false if the store can't be had
	boolean beginSave() {

		if (!Widget.openStore("savegame.dat", true)) return false;

		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(9 + PARTS * PART);
			DataOutputStream out = new DataOutputStream(bytes);

			out.writeInt(teams[0]);
			out.writeInt(teams[1]);
			out.writeBoolean(playerHome);
			transfer(out, null);

			saveData = new byte[9 + PARTS * PART];
			System.arraycopy(bytes.toByteArray(), 0, saveData, 0, bytes.size());

			Widget.selectRecord(0, 0);
			Widget.writeRecord(saveData, 9);

		} catch (Exception ex) {
			Widget.closeStore();
			return false;
		}

		Basketball.stage = 0;

		return true;
	}

	// Writes the next part of the save
	void saveNextPart() {

		byte[] part = new byte[PART];
		System.arraycopy(saveData, 9 + Basketball.stage * PART, part, 0, PART);

		try {
			Widget.writeRecord(part, PART);
		} catch (Exception ex) {}

		Basketball.stage++;
	}

	// The save is written: a saved game now exists
	void endSave() {

		Widget.closeStore();
		saveData = null;
		Basketball.savedGameExists = true;
		Basketball.saveGame();
	}

	// Opens the save for reading, past its first 9 bytes
	void beginLoad() {

		Widget.openStore("savegame.dat", false);
		Widget.selectRecord(0, 9);
		saveData = new byte[9 + PARTS * PART];
	}

	// Reads the next part of the save, the first at stage 1
	void loadNextPart() {

		byte[] part = new byte[PART];

		try {
			Widget.readRecord(part, PART);
			System.arraycopy(part, 0, saveData, 9 + (Basketball.stage - 1) * PART, PART);
		} catch (Exception ex) {}

		Basketball.stage++;
	}

	// The save is read: the game goes on from where it was saved
	void endLoad() {

		Widget.closeStore();

		try {
			transfer(null, new DataInputStream(new ByteArrayInputStream(saveData, 9, PARTS * PART)));
		} catch (IOException ex) {}

		saveData = null;
	}

	/**
	 * Writes the state of the match to out, or reads it back from in. Values are kept as their
	 * difference from a new match, so that a record whose game part was never written reads as one.
	 */
	private void transfer(DataOutputStream out, DataInputStream in) throws IOException {

		quarter = 1 + transfer(out, in, quarter - 1);
		clockMs = Basketball.gameTimeMs - transfer(out, in, Basketball.gameTimeMs - clockMs);
		over = 1 == transfer(out, in, over ? 1 : 0);
		possession = transfer(out, in, possession);
		shotMs = transfer(out, in, shotMs);
		cpuPlay = transfer(out, in, cpuPlay);

		for (int i = 0; i < 2; i++) {

			plays[i] = 10 * i + transfer(out, in, plays[i] - 10 * i);
			fouls[i] = transfer(out, in, fouls[i]);

			for (int q = 0; q < 4; q++)
				quarterPoints[i * 4 + q] = transfer(out, in, quarterPoints[i * 4 + q]);

			for (int j = 0; j < 5; j++) {

				Player p = players[i][j];

				p.energy = 100 - transfer(out, in, 100 - p.energy);
				p.twoPointMade = transfer(out, in, p.twoPointMade);
				p.threePointMade = transfer(out, in, p.threePointMade);
				p.shots = transfer(out, in, p.shots);
				p.assists = transfer(out, in, p.assists);
				p.steals = transfer(out, in, p.steals);
				p.offensiveRebounds = transfer(out, in, p.offensiveRebounds);
				p.defensiveRebounds = transfer(out, in, p.defensiveRebounds);
				p.turnovers = transfer(out, in, p.turnovers);
			}
		}
	}

	private static int transfer(DataOutputStream out, DataInputStream in, int value) throws IOException {

		if (null != out) out.writeInt(value);

		return null != in ? in.readInt() : value;
	}

	///////////////////////////////////////////////////////////////////////////
	//	Painting
	///////////////////////////////////////////////////////////////////////////

	// The court, the ten players and the ball, the scores, the quarter and the clock
	public void paint(Graphics g) {

		if (null == players) return;

		Widget.fillRect(g, 0, 0, 176, 182, 0xC8904C, 0);

		g.setClip(0, 0, 176, 182);
		g.setColor(0xFFFFFF);
		g.drawRect(4, 34, 167, 132);
		g.drawLine(88, 34, 88, 166);
		g.drawArc(76, 88, 24, 24, 0, 360);
		g.drawRect(4, 80, 28, 40);
		g.drawRect(143, 80, 28, 40);
		g.drawArc(-36, 60, 80, 80, -90, 180);
		g.drawArc(131, 60, 80, 80, 90, 180);

		// The away team is on the left and attacks the right basket
		int attacker = possession < 0 ? 1 : possession;
		int side = 0 == attacker ? -1 : 1;

		for (int team = 0; team < 2; team++) {

			int reach = team == attacker ? 0 : 8;

			g.setColor(0 == team ? 0xCC0000 : 0x0033CC);

			for (int i = 0; i < 5; i++)
				g.fillArc(84 + side * (spots[i][0] + reach), 96 + spots[i][1], 8, 8, 0, 360);
		}

		g.setColor(0xFF6600);
		g.fillArc(89 + side * spots[0][0], 97, 5, 5, 0, 360);

		// Scores, quarter and clock
		Widget.fillRect(g, 0, 0, 176, 30, 0x000000, 0);
		g.setClip(0, 0, 176, 182);

		TextFont font = Widget.getFont(0xFFFFFF, false);
		int seconds = (Math.max(clockMs, 0) + 999) / 1000;

		font.drawText(g, 30, 3, names[1], -1, 2);
		font.drawText(g, 30, 16, getScoreText(1), -1, 2);
		font.drawText(g, 146, 3, names[0], -1, 2);
		font.drawText(g, 146, 16, getScoreText(0), -1, 2);
		font.drawText(g, 88, 3, "Q" + quarter, -1, 2);
		font.drawText(g, 88, 16, seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60, -1, 2);
	}
}
