/*
	Game settings. The settings themselves are Basketball's fields, saved with the store, so no
	state is kept here.
*/

public class Config {

	public static void reset() {
	}
}
