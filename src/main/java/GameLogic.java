/*
	The possession rules: each possession is resolved from the ratings of the five players on
	each side and the plays the two coaches called
*/

public class GameLogic {

	// Outcomes of a possession
	static final int MISS = 0;
	static final int BASKET = 1;
	static final int STEAL = 2;
	static final int FOUL = 3;
	static final int OUT_OF_BOUNDS = 4;
	static final int INBOUND = 5;
	static final int BACKCOURT = 6;
	static final int HALF_COURT = 7;

	// The defences, numbered on from the ten offensive plays
	static final int ZONE = 11;
	static final int PRESS = 12;

	/**
	 * For each offensive play 0..9: the shooter (position 0 PG to 4 C, -1 for the best shooter),
	 * 1 for a three-point shot, and the passer (-1 for none).
	 */
	private static final int[][] plays = {
		{-1, 0, -1},	// Isolation
		{0, 0, 4},		// High Screen
		{1, 0, 3},		// Low Screen
		{3, 0, 0},		// High Post
		{4, 0, 2},		// Low Post
		{4, 0, 0},		// Pick N Roll
		{1, 1, 3},		// Picket Fence
		{0, 0, 1},		// Give N Go
		{2, 1, 0},		// Corner 3
		{0, 1, -1}		// Perimeter
	};

	// What the last possession gave
	static int points;					// Points scored
	static boolean offensiveRebound;	// The offence got the ball back after a miss

	public static void reset() {

		points = 0;
		offensiveRebound = false;
	}

	// A number in 0..n-1
	private static int roll(int n) {

		return Basketball.randomPositive() % n;
	}

	/**
	 * Resolves one possession of off against def, with the offensive play (0..9) and the defence
	 * (10..12) called, and counts it in the players' box score. Returns the outcome; points and
	 * offensiveRebound tell the rest.
	 */
	static int resolve(Player[] off, Player[] def, int play, int defence) {

		points = 0;
		offensiveRebound = false;

		int shooter = plays[play][0];
		boolean three = 1 == plays[play][1];
		int passer = plays[play][2];
		boolean press = PRESS == defence;

		// The best shooter takes an isolation
		if (shooter < 0)
			for (int i = shooter = 0; i < 5; i++)
				if (off[i].shooting > off[shooter].shooting) shooter = i;

		int onBall = passer < 0 ? shooter : passer;
		Player handler = off[onBall];

		// Every player on the floor tires, the less the more stamina he has
		for (int i = 0; i < 5; i++) {
			if (roll(100) >= off[i].stamina && off[i].energy > 0) off[i].energy--;
			if (roll(100) >= def[i].stamina && def[i].energy > 0) def[i].energy--;
		}

		// Violations, more of them against the press
		int r = roll(100);
		if (r < 2) return turnover(handler, OUT_OF_BOUNDS);
		if (r < 3) return turnover(handler, INBOUND);
		if (r < (press ? 6 : 4)) return turnover(handler, BACKCOURT);
		if (r < (press ? 9 : 5)) return turnover(handler, HALF_COURT);

		// The handler's man steals the ball
		Player marker = def[onBall];
		if (roll(100) < 4 + (press ? 5 : 0) + (marker.speed - handler.speed) / 5 - handler.passing / 25) {
			marker.steals++;
			return turnover(handler, STEAL);
		}

		// A foul on the play: the offence keeps the ball
		if (roll(100) < 10) return FOUL;

		// The shot
		Player man = off[shooter];
		Player mark = def[shooter];
		int chance = (three ? 22 : 32) + man.shooting / 3 - mark.defense / 5 - (100 - man.energy) / 4;

		if (!three) chance += (man.height - mark.height) / 3;
		if (passer >= 0) chance += off[passer].passing / 10;
		if (ZONE == defence) chance += three ? 6 : -6;
		if (press) chance += 4;

		man.shots++;

		if (roll(100) < chance) {

			if (three) man.threePointMade++;
			else man.twoPointMade++;

			points = three ? 3 : 2;
			if (passer >= 0) off[passer].assists++;

			return BASKET;
		}

		// The rebound, to a forward or the center, more often the taller side's
		int reach = 0;
		for (int i = 0; i < 5; i++) reach += off[i].height - def[i].height;

		offensiveRebound = roll(100) < 25 + reach / 5;

		if (offensiveRebound) off[2 + roll(3)].offensiveRebounds++;
		else def[2 + roll(3)].defensiveRebounds++;

		return MISS;
	}

	private static int turnover(Player handler, int outcome) {

		handler.turnovers++;

		return outcome;
	}

	// The centers jump: returns the team, 0 or 1, that gets the ball
	static int jumpBall(Player[] home, Player[] away) {

		return roll(home[4].height + away[4].height) < home[4].height ? 0 : 1;
	}

	// Game time, in ms, that a possession of this team takes: the faster, the shorter
	static int possessionTime(Player[] off) {

		int speed = 0;
		for (int i = 0; i < 5; i++) speed += off[i].speed;

		return Basketball.gameTimeMs / 2000 * (170 - speed / 5 - roll(40));
	}

	// Players get back part of their energy between quarters
	static void rest(Player[] team) {

		for (int i = 0; i < 5; i++)
			team[i].energy = Math.min(100, team[i].energy + team[i].fatigue / 3);
	}
}
