/*
	One player of a team in a match: the ratings from /bball.stats and the box score
*/

public class Player {

	// Ratings
	int height, speed, shooting, defense, passing, stamina, fatigue;

	int energy = 100;		// Falls with each possession played, 0..100

	// Box score
	int twoPointMade;
	int threePointMade;
	int shots;				// Field goals tried
	int assists;
	int steals;
	int offensiveRebounds;
	int defensiveRebounds;
	int turnovers;

	private String name;		// First name
	private String lastName;

	// Takes player i of team data slot 0 or 1, as BasketballScreen.loadTeamData left it
	Player(int slot, int i) {

		height = Basketball.playerHeights[slot][i];
		speed = Basketball.playerSpeeds[slot][i];
		shooting = Basketball.playerShooting[slot][i];
		defense = Basketball.playerDefense[slot][i];
		passing = Basketball.playerPassing[slot][i];
		stamina = Basketball.playerStamina[slot][i];
		fatigue = Basketball.playerFatigue[slot][i];

		name = Basketball.playerNames[slot][i];
		lastName = Basketball.playerLastNames[slot][i];
	}

	public String getName() {
		return name;
	}

	public String getLastName() {
		return lastName;
	}

	public int getTwoPointMade() {
		return twoPointMade;
	}

	public int getThreePointMade() {
		return threePointMade;
	}

	public int getAssists() {
		return assists;
	}

	public int getSteals() {
		return steals;
	}

	public int getOffensiveRebounds() {
		return offensiveRebounds;
	}

	public int getDefensiveRebounds() {
		return defensiveRebounds;
	}

	public int getShots() {
		return shots;
	}

	public int getTurnovers() {
		return turnovers;
	}
}
