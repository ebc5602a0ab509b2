/*
 * Builds and drives the menu, team-selection, loading and in-game overlay screens of a basketball
 * game, with one instance per screen id 0..44 whose layout name comes from screenNames. The
 * constructor sets soft keys, focus color and callbacks for its id, fills text items from the
 * engine's string table and registers itself in Widget.screens. handleEvent turns key events (513)
 * and command actions (265) into navigation, usually by calling pauseGame and assigning a new
 * instance or null to Basketball.gameScreen. Type 516 events go to runScreenAction, which advances
 * the splash screens, the staged save, load and start-up, and the scrolling ticker. Almost all
 * state is kept in static Basketball fields shared by every screen, such as team indices, the
 * stage counter and selection indices.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class BasketballScreen extends Widget {
    /**
     * Layout names handed to Widget's constructor together with the resource file, indexed by
     * screen id. Ids 15 and 17 share one layout and differ only in the texts the code fills in.
     */
    private static final String[] screenNames;
    /**
     * String-table ids of the ratings table's column headings. Its length of 8 sets where
     * firstColumn wraps on screen 15.
     */
    private static final int[] ratingLabelIds;
    /**
     * String-table ids of the stats table's column headings. Its length of 11 sets where
     * firstColumn wraps on screen 17.
     */
    private static final int[] statLabelIds;
    /**
     * Fill colors of the 4 x 3 key cells drawn by drawKeypad, indexed by row and then by column.
     */
    private static final int[][] colorGrid;
    /**
     * For each key cell of drawKeypad: the x and y of its icon in interfaceImage and the icon's
     * width. The icon height is fixed at 9 by the clip in drawKeypad.
     */
    private static final int[][][] keyIconRects;
    private static final byte[][] spriteRegions;
    /**
     * Position codes shown in column 0 of both player tables, indexed by table row 0..4.
     */
    public static final String[] positions;
    /**
     * Back and OK command labels, selected per screen through softKeyIndex.
     */
    private static final String[][] softKeyLabels;
    /**
     * For each of the 45 screen ids, the row of softKeyLabels to use. For example, screen 35 gets
     * row 7 ("No", "Yes"), screen 36 gets row 5, and screens 38 to 44 all get row 6.
     */
    private static final int[] softKeyIndex;
    /**
     * Set once in the constructor; every switch in this class branches on it.
     */
    private int screenId;
    /**
     * Selects which ticker text buildTicker builds on screen 37: 0 builds scorers, 1 builds
     * rebounders, and any other value builds the fouls text and resets phase to -1, so the next
     * increment gives 0 again.
     */
    private int phase;
    /**
     * X position of the ticker text's left edge. buildTicker resets it to 176 and scrollTicker
     * lowers it by 5 per step.
     */
    private int scrollX;
    /**
     * Text of the results label on screen 11, or the text currently scrolling in the ticker on
     * screens 36 and 37.
     */
    private String scrollText;
    /**
     * Font used for the ticker and the quarter table. It is assigned near the end of the
     * constructor, after the per-screen setup has run.
     */
    public TextFont font;
    /**
     * Logo image paths, one for each team index 0..29.
     */
    private static final String[] logoPaths;
    /**
     * Source rectangles (x, y, width, height) in interfaceImage. drawSplitImages uses entries 1
     * and 3.
     */
    private static final int[][] clipRects;

    BasketballScreen(int id) {
        // The layout name is chosen by id, so id must be within 0..44. softKeyIndex below is
        // indexed by the same id.
        super(null, "/Basketball.rsg", screenNames[id], false);

        this.screenId = id;

        // Soft keys are reassigned only when the set changes, so screens sharing a set keep the
        // current commands. The Back command gets entry 0 of softKeyLabels and the OK command
        // entry 1.
        if (Basketball.softKeySet != softKeyIndex[this.screenId]) {
            Basketball.canvas.setBackCommand(softKeyLabels[softKeyIndex[this.screenId]][0]);
            Basketball.canvas.setOkCommand(softKeyLabels[softKeyIndex[this.screenId]][1]);

            Basketball.softKeySet = softKeyIndex[this.screenId];
        }

        // Sets the focus color and any per-screen state. Screens that call scheduleCallback here
        // are the ones runScreenAction advances: splash screens 0 to 4 move on, overlays 38 to 44
        // close or pick a play, and 25, 29, 31, 36 and 37 run one step per event.
        switch (this.screenId) {
            default:
                this.focusColor = 17036;
                break;

            case 3:
            case 4:
                this.focusColor = 16777215;
                GameCanvas.scheduleCallback(this, 4000);
                break;

            case 0:
            case 1:
                this.focusColor = 0;
                GameCanvas.scheduleCallback(this, 4000);
                break;

            case 5:
                this.focusColor = 17036;
                break;

            case 6:
                this.focusColor = 17036;

                // Options reached while a Game exists gets item 11 flagged with the same 0xC000
                // bits the Pause screen uses below.
                if (Basketball.currentScreen != null) {
                    findItem(11).flags |= 0xC000;
                }

                break;

            case 8:
                // isOver is called without a null check, so Pause (8) may only be built while
                // Basketball.currentScreen holds a Game. When the game has ended, item 16 gets
                // string 22 and items 17 and 20 are flagged.
                if (Basketball.currentScreen.isOver()) {
                    findItem(16).setText(Basketball.engine.getString(22));
                    findItem(17).flags |= 0xC000;
                    findItem(20).flags |= 0xC000;
                }

                this.focusColor = 17036;
                break;

            case 11:
                this.focusColor = 17036;
                // Reads the final statistics of the current Game, so Results (11) also needs
                // currentScreen to be set.
                buildGameSummary();
                break;

            case 15:
                this.focusColor = 17036;
                // Both table screens start at row 0 and column 0 each time they open, and fill
                // their page before the first paint.
                Basketball.selectedRow = 0;
                Basketball.firstColumn = 0;
                showRatingsPage();
                break;

            case 17:
                this.focusColor = 17036;
                Basketball.selectedRow = 0;
                Basketball.firstColumn = 0;
                showStatsPage();
                break;

            case 29:
                this.focusColor = 17036;
                GameCanvas.scheduleCallback(this, 125);
                break;

            case 16:
                // Screen 16 starts on the away team, because updateTeamLabels picks the away index
                // while selectedIndex is 0.
                Basketball.selectedIndex = 0;
                this.focusColor = 17036;
                updateTeamLabels();
                break;

            case 36:
            case 37:
                // The ticker starts at phase 0 and builds its first text now, so scrollText is not
                // null when the first scrollTicker step reads its length.
                this.phase = 0;
                this.focusColor = 16711935;
                buildTicker();
                GameCanvas.scheduleCallback(this, 125);
                break;

            case 2:
                this.focusColor = 0;
                GameCanvas.scheduleCallback(this, 20000);
                break;

            case 13:
                this.focusColor = 17036;
                // Screen 13 opens with no side chosen. With selectedIndex 0, action 33 refuses to
                // start, and drawTeamLabels draws both labels at x 88.
                Basketball.selectedIndex = 0;
                break;

            case 12:
            case 14:
                // quickGame false makes Back on screen 13 return to team selection (12).
                // awaySelected true makes the keys edit the away team first.
                Basketball.quickGame = false;
                this.focusColor = 17036;
                Basketball.awaySelected = true;

                // Data slot 1 gets the away team and slot 0 the home team. Both
                // must be loaded before the name strings below are built from them.
                loadTeamData(Basketball.awayTeam, 1);
                loadTeamData(Basketball.homeTeam, 0);

                Widget label = findItem(213);

                Basketball.titleText = Basketball.teamCities[1] + " " + Basketball.teamNames[1];

                label.setText(Basketball.titleText);

                Widget label2 = findItem(214);

                Basketball.statusMessage = Basketball.teamCities[0] + " " + Basketball.teamNames[0];

                // When the layout has no item 214, as on screen 14, items 218 to 220 get the away
                // team's offense, defense and overall numbers instead.
                if (label2 != null) {
                    label2.setText(Basketball.statusMessage);
                } else {
                    showStatusLabels();
                }

                break;

            case 25:
                this.focusColor = 17036;
                GameCanvas.scheduleCallback(this, 125);
                break;

            case 43:
            case 44:
                // Item ids for the play choices start at 242
                setFocusedItem(Basketball.currentScreen.getCalledPlay() + 242);

                // If the callback fires before a choice is made, runScreenAction resubmits the
                // focused item id, which starts at the previously called play.
                GameCanvas.scheduleCallback(this, 5000);
                break;

            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
                // These overlays only display. When the callback fires, runScreenAction clears
                // gameScreen so the game shows again.
                GameCanvas.scheduleCallback(this, 2500);
                break;

            case 31:
                this.focusColor = 17036;
                GameCanvas.scheduleCallback(this, 125);
        }

        // startTimer runs after the switch. For menu-style screens it adds a 125 callback and
        // resets the animated button index.
        startTimer();

        // Items whose textId is in 0..200 get that string from the engine table. Items with a
        // negative textId, or one above 200, keep their layout text or the text set above.
        Enumeration enum1 = allWidgets.elements();

        while (enum1.hasMoreElements()) {
            Widget widget = (Widget) enum1.nextElement();

            if (widget.textId >= 0) {
                if (widget.textId <= 200) {
                    widget.setText(Basketball.engine.getString(widget.textId));
                }
            }
        }

        this.font = Widget.getFont(16777215, false);

        // The screen registers itself and is activated only after all its items hold their text.
        Widget.screens.addElement(this);

        activate();
    }

    /**
     * Screens 5 to 8, 18, 23, 27, 34 and 35 get a callback and start buttonIndex at 0.
     * advanceFrame then cycles buttonIndex through 0..5 on exactly these screens.
     */
    void startTimer() {
        switch (this.screenId) {
            default:
                break;

            case 5:
            case 6:
            case 7:
            case 8:
            case 18:
            case 23:
            case 27:
            case 34:
            case 35:
                GameCanvas.scheduleCallback(this, 125);
                Basketball.buttonIndex = 0;
        }
    }

    public static void onIdle() {
    }

    public int getScreenId() {
        return this.screenId;
    }

    /**
     * Clearing both slots makes the next drawTeamLogo reload each logo from logoPaths for the
     * current team indices. System.gc only asks the VM to collect the dropped images.
     */
    private static void releaseImages() {
        Basketball.teamLogos[0] = null;
        Basketball.teamLogos[1] = null;

        System.gc();
    }

    public int handleEvent(int type, int action, int data) {
        // Type 517 is rewritten as command action 87. It then follows the per-screen return path
        // of actions 196, 87 and 61 below.
        if (type == 517) {
            type = 265;
            action = 87;
        }

        // While takesEvents is false, these four event types are swallowed without effect.
        if (!(this.takesEvents)
                && ((type == 518) || (type == 265) || (type == 513) || (type == 516))) {
            return 1;
        }

        // Key events whose data is the '#', '1' or '3' key code are consumed here. They reach
        // neither the screen switch nor Widget's handler.
        if ((type == 513) && (data == Canvas.KEY_POUND)) {
            return 1;
        }

        if ((type == 513) && (data == Canvas.KEY_NUM1)) {
            return 1;
        }

        if ((type == 513) && (data == Canvas.KEY_NUM3)) {
            return 1;
        }

        // Copy of the id, used for the screen + 1 and screen - 1 steps between consecutive
        // screens.
        int screen = this.screenId;

        switch (type) {
            default:
                break;

            // Type 264 only drops the team logos; they are reloaded on the next paint.
            case 264:
                releaseImages();
                break;

            case 516:
                runScreenAction(action, data);
                break;

            // Command actions. Most branches call pauseGame on this screen first and then put a
            // new screen, or null, into Basketball.gameScreen; a null leaves the Game in control.
            case 265:
                switch (action) {
                    default:
                        break;

                    // The new-game route first offers LoadOrNewGame (34) when a save is known to
                    // exist, and otherwise goes straight to team selection (12).
                    case 2:
                        pauseGame();
                        if (Basketball.savedGameExists) {
                            Basketball.gameScreen = new BasketballScreen(34);
                            return 1;
                        }

                        Basketball.gameScreen = new BasketballScreen(12);
                        return 1;

                    case 4:
                        pauseGame();
                        Basketball.gameScreen = new BasketballScreen(27);
                        return 1;

                    case 5:
                        pauseGame();
                        Basketball.gameScreen = new BasketballScreen(14);
                        return 1;

                    case 6:
                        pauseGame();
                        Basketball.gameScreen = new BasketballScreen(6);
                        return 1;

                    case 7:
                        pauseGame();
                        Basketball.gameScreen = new BasketballScreen(35);
                        return 1;

                    case 31:
                        pauseGame();
                        Basketball.gameScreen = new BasketballScreen(13);
                        return 1;

                    case 33:
                        // selectedIndex 0 means no side has been picked on screen 13, so the start
                        // is ignored. Otherwise stage 0 and stagesRunning make setupGame on screen
                        // 31 begin at its first stage.
                        if (Basketball.selectedIndex == 0) {
                            return 1;
                        }

                        pauseGame();
                        Basketball.stage = 0;
                        Basketball.stagesRunning = true;
                        Basketball.gameScreen = new BasketballScreen(31);
                        return 1;

                    case 18:
                        pauseGame();
                        Basketball.gameScreen = new BasketballScreen(16);
                        return 1;

                    case 20:
                        pauseGame();
                        Basketball.gameScreen = new BasketballScreen(23);
                        return 1;

                    case 9:
                        // Sound is toggled. On enabling, music is restarted only outside a game
                        // (currentScreen null); inside a game it is only re-enabled.
                        Basketball.soundEnabled = !(Basketball.soundEnabled);

                        if (Basketball.soundEnabled) {
                            Basketball.setMusicEnabled(true);

                            if (Basketball.currentScreen == null) {
                                Basketball.playMusic(Basketball.musicPlayer, -1);
                            }
                        } else {
                            Basketball.setMusicEnabled(false);
                        }

                        return 1;

                    case 14:
                        // Credits opened from Main sets returnToMain, so leaving the credits goes
                        // back to Main instead of an options screen.
                        if (this.screenId == 5) {
                            Basketball.returnToMain = true;
                        }

                        pauseGame();
                        Basketball.gameScreen = new BasketballScreen(22);
                        return 1;

                    case 17:
                        // Closes the menu and continues the game. It uses the same prepareGame,
                        // release, resumePlay order as the Pause and stats return paths below.
                        pauseGame();
                        Basketball.gameScreen = null;
                        releaseGraphics();

                        Basketball.currentScreen.prepareGame();
                        Basketball.currentScreen.release();
                        Basketball.currentScreen.resumePlay();
                        return 1;

                    case 45:
                        pauseGame();

                        // The match is ended before EndGame (10) is built, so that screen sees the
                        // final state.
                        Basketball.currentScreen.endMatch();
                        Basketball.gameScreen = new BasketballScreen(10);
                        return 1;

                    case 46:
                        pauseGame();
                        Basketball.gameScreen = new BasketballScreen(15);
                        return 1;

                    case 196:
                    // Return path, resolved per screen: Main asks to exit (35), splash screens
                    // quit the application, and the other screens go back to their parent or into
                    // the game.
                    case 87:
                    case 61:
                        switch (this.screenId) {
                            default:
                                pauseGame();
                                Basketball.gameScreen = new BasketballScreen(5);
                                break;

                            case 5:
                                pauseGame();
                                Basketball.gameScreen = new BasketballScreen(35);
                                break;

                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                Basketball.canvas.exitGame();
                                break;

                            case 37:
                                // Leaving the end-of-quarter overlay halts and stops play and
                                // stops playback before Pause (8) is shown.
                                pauseGame();
                                Basketball.currentScreen.setHalted(true);
                                Basketball.currentScreen.stopPlay();
                                Basketball.stopPlayback();
                                Basketball.gameScreen = new BasketballScreen(8);
                                break;

                            case 36:
                                pauseGame();
                                Basketball.fromOverlay = true;
                                Basketball.currentScreen.setHalted(true);
                                Basketball.currentScreen.stopPlay();
                                Basketball.stopPlayback();
                                Basketball.gameScreen = new BasketballScreen(18);
                                break;

                            case 16:
                            case 18:
                                // fromOverlay is set by action 92 and by this route on screen 36.
                                // With it set, leaving screen 16 or 18 ends the game and clears
                                // inGame instead of returning to Pause (8). The flag is cleared
                                // either way.
                                if (!(Basketball.fromOverlay)) {
                                    pauseGame();
                                    Basketball.gameScreen = new BasketballScreen(8);
                                } else {
                                    pauseGame();
                                    Basketball.gameScreen = null;
                                    releaseGraphics();

                                    Basketball.currentScreen.prepareGame();
                                    Basketball.currentScreen.release();
                                    Basketball.inGame = false;
                                    Basketball.currentScreen.resumePlay();
                                }

                                Basketball.fromOverlay = false;
                                break;

                            case 12:
                                // Back from team selection shows LoadOrNewGame when a save exists,
                                // and Main otherwise, matching how action 2 came in.
                                pauseGame();
                                if (Basketball.savedGameExists) {
                                    Basketball.gameScreen = new BasketballScreen(34);
                                } else {
                                    Basketball.gameScreen = new BasketballScreen(5);
                                }

                                break;

                            case 11:
                                pauseGame();
                                Basketball.gameScreen = new BasketballScreen(8);
                                break;

                            case 10:
                                pauseGame();
                                Basketball.playTheme();
                                Basketball.gameScreen = new BasketballScreen(5);
                                break;

                            case 23:
                            case 24:
                            case 26:
                            case 30:
                                pauseGame();
                                Basketball.gameScreen = new BasketballScreen(8);
                                break;

                            case 15:
                                pauseGame();

                                Basketball.gameScreen = new BasketballScreen(14);
                                break;

                            case 17:
                                pauseGame();
                                Basketball.gameScreen = new BasketballScreen(16);
                                break;

                            case 13:
                                pauseGame();
                                if (Basketball.quickGame) {
                                    Basketball.gameScreen = new BasketballScreen(5);
                                } else {
                                    Basketball.gameScreen = new BasketballScreen(12);
                                }

                                break;

                            case 8:
                            case 9:
                                // From Pause or EndHalf, a finished game shows Results (11);
                                // otherwise the menu closes and the game resumes through
                                // prepareGame, release, resumePlay.
                                if (Basketball.currentScreen.isOver()) {
                                    pauseGame();
                                    Basketball.gameScreen = new BasketballScreen(11);
                                } else {
                                    pauseGame();
                                    Basketball.gameScreen = null;
                                    releaseGraphics();

                                    Basketball.currentScreen.prepareGame();
                                    Basketball.currentScreen.release();
                                    Basketball.currentScreen.resumePlay();
                                }

                                break;

                            case 20:
                            case 21:
                                // Help2 and Help3 step back one page, for example 21 to 20. This
                                // relies on the help pages having consecutive ids 19 to 21.
                                screen--;
                                pauseGame();
                                Basketball.gameScreen = new BasketballScreen(screen);
                                break;

                            case 19:
                            case 22:
                                pauseGame();
                                // returnToMain is checked before currentScreen, so credits or help
                                // opened from Main return there even while a Game exists. The flag
                                // is cleared when used.
                                if (Basketball.returnToMain) {
                                    Basketball.returnToMain = false;
                                    Basketball.gameScreen = new BasketballScreen(5);
                                } else if (Basketball.currentScreen != null) {
                                    Basketball.gameScreen = new BasketballScreen(7);
                                } else {
                                    Basketball.gameScreen = new BasketballScreen(6);
                                }

                                return 1;

                            case 6:
                                pauseGame();
                                Basketball.gameScreen = new BasketballScreen(5);
                                break;

                            case 7:
                                pauseGame();
                                Basketball.gameScreen = new BasketballScreen(8);
                                break;

                            case 38:
                            case 39:
                            case 40:
                            case 41:
                            case 42:
                            case 43:
                            case 44:
                                // Overlays close with no new screen, leaving the Game on screen.
                                pauseGame();
                                Basketball.gameScreen = null;
                                break;

                            // On a staged loading screen this only clears stagesRunning. The next
                            // step sees that and unwinds.
                            case 25:
                                Basketball.stagesRunning = false;
                                break;

                            case 29:
                                Basketball.stagesRunning = false;
                                break;

                            case 31:
                                Basketball.stagesRunning = false;
                                break;
                        }

                        return 1;

                    case 58:
                        pauseGame();
                        Basketball.gameScreen = new BasketballScreen(21);
                        return 1;

                    case 91:
                        pauseGame();
                        Basketball.gameScreen = new BasketballScreen(17);
                        return 1;

                    case 12:
                        if (this.screenId == 5) {
                            Basketball.returnToMain = true;
                        }

                        pauseGame();
                        Basketball.gameScreen = new BasketballScreen(19);
                        return 1;

                    case 192:
                        pauseGame();
                        Basketball.gameScreen = new BasketballScreen(12);
                        return 1;

                    case 11:
                        // Cycles the game length 180000 → 300000 → 420000 → 720000 → 180000. Any
                        // other stored value restarts the cycle at 180000. The choice is saved and
                        // the screen repainted.
                        switch (Basketball.gameTimeMs) {
                            case 180000:
                                Basketball.gameTimeMs = 300000;
                                break;

                            case 300000:
                                Basketball.gameTimeMs = 420000;
                                break;

                            case 420000:
                                Basketball.gameTimeMs = 720000;
                                break;

                            default:
                                Basketball.gameTimeMs = 180000;
                        }

                        Basketball.saveGame();
                        Basketball.repaintCanvas();
                        return 1;

                    case 10:
                        // Toggled alerts setting is saved at once, like the game length.
                        Basketball.alertsShown = !Basketball.alertsShown;
                        Basketball.saveGame();
                        Basketball.repaintCanvas();
                        return 1;

                    case 89:
                        pauseGame();
                        Basketball.gameScreen = new BasketballScreen(0);
                        return 1;

                    case 195:
                        pauseGame();
                        Basketball.gameScreen = null;
                        Basketball.canvas.exitGame();
                        return 1;

                    case 197:
                        pauseGame();
                        if (Basketball.currentScreen != null) {
                            Basketball.gameScreen = new BasketballScreen(7);
                        } else if (Basketball.returnToMain) {
                            Basketball.returnToMain = false;
                            Basketball.gameScreen = new BasketballScreen(5);
                        } else {
                            Basketball.gameScreen = new BasketballScreen(6);
                        }

                        return 1;

                    case 198:
                        pauseGame();
                        Basketball.gameScreen = new BasketballScreen(7);
                        return 1;

                    case 76:
                        pauseGame();
                        // hasSavedGame overwrites homeTeam, awayTeam and selectedIndex from the
                        // save file before any load stage runs.
                        if (!(hasSavedGame())) {
                            Basketball.gameScreen = new BasketballScreen(28);
                        } else {
                            // stagesRunning true with stage 0 starts runLoadStep at its
                            // first stage. If the save could not be read, LoadError (28) opens
                            // instead.
                            Basketball.stagesRunning = true;
                            Basketball.stopMusic();
                            Basketball.stage = 0;

                            Basketball.gameScreen = new BasketballScreen(29);
                        }

                        return 1;

                    case 3:
                        // Quick game: random teams are picked and loaded, then side selection (13)
                        // opens with quickGame set.
                        pauseGame();
                        pickRandomTeams();
                        Basketball.gameScreen = new BasketballScreen(13);
                        return 1;

                    case 92:
                        pauseGame();
                        Basketball.fromOverlay = true;
                        Basketball.currentScreen.stopPlay();
                        Basketball.currentScreen.setHalted(true);
                        Basketball.gameScreen = new BasketballScreen(16);
                        Basketball.inGame = true;
                        return 1;

                    case 189:
                    case 90:
                        pauseGame();
                        // Closes the menu and continues with release and resumePlay only, without
                        // the prepareGame call of action 17.
                        Basketball.gameScreen = null;
                        Basketball.currentScreen.release();
                        Basketball.currentScreen.resumePlay();
                        return 1;

                    case 246:
                    case 245:
                    case 244:
                    case 243:
                    case 242:
                    case 247:
                    case 248:
                    case 249:
                    case 250:
                    case 251:
                    case 252:
                    case 253:
                    case 254:
                        // Actions 242..254 call play 0..12. On screens 43 and 44 the choice
                        // items have ids 242 plus the play.
                        Basketball.currentScreen.callPlay(action - 242);

                        pauseGame();
                        Basketball.gameScreen = null;
                        return 1;

                    case 66:
                        pauseGame();

                        // The save goes ahead only when beginSave succeeds. Setting stagesRunning
                        // lets runSaveStep continue instead of cancelling.
                        if (Basketball.currentScreen.beginSave()) {
                            Basketball.stagesRunning = true;
                            Basketball.gameScreen = new BasketballScreen(25);
                        } else {
                            Basketball.gameScreen = new BasketballScreen(24);
                        }

                        return 1;

                    case 21:
                        pauseGame();
                        Basketball.gameScreen = new BasketballScreen(18);
                        return 1;

                    case 52:
                        pauseGame();
                        Basketball.gameScreen = new BasketballScreen(20);
                        return 1;
                }

                break;

            case 513:
                // Key events, routed by screen to the screen's key handler.
                switch (this.screenId) {
                    default:
                        break;

                    case 14:
                    case 12:
                        handleTeamKey(action);
                        break;

                    case 16:
                        handleTeamToggleKey(action);
                        break;

                    case 17:
                    case 15:
                        handleTableKey(action);
                        break;

                    case 3:
                    case 1:
                    case 0:
                        // Splash screens 0, 1 and 3 advance only on FIRE but consume every key.
                        // The missing break makes FIRE fall into the empty default.
                        switch (action) {
                            case Canvas.FIRE:
                                pauseGame();
                                Basketball.gameScreen = new BasketballScreen(screen + 1);
                            default:
                                break;
                        }

                        return 1;

                    case 13:
                        handleSideKey(action);
                        break;

                    case 4:
                        // On the last splash screen any key starts the theme and opens Main.
                        pauseGame();
                        Basketball.playTheme();
                        Basketball.gameScreen = new BasketballScreen(5);
                        return 1;

                    case 2:
                        // On splash screen 2, keys other than FIRE are passed on to Widget's
                        // handler.
                        if (action != Canvas.FIRE) {
                            break;
                        }

                        pauseGame();
                        Basketball.gameScreen = new BasketballScreen(screen + 1);
                        return 1;
                }

                break;
        }

        // Anything not consumed above goes to Widget's default handling, such as focus movement.
        return super.handleEvent(type, action, data);
    }

    /**
     * Codes 1 and 6 step the team index of the side being edited through 0..29 with wrap: (0 + 29)
     * % 30 = 29 and (29 + 1) % 30 = 0. When awaySelected is true, awayTeam (data slot 1) is
     * edited; when false, homeTeam (data slot 0).
     */
    private void handleTeamKey(int keyCode) {
        // flag marks a home team change and flag2 an away team change. Only the changed side's
        // data slot and label are reloaded.
        boolean flag = false;
        boolean flag2 = false;

        switch (keyCode) {
            default:
                break;

            case Canvas.UP:
                if (Basketball.awaySelected) {
                    Basketball.awayTeam = ((Basketball.awayTeam + 29) % 30);

                    flag2 = true;
                } else {
                    Basketball.homeTeam = ((Basketball.homeTeam + 29) % 30);

                    flag = true;
                }

                break;

            case Canvas.RIGHT:
            case Canvas.LEFT:
                // Screen 14 sets awaySelected in its constructor and blocks the toggle. On that screen
                // only awayTeam changes, so item 214, which that screen may lack, is never
                // looked up.
                if (!(this.screenId == 14)) {
                    Basketball.awaySelected = !(Basketball.awaySelected);
                }

                break;

            case Canvas.DOWN:
                if (Basketball.awaySelected) {
                    Basketball.awayTeam = ((Basketball.awayTeam + 1) % 30);

                    flag2 = true;
                } else {
                    Basketball.homeTeam = ((Basketball.homeTeam + 1) % 30);

                    flag = true;
                }

        }

        if (flag) {
            // The home team goes into data slot 0 and its label into item 214. The away team goes
            // into slot 1 and item 213.
            loadTeamData(Basketball.homeTeam, 0);

            Widget label = findItem(214);

            Basketball.statusMessage = Basketball.teamCities[0] + " " + Basketball.teamNames[0];

            label.setText(Basketball.statusMessage);
        }

        if (flag2) {
            loadTeamData(Basketball.awayTeam, 1);

            Widget label = findItem(213);

            Basketball.titleText = Basketball.teamCities[1] + " " + Basketball.teamNames[1];

            label.setText(Basketball.titleText);
        }

        // On screen 14 the offense, defense and overall numbers follow the newly loaded away data.
        if (this.screenId == 14) {
            showStatusLabels();
        }

        // Runs after every key, including LEFT and RIGHT, so both logos are reloaded on the next
        // paint.
        releaseImages();
        Basketball.repaintCanvas();
    }

    private void handleSideKey(int keyCode) {
        // selectedIndex stays within -1..1. LEFT from -1 and RIGHT from 1 leave it unchanged, so
        // two presses from 0 reach either end.
        switch (keyCode) {
            default:
                break;

            case Canvas.LEFT:
                Basketball.selectedIndex = ((Basketball.selectedIndex > -1) ? Basketball.selectedIndex - 1
                        : Basketball.selectedIndex);

                break;

            case Canvas.RIGHT:
                Basketball.selectedIndex = ((Basketball.selectedIndex < 1) ? Basketball.selectedIndex + 1
                        : Basketball.selectedIndex);
        }

        Basketball.repaintCanvas();
    }

    /**
     * Picks two different team indices in 0..29, relying on randomPositive being non-negative. A
     * clash moves homeTeam one on with wrap, so both 29 become 29 and 0. quickGame true makes
     * Back on screen 13 go to Main rather than to team selection.
     */
    private void pickRandomTeams() {
        Basketball.quickGame = true;
        Basketball.homeTeam = (Basketball.randomPositive() % 30);
        Basketball.awayTeam = (Basketball.randomPositive() % 30);

        if (Basketball.awayTeam == Basketball.homeTeam) {
            Basketball.homeTeam = ((Basketball.awayTeam + 1) % 30);
        }

        // Drops the logos of the teams picked before, so that these teams' logos are loaded
        releaseImages();

        // Home data goes into slot 0 and away data into slot 1. Each name string is built right
        // after its slot is filled.
        loadTeamData(Basketball.homeTeam, 0);

        Basketball.statusMessage = Basketball.teamCities[0] + " " + Basketball.teamNames[0];

        loadTeamData(Basketball.awayTeam, 1);

        Basketball.titleText = Basketball.teamCities[1] + " " + Basketball.teamNames[1];
    }

    /**
     * Builds the scrolling results text from the winning team's leading scorer, that team's
     * leading rebounder and the losing team's leading scorer.
     */
    private void buildGameSummary() {
        Widget label = findItem(202);

        // Winner and loser are chosen by score; a tie keeps the home index as the winner.
        int idx = Basketball.currentScreen.getHomeIndex();
        int idx2 = Basketball.currentScreen.getAwayIndex();

        int idx3 = idx;
        int idx4 = idx2;

        // idx3 is the winning team, idx4 the losing one
        if (Basketball.currentScreen.getScore(idx) < Basketball.currentScreen.getScore(idx2)) {
            idx3 = idx2;
            idx4 = idx;
        }

        Player player = Basketball.currentScreen.getTopScorer(idx3);
        Player player2 = Basketball.currentScreen.getTopRebounder(idx3);
        Player player3 = Basketball.currentScreen.getTopScorer(idx4);

        // score counts made field goals and total2 counts points. For example, 5 two-pointers and
        // 2 three-pointers give score 7 and total2 5 * 2 + 2 * 3 = 16.
        int score = player.getTwoPointMade() + player.getThreePointMade();
        int total = player.getAssists() + player.getSteals();
        int total2 = player.getTwoPointMade() * 2 + player.getThreePointMade() * 3;

        int score2 = player2.getOffensiveRebounds();
        int score3 = player2.getDefensiveRebounds();

        String str = player.getName();
        String str2 = player.getLastName();
        // Text id 151 or 152 is chosen by whether the points equal 1, to match the number.
        String str3 = Basketball.engine.getString(formatIndex(151, total2));

        String[] values = new String[4];
        int[] arr = new int[3];

        values[0] = str;
        values[1] = str2;
        values[2] = str3;

        arr[0] = score;
        arr[1] = total;
        arr[2] = total2;

        // The counts passed with values and arr tell formatText how many entries of each array to
        // use. values has four slots but only three are used here.
        String str4 = Widget.formatText(Basketball.engine.getString(158), 3, values, 3, arr);

        // The two arrays are reused. Stale entries past the counts given to formatText are not
        // used, for example arr[2] from the first sentence.
        values[0] = player2.getName();
        values[1] = player2.getLastName();
        values[2] = Basketball.engine.getString(formatIndex(145, score2));
        values[3] = Basketball.engine.getString(formatIndex(147, score3));

        arr[0] = score2;
        arr[1] = score3;

        String str5 = Widget.formatText(Basketball.engine.getString(159), 4, values, 2, arr);

        int total3 = player3.getTwoPointMade() * 2 + player3.getThreePointMade() * 3;

        values[0] = Basketball.currentScreen.getTeamName(idx4);
        values[1] = player3.getName();
        values[2] = player3.getLastName();
        values[3] = Basketball.engine.getString(formatIndex(151, total3));

        arr[0] = total3;

        String str6 = Widget.formatText(Basketball.engine.getString(160), 4, values, 1, arr);

        values[0] = Basketball.currentScreen.getTeamName(idx3);
        values[1] = str4;
        values[2] = str5;
        values[3] = str6;

        // Template 201 joins the winner's name with the three sentences built above into the one
        // scrolling results text.
        this.scrollText = Widget.formatText(Basketball.engine.getString(201), 4, values, 0, null);

        label.setText(this.scrollText);
    }

    private boolean hasSavedGame() {
        if (!(Widget.openStore("savegame.dat", false))) {
            return false;
        }

        // Record 0 holds 9 bytes: two 4-byte ints for the home and away team indices, then one
        // boolean byte for the side.
        Widget.selectRecord(0, 0);

        try {
            byte[] arr = new byte[9];

            Widget.readRecord(arr, arr.length);

            ByteArrayInputStream byteStream = new ByteArrayInputStream(arr);
            DataInputStream input = new DataInputStream(byteStream);

            // These become the team indices that runLoadStep later hands to startGame.
            Basketball.homeTeam = input.readInt();
            Basketball.awayTeam = input.readInt();

            boolean flag = input.readBoolean();

            Basketball.selectedIndex = 0;

            if (flag) {
                // A true side flag maps to selectedIndex 1. The start-up code passes selectedIndex
                // == 1 to the Game constructor.
                Basketball.selectedIndex = 1;
            }

            input.close();
            Widget.closeStore();
        } catch (Exception ex) {
            return false;
        }

        return true;
    }

    public static boolean loadBackgrounds() {
        // Progress total is 3, one per image. requestFrame is called between loads so the screen
        // can update while images load.
        Basketball.canvas.loadTotal = 3;

        Basketball.canvas.requestFrame();
        Basketball.canvas.requestFrame();

        Basketball.rightImage = Basketball.loadImage("/bgright.png");

        Basketball.canvas.requestFrame();

        Basketball.topImage = Basketball.loadImage("/bgtop.png");

        Basketball.canvas.requestFrame();

        Basketball.interfaceImage = Basketball.loadImage("/interface.png");

        // Progress is reset once all three images are in. The method always reports true.
        Basketball.canvas.loadProgress = 0;

        return true;
    }

    public static void releaseGraphics() {
        // Clears the four background images and both logos, then the widget caches.
        // ensureBackgrounds reloads the top, right and interface images when topImage is null;
        // backgroundImage is not reloaded there.
        Basketball.backgroundImage = null;
        Basketball.interfaceImage = null;
        Basketball.topImage = null;
        Basketball.rightImage = null;

        releaseImages();

        Widget.clearCaches();

        System.gc();
    }

    private void advanceFrame() {
        switch (this.screenId) {
            default:
                break;

            case 5:
            case 6:
            case 7:
            case 8:
            case 18:
            case 23:
            case 27:
            case 34:
            case 35:
                // Cycles buttonIndex 0 → 1 → ... → 5 → 0 and repaints. Other screens ignore the
                // step.
                Basketball.buttonIndex = ((Basketball.buttonIndex + 1) % 6);

                Basketball.repaintCanvas();
        }
    }

    void runScreenAction(int noteIndex, int velocity) {
        int screen = this.screenId;

        // One step per event for the screen that received it. Splash screens 0 to 3 advance to the
        // next id, and splash 4 starts the theme and opens Main.
        switch (this.screenId) {
            default:
                break;

            case 25:
                runSaveStep();
                break;

            case 29:
                runLoadStep();
                break;

            case 31:
                setupGame();
                break;

            case 36:
            case 37:
                scrollTicker();

                Basketball.repaintCanvas();
                break;

            case 43:
            case 44:
                // The focused item id goes back in as a 265 action, so a timeout picks whichever
                // play choice is focused.
                handleEvent(265, Basketball.gameScreen.getFocusedItem(), 0);
                break;

            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
                pauseGame();
                Basketball.gameScreen = null;
                break;

            case 0:
            case 1:
            case 2:
            case 3:
                pauseGame();
                Basketball.gameScreen = new BasketballScreen(screen + 1);
                break;

            case 4:
                pauseGame();
                Basketball.playTheme();
                Basketball.gameScreen = new BasketballScreen(5);
        }

        // Runs after every branch, even one that has already replaced gameScreen; it only acts on
        // the menu-style screens listed in advanceFrame.
        advanceFrame();
    }

    /**
     * Staged start-up, one stage per call from screen 31 (StartingGame). By the
     * stage: 0 builds the Game and calls startGame, 4 waits for isSetupDone, and 8 prepares,
     * releases and starts the half. A failing step opens screen 32 (SystemError).
     */
    private void setupGame() {
        // Progress total for the start-up stages is 16.
        Basketball.canvas.loadTotal = 16;

        // Back on screen 31 clears stagesRunning. The next call then disposes the half-built game
        // and returns to side selection (13).
        if (!(Basketball.stagesRunning)) {
            pauseGame();

            if (Basketball.currentScreen != null) {
                Basketball.currentScreen.stopTimers();
                Basketball.currentScreen.dispose();
                Basketball.currentScreen = null;
            }

            Basketball.canvas.loadProgress = 0;

            Basketball.playTheme();

            Basketball.gameScreen = new BasketballScreen(13);

            return;
        }

        if (Basketball.stage == 0) {
            try {
                Basketball.canvas.requestFrame();

                // Music and all cached graphics are released before the Game is built.
                Basketball.stopMusic();

                releaseGraphics();

                Basketball.canvas.requestFrame();

                // selectedIndex == 1 passes true to the Game constructor. The side picked on
                // screen 13 decides the argument.
                Basketball.currentScreen = new Game(Basketball.selectedIndex == 1);

                Basketball.canvas.requestFrame();

                Widget.show(Basketball.gameScreen);

                Basketball.canvas.requestFrame();

                if (!(Basketball.currentScreen.startGame(Basketball.homeTeam,
                        Basketball.awayTeam))) {
                    Basketball.gameScreen = new BasketballScreen(32);

                    return;
                }

                Basketball.canvas.requestFrame();

                // Stages go 0 → 4 → 8. Any stage value other than 0, 4 or 8 makes a call return
                // without doing anything.
                Basketball.stage += 4;

                Basketball.canvas.requestFrame();
            } catch (Exception localException) {
            }

            return;
        }

        if (Basketball.stage == 4) {
            try {
                Basketball.canvas.requestFrame();

                Basketball.canvas.requestFrame();

                if (Basketball.currentScreen.isSetupDone()) {
                    Widget.show(Basketball.gameScreen);

                    Basketball.canvas.requestFrame();

                    Basketball.canvas.requestFrame();

                    Basketball.stage += 4;

                    Basketball.canvas.loadProgress = 0;
                } else {
                    Basketball.gameScreen = new BasketballScreen(32);
                }
            } catch (Exception localException1) {
            }

            return;
        }

        if (Basketball.stage != 8) {
            return;
        }

        pauseGame();

        // gameScreen is cleared before prepareGame, so when the step succeeds no menu screen
        // remains. A failure replaces it with SystemError (32).
        Basketball.gameScreen = null;

        if (!(Basketball.currentScreen.prepareGame())) {
            Basketball.gameScreen = new BasketballScreen(32);

            return;
        }

        Basketball.currentScreen.release();

        // tipOff starts play. stage stays at 8, so nothing more happens here.
        Basketball.currentScreen.tipOff();
    }

    /**
     * Step for screen 25 (SavingGame). The stage is only compared here, never changed. At 14
     * the half is finished and SaveSuccess (26) opens; otherwise each call runs one saveNextPart. A
     * cancelled save returns to Pause (8).
     */
    private void runSaveStep() {
        // Progress total for the save is 14.
        Basketball.canvas.loadTotal = 14;

        if (!(Basketball.stagesRunning)) {
            // Cancelled with Back: the store is closed, progress is reset and Pause (8) opens. The
            // game is not disposed.
            Widget.closeStore();

            Basketball.canvas.loadProgress = 0;
            Basketball.gameScreen.pauseGame();
            Basketball.gameScreen = new BasketballScreen(8);

            return;
        }

        if (Basketball.stage == 14) {
            Basketball.currentScreen.endSave();

            Basketball.canvas.loadProgress = 0;
            Basketball.gameScreen.pauseGame();
            Basketball.gameScreen = new BasketballScreen(26);
        } else {
            // One part is written per event, and then a frame is requested so progress can be
            // shown.
            Basketball.currentScreen.saveNextPart();

            Basketball.canvas.requestFrame();
        }
    }

    /**
     * Staged load for screen 29 (LoadingGame), entered with stage 0 from action 76. Stage 0
     * runs the whole setup in one call and moves to 1. After that, each call ticks the game until
     * the stage is 15, which opens LoadSuccess (30). Nothing in this method moves the counter
     * past 1.
     */
    private void runLoadStep() {
        // Progress total for the load is 21.
        Basketball.canvas.loadTotal = 21;

        if (!(Basketball.stagesRunning)) {
            // Cancelled with Back: the store is closed, any half-built Game is stopped and
            // disposed, and LoadOrNewGame (34) opens again.
            Widget.closeStore();

            if (Basketball.currentScreen != null) {
                Basketball.currentScreen.stopTimers();
                Basketball.currentScreen.dispose();
                Basketball.currentScreen = null;
            }

            pauseGame();

            Basketball.canvas.loadProgress = 0;

            Basketball.gameScreen = new BasketballScreen(34);

            return;
        }

        if (Basketball.stage == 0) {
            // Builds and prepares a Game in one call, ignoring the results of startGame,
            // isSetupDone and prepareGame. stopPlay keeps it from running while beginLoad starts
            // reading the saved parts.
            Basketball.stopMusic();

            releaseGraphics();

            Basketball.currentScreen = new Game(Basketball.selectedIndex == 1);

            Widget.show(Basketball.gameScreen);

            Basketball.currentScreen.startGame(Basketball.homeTeam, Basketball.awayTeam);
            Basketball.currentScreen.isSetupDone();
            Basketball.currentScreen.prepareGame();
            Basketball.currentScreen.stopPlay();
            Basketball.currentScreen.beginLoad();

            Basketball.stage += 1;
        }

        // The stage 0 branch does not return, so the same call goes on to load the first part.
        if (Basketball.stage == 15) {
            Basketball.currentScreen.endLoad();

            Basketball.gameScreen.pauseGame();
            Basketball.gameScreen = new BasketballScreen(30);

            Basketball.canvas.loadProgress = 0;
        } else {
            Basketball.currentScreen.loadNextPart();

            Basketball.canvas.requestFrame();
        }
    }

    public void paint(Graphics g) {
        // Backgrounds are reloaded first if releaseGraphics cleared them. The per-screen drawing
        // below runs after Widget's own paint.
        ensureBackgrounds();

        super.paint(g);

        // Splash screens and overlays 38 to 44 add nothing. Screens 36 and 37 draw the score box,
        // quarter table and ticker without the background, and the other screens draw the
        // background plus their own panel.
        switch (this.screenId) {
            default:
                drawBackground(g);
                break;

            case 3:
            case 4:
            case 0:
            case 1:
            case 2:
            case 43:
            case 44:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
                break;

            case 13:
                drawBackground(g);
                drawSelectors(g);
                drawTeamLabels(g);
                break;

            case 12:
                drawBackground(g);
                drawTeamSelection(g);
                break;

            case 16:
            case 14:
                drawBackground(g);
                drawCenterPanel(g);
                break;

            case 19:
            case 20:
                drawBackground(g);
                drawKeypad(g);
                break;

            case 15:
            case 17:
                drawBackground(g);
                drawTableRows(g);
                break;

            case 21:
            case 22:
                drawBackground(g);
                drawSplitImages(g, 4, 32, 142);
                break;

            case 31:
            case 25:
            case 29:
                drawBackground(g);
                break;

            case 11:
                drawBackground(g);
                drawMatchup(g);
                break;

            case 10:
            case 24:
            case 26:
            case 28:
            case 30:
                drawBackground(g);
                break;

            case 36:
            case 37:
                drawScoreBox(g);
                drawStatsTable(g);
                drawTicker(g);
                break;
        }
    }

    /**
     * Splash, ticker and overlay screens never load the backgrounds. On other screens a null
     * topImage means releaseGraphics ran, and all three images are reloaded.
     */
    void ensureBackgrounds() {
        switch (this.screenId) {
            case 3:
            case 4:
            case 0:
            case 1:
            case 2:
            case 36:
            case 37:
            case 43:
            case 44:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
                break;

            default:
                if (Basketball.topImage == null)
                    loadBackgrounds();
        }
    }

    private void drawKeypad(Graphics g) {
        // A 4 x 3 grid of 20 x 16 cells at x 55 + 21 * column and y 30 + 17 * row. For example,
        // row 1, column 2 sits at (97, 47).
        for (int i = 0; i < 4; i++) {
            int i4 = 30 + 17 * i;

            for (int i5 = 0; i5 < 3; i5++) {
                int i6 = 55 + 21 * i5;

                Widget.fillRect(g, i6, i4, 20, 16, colorGrid[i][i5], 0);

                int[] arr1 = keyIconRects[i][i5];

                int i7 = arr1[0];
                int i8 = arr1[1];
                int i9 = arr1[2];
                // Centers the icon in its 20-pixel cell. An icon 9 wide is moved right by (20 - 9)
                // / 2 = 5.
                i6 += (20 - i9) / 2;

                // The clip is one icon in size, 4 pixels below the cell's top. The image is
                // shifted by the source position so only that region of interfaceImage shows.
                g.setClip(i6, i4 + 4, i9, 9);
                g.drawImage(Basketball.interfaceImage, i6 - i7,
                        i4 + 4 - i8, 0);
            }
        }

        // Four 116 x 16 bars stacked at y 109, 125, 141 and 157 below the grid.
        Widget.fillRect(g, 29, 109, 116, 16, 13418774, 0);
        Widget.fillRect(g, 29, 125, 116, 16, 12350736, 0);
        Widget.fillRect(g, 29, 141, 116, 16, 12135953, 0);
        Widget.fillRect(g, 29, 157, 116, 16, 2697513, 0);
    }

    /**
     * Needs topImage and rightImage, which ensureBackgrounds loads before painting. The right image
     * is right-aligned to x 176 directly below the top image.
     */
    private void drawBackground(Graphics g) {
        int i2 = 176;
        int i1 = 182;

        g.setClip(0, 0, i2, i1);

        g.setColor(0);

        // The area is filled black first, so any part the two images do not cover stays black.
        g.fillRect(0, 0, 176, 182);

        g.drawImage(Basketball.topImage, 0, 0, 0);

        g.drawImage(Basketball.rightImage, 176 - Basketball.rightImage.getWidth(), Basketball.topImage.getHeight(), 0);
    }

    private void drawTicker(Graphics g) {
        int i5 = 0;
        int i4 = 171;

        int i2 = 176;
        int i1 = 11;

        // Ticker strip 176 wide and 11 high at y 171. It is cleared black each paint, and the text
        // is drawn at scrollX one pixel lower.
        g.setClip(i5, i4, i2, i1);

        g.setColor(0);
        g.fillRect(i5, i4, i2, i1);

        this.font.drawText(g, this.scrollX, i4 + 1, this.scrollText, -1, 0);
    }

    private void drawStatsTable(Graphics g) {
        int i4 = 44;
        int i3 = 50;
        int i2 = 176;
        int i1 = 182;

        g.setClip(0, 0, i2, i1);

        int i11 = Basketball.currentScreen.getHomeIndex();
        int i10 = Basketball.currentScreen.getAwayIndex();

        // The away score is drawn at x 44 and the home score at x 98, both at y 50.
        String str = Basketball.currentScreen.getScoreText(i10);
        this.font.drawText(g, i4, i3, str, str.length(), 0);

        str = Basketball.currentScreen.getScoreText(i11);
        this.font.drawText(g, i4 + 54, i3, str, str.length(), 0);

        i3 += 11;

        // Quarters 1 to 4 go on rows 11 pixels apart from y 61; quarter 3, for example, is at y
        // 83. Each row shows the away points at x 60, the quarter number at x 87 and the home
        // points at x 114.
        for (int i7 = 1; i7 < 5; i7++) {
            str = "" + Basketball.currentScreen.getQuarterPoints(i10, i7);
            this.font.drawText(g, i4 + 16, i3 + 11 * (i7 - 1), str, str.length(), 2);

            str = "" + Basketball.currentScreen.getQuarterPoints(i11, i7);
            this.font.drawText(g, i4 + 70, i3 + 11 * (i7 - 1), str, str.length(), 2);

            str = "" + i7;
            this.font.drawText(g, i4 + 43, i3 + 11 * (i7 - 1), str, str.length(), 2);
        }
    }

    private void drawScoreBox(Graphics g) {
        int i4 = 38;
        int i3 = 44;
        int i2 = 100;
        int i1 = 100;

        // A 100 x 100 box at (38, 44), overlaid with the grid lines of drawGridLines.
        Widget.fillRect(g, i4, i3, i2, i1, 6579044, 0);

        drawGridLines(g, i4, i3);
    }

    /**
     * The selector 9, 10 or 11 matches the option actions of handleEvent: 9 sound, 10 alerts and
     * 11 game length. A game length outside the four known values leaves the label unchanged.
     */
    void setOptionLabel(Widget label, int screen) {
        if (screen == 9) {
            if (Basketball.soundEnabled)
                label.setText(Basketball.engine.getString(162));
            else
                label.setText(Basketball.engine.getString(163));
        } else if (screen == 10) {
            if (Basketball.alertsShown)
                label.setText(Basketball.engine.getString(168));
            else
                label.setText(Basketball.engine.getString(169));
        } else if (screen == 11) {
            switch (Basketball.gameTimeMs) {
                case 180000:
                    label.setText(Basketball.engine.getString(164));
                    break;

                case 300000:
                    label.setText(Basketball.engine.getString(165));
                    break;

                case 420000:
                    label.setText(Basketball.engine.getString(166));
                    break;

                case 720000:
                    label.setText(Basketball.engine.getString(167));
            }
        }
    }

    private void drawGridLines(Graphics g, int x, int y) {
        g.setColor(16777215);

        // The grid starts 5 right and 3 down from the box corner. From (38, 44) that gives (43,
        // 47).
        x += 5;
        y += 3;

        int i4 = 90;
        int i3 = 1;

        for (int i5 = 0; i5 < 6; i5++) {
            g.setClip(x, y + i5 * 11, i4, i3);
            g.fillRect(x, y + i5 * 11, i4, i3);
        }

        int i1 = 1;
        int i2 = 55;

        // Four 55-high vertical lines at offsets 0, 35, 54 and 89. From x 43 these are x 43, 78,
        // 97 and 132.
        g.setClip(x, y, i1, i2);
        g.fillRect(x, y, i1, i2);

        x += 35;

        g.setClip(x, y, i1, i2);
        g.fillRect(x, y, i1, i2);

        x += 19;

        g.setClip(x, y, i1, i2);
        g.fillRect(x, y, i1, i2);

        x += 35;

        g.setClip(x, y, i1, i2);
        g.fillRect(x, y, i1, i2);
    }

    /**
     * A 1-pixel outline on the inside edge of the w x h rectangle. The side columns start at y +
     * 1, so they do not redraw the top row.
     */
    private static void drawFrame(Graphics g, int x, int y, int w, int h, int color) {
        g.setClip(x, y, w, h);

        g.setColor(color);

        g.fillRect(x, y, w, 1);
        g.fillRect(x, y + 1, 1, h - 1);

        g.fillRect(x, y + h - 1, w, 1);
        g.fillRect(x + w - 1, y + 1, 1, h - 1);
    }

    /**
     * A filled box with its four corner pixels left out. The top and bottom rows are w - 2 wide
     * and inset by 1, and the middle band is full width and h - 2 high; a 40 x 40 box, for
     * example, has 38-pixel end rows.
     */
    public static void drawBorder(Graphics g, int x, int y, int w, int h, int color) {
        g.setClip(x, y, w, h);

        g.setColor(color);

        g.fillRect(x + 1, y, w - 2, 1);

        g.fillRect(x, y + 1, w, h - 2);

        g.fillRect(x + 1, y + h - 1, w - 2, 1);
    }

    private void drawMatchup(Graphics g) {
        int i4 = 33;
        int i3 = 40;
        int i2 = 38;
        int i1 = 38;

        // The winner is chosen as in buildGameSummary; a tie counts as a home win.
        int idx = Basketball.currentScreen.getHomeIndex();
        int idx2 = Basketball.currentScreen.getAwayIndex();

        int idx3 = idx;
        int idx4 = idx2;

        if (Basketball.currentScreen.getScore(idx) < Basketball.currentScreen.getScore(idx2)) {
            idx3 = idx2;
            idx4 = idx;
        }

        // The winner's logo gets a white border
        int color = 0;

        if (idx3 == idx2) {
            color = 16777215;
        }

        // Each logo gets a 40 x 40 border around its 38 x 38 image. The away logo is on the left
        // at x 33 and the home logo on the right at x 105.
        drawBorder(g, i4 - 1, i3 - 1, i2 + 2, i1 + 2, color);
        drawTeamLogo(g, Basketball.awayTeam, i4, i3, 0, Basketball.awaySelected);

        i4 = 105;

        color = 0;

        if (idx3 == idx) {
            color = 16777215;
        }

        drawBorder(g, i4 - 1, i3 - 1, i2 + 2, i1 + 2, color);
        drawTeamLogo(g, Basketball.homeTeam, i4, i3, 1, !(Basketball.awaySelected));

        drawFrame(g, 11, 90, 154, 84, 16750899);
        drawSplitImages(g, 5, 84, 88);
    }

    private void drawTeamSelection(Graphics g) {
        drawSelectors(g);

        int i3 = 68;

        int i6 = 19;

        // "()" is drawn centered at x 88 between the two logos, inside a 40 x 38 clip starting at
        // y 82.
        g.setClip(68, i3 + i6 - 5, 40, 38);

        TextFont font = Widget.getFont(255, true);
        font.drawText(g, 88, i3 + i6 - 5, "()", 2, 2);

        int i2;
        // The two parts are centered on the selected logo: 33 + 19 = 52 for away and 105 + 19 =
        // 124 for home.
        if (Basketball.awaySelected)
            i2 = 52;
        else
            i2 = 124;

        drawSplitImages(g, i2, 50, 66);
    }

    private void drawCenterPanel(Graphics g) {
        int i4 = 27;
        int i3 = 60;

        drawBorder(g, i4, i3, 38, 38, 0);

        // Screen 14 always shows the away logo. Screen 16 shows the team picked by selectedIndex,
        // the same one updateTeamLabels describes.
        if ((this.screenId == 14) || (Basketball.selectedIndex == 0)) {
            drawTeamLogo(g, Basketball.awayTeam, i4, i3, 0, true);
        } else {
            drawTeamLogo(g, Basketball.homeTeam, i4, i3, 1, true);
        }

        // Parts are centered on the logo at 27 + 19 = 46 and start 18 pixels above it.
        drawSplitImages(g, 46, i3 - 18, 66);
    }

    private void drawSelectors(Graphics g) {
        int i6 = 33;
        int i5 = 68;
        int i8 = 38;
        int i7 = 38;

        // Same placement as drawMatchup: a 40 x 40 border around each 38 x 38 logo at x 33 (away)
        // and x 105 (home), y 68.
        drawBorder(g, i6 - 1, i5 - 1, i8 + 2, i7 + 2, 0);
        drawTeamLogo(g, Basketball.awayTeam, i6, i5, 0, Basketball.awaySelected);

        i6 = 105;

        drawBorder(g, i6 - 1, i5 - 1, i8 + 2, i7 + 2, 0);
        drawTeamLogo(g, Basketball.homeTeam, i6, i5, 1, !(Basketball.awaySelected));
    }

    /**
     * Logo slot 0 always shows the away team and slot 1 the home team, which is
     * the reverse of the data slots loadTeamData fills. An image is loaded only while its slot is
     * null, so any change of team index must clear teamLogos through releaseImages. logoIndex must
     * be in 0..29, the length of logoPaths.
     */
    private void drawTeamLogo(Graphics g, int logoIndex, int x, int y, int slot, boolean highlight) {
        if (Basketball.teamLogos[slot] == null) {
            Basketball.teamLogos[slot] = Basketball.loadImage(logoPaths[logoIndex]);
        }

        int k = 0;
        int i4 = 0;

        int i8 = 38;
        int i7 = 38;

        g.setClip(x, y, i8, i7);

        g.drawImage(Basketball.teamLogos[slot], x - k, y - i4, 0);

        if ((highlight) && (this.screenId == 12)) {
            drawFrame(g, x, y, i8, i7, 39423);
        }
    }

    private void drawSplitImages(Graphics g, int centerX, int topY, int bottomOffset) {
        int i8 = clipRects[1][0];
        int i7 = clipRects[1][1];

        int i2 = clipRects[1][2];
        int i1 = clipRects[1][3];

        // Part 1 is centered on centerX with its top at topY. Part 3 is centered on centerX and
        // vertically on topY + bottomOffset. For example, with entry 3 (10 x 16) and centerX 52,
        // topY 50, bottomOffset 66, part 3 sits at (47, 108).
        int i10 = centerX - i2 / 2;
        int i9 = topY;

        // The clip is reset to the whole 176 x 182 area and then narrowed with clipRect, so a clip
        // left from earlier drawing cannot hide the part.
        g.setClip(0, 0, 176, 182);

        g.clipRect(i10, i9, i2, i1);

        g.drawImage(Basketball.interfaceImage, i10 - i8, i9 - i7, 0);

        i8 = clipRects[3][0];
        i7 = clipRects[3][1];

        i2 = clipRects[3][2];
        i1 = clipRects[3][3];

        i10 = centerX - i2 / 2;
        i9 = topY + bottomOffset - i1 / 2;

        g.setClip(0, 0, 176, 182);

        g.clipRect(i10, i9, i2, i1);

        g.drawImage(Basketball.interfaceImage, i10 - i8, i9 - i7, 0);
    }

    private void drawTeamLabels(Graphics g) {
        // P1 moves 26 pixels per side step and CPU the opposite way. selectedIndex 1 puts P1 at x
        // 114 and CPU at x 62, -1 swaps them, and 0 stacks both at x 88.
        int width = 88 + Basketball.selectedIndex * 26;
        int y = 118;

        TextFont font = Widget.getFont(255, true);

        g.setClip(0, 0, 176, 182);

        font.drawText(g, width, y + 0, "(P1)", -1, 2);
        font.drawText(g, 88 - Basketball.selectedIndex * 26, y + 12, "(CPU)", -1, 2);
    }

    /**
     * Six 11 px rows 13 px apart from y 66. Row 0 is the header and row selectedRow + 1 is
     * highlighted.
     */
    private void drawTableRows(Graphics g) {
        int i6 = 18;
        int i5 = 66;
        int i2 = 140;
        int i1 = 11;

        for (int i7 = 0; i7 < 6; i7++) {
            int color = 6579044;
            int i4 = 88;
            int i3 = i5 + 13 * i7;

            if (i7 == 0)
                color = 12135953;
            else if (Basketball.selectedRow == i7 - 1) {
                color = 12350736;
            }

            drawBorder(g, i6, i3, i2, i1, color);

            g.setColor(14737520);

            // Each row gets two column dividers, at x 88 and x 123.
            g.setClip(i4, i3, 1, i1);
            g.fillRect(i4, i3, 1, i1);

            i4 += 35;

            g.setClip(i4, i3, 1, i1);
            g.fillRect(i4, i3, 1, i1);
        }

        int i4 = 123;
        // "(   )" is drawn centered at x 123 and y 142, below the last row, inside a 34-wide clip.
        i5 += 76;

        g.setClip(i4 - 17, i5, 34, i1);

        TextFont font = Widget.getFont(255, true);
        font.drawText(g, i4, i5, "(   )", 5, 2);
    }

    private void scrollTicker() {
        // Moves 5 pixels per step. Once the left edge is further left than -5 pixels per
        // character, for example below -200 for 40 characters (76 steps from 176), the next text
        // is built and scrollX returns to 176.
        this.scrollX -= 5;

        if (this.scrollX < this.scrollText.length() * -5) {
            this.phase += 1;
            buildTicker();
        }
    }

    private void buildTicker() {
        int i3 = Basketball.currentScreen.getHomeIndex();
        int i2 = Basketball.currentScreen.getAwayIndex();

        String[] values = new String[3];

        values[0] = Basketball.currentScreen.getTeamName(i2);
        values[1] = Basketball.currentScreen.getTeamName(i3);
        values[2] = Basketball.currentScreen.getTeamCity(i3);

        // Every new text starts at the right edge, x 176.
        this.scrollX = 176;

        // Screen 36 always shows one text from template 144 with the away name, the home name and
        // the home city; phase is not used there. Screen 37 cycles through the three texts below.
        switch (this.screenId) {
            default:
                switch (this.phase) {
                    case 0:
                        buildScoreText();
                        break;

                    case 1:
                        buildStatText();
                        break;

                    default:
                        buildFinalText();
                        this.phase = -1;
                }

                break;

            case 36:
                this.scrollText = Widget.formatText(Basketball.engine.getString(144), 3, values, 0, null);
        }
    }

    // Picks the singular text id for 1, the following plural one otherwise
    private int formatIndex(int offset, int value) {
        int result;

        // For example, 1 gives offset and both 0 and 16 give offset + 1.
        if (value != 1) {
            result = offset + 1;
        } else {
            result = offset;
        }

        return result;
    }

    private void buildScoreText() {
        int i2 = Basketball.currentScreen.getHomeIndex();
        int i1 = Basketball.currentScreen.getAwayIndex();

        Player player = Basketball.currentScreen.getTopScorer(i2);
        Player player2 = Basketball.currentScreen.getTopScorer(i1);

        // Each team's top scorer contributes points and steals plus assists. For example, 3
        // two-pointers and 1 three-pointer give 9 points.
        int total = player.getSteals() + player.getAssists();
        int total2 = player.getTwoPointMade() * 2 + player.getThreePointMade()
                * 3;

        int total3 = player2.getSteals() + player2.getAssists();
        int total4 = player2.getTwoPointMade() * 2 + player2.getThreePointMade()
                * 3;

        String str = player.getName();
        String str2 = player.getLastName();
        String str3 = Basketball.currentScreen.getTeamName(i2);
        String str4 = Basketball.engine.getString(formatIndex(151, total2));
        String str5 = Basketball.engine.getString(formatIndex(153, total));

        String[] values = new String[5];
        int[] arr = new int[2];

        values[0] = str;
        values[1] = str2;
        values[2] = str3;
        values[3] = str4;
        values[4] = str5;

        arr[0] = total2;
        arr[1] = total;

        String str6 = Widget.formatText(Basketball.engine.getString(155), 5, values, 2, arr);

        str = player2.getName();
        str2 = player2.getLastName();
        str3 = Basketball.currentScreen.getTeamName(i1);
        str4 = Basketball.engine.getString(formatIndex(151, total4));
        str5 = Basketball.engine.getString(formatIndex(153, total3));

        values[0] = str;
        values[1] = str2;
        values[2] = str3;
        values[3] = str4;
        values[4] = str5;

        arr[0] = total4;
        arr[1] = total3;

        String str7 = Widget.formatText(Basketball.engine.getString(156), 5, values, 2, arr);

        // Home sentence first, then away, joined with nothing in between.
        this.scrollText = (str6 + str7);
    }

    private void buildStatText() {
        int i3 = Basketball.currentScreen.getHomeIndex();
        int i2 = Basketball.currentScreen.getAwayIndex();

        Player player = Basketball.currentScreen.getTopRebounder(i3);
        Player player2 = Basketball.currentScreen.getTopRebounder(i2);

        // Offensive and defensive rebounds are reported separately. Templates 149 and 150 are used
        // for the home and away sentences.
        int score = player.getOffensiveRebounds();
        int score2 = player.getDefensiveRebounds();

        int score3 = player2.getOffensiveRebounds();
        int score4 = player2.getDefensiveRebounds();

        String str = player.getName();
        String str2 = player.getLastName();
        String str3 = Basketball.currentScreen.getTeamName(i3);
        String str4 = Basketball.engine.getString(formatIndex(145, score));
        String str5 = Basketball.engine.getString(formatIndex(147, score2));

        String str7 = Basketball.engine.getString(149);

        String[] values = new String[5];
        int[] arr = new int[2];

        values[0] = str;
        values[1] = str2;
        values[2] = str3;
        values[3] = str4;
        values[4] = str5;

        arr[0] = score;
        arr[1] = score2;

        String str6 = Widget.formatText(str7, 5, values, 2, arr);

        str = player2.getName();
        str2 = player2.getLastName();
        str3 = Basketball.currentScreen.getTeamName(i2);
        str4 = Basketball.engine.getString(formatIndex(145, score3));
        str5 = Basketball.engine.getString(formatIndex(147, score4));

        str7 = Basketball.engine.getString(150);

        values[0] = str;
        values[1] = str2;
        values[2] = str3;
        values[3] = str4;
        values[4] = str5;

        arr[0] = score3;
        arr[1] = score4;

        String str8 = Widget.formatText(str7, 5, values, 2, arr);

        this.scrollText = (str6 + str8);
    }

    private void buildFinalText() {
        int i6 = Basketball.currentScreen.getHomeIndex();
        int i5 = Basketball.currentScreen.getAwayIndex();

        int i3 = Basketball.currentScreen.getFouls(i6);
        int i2 = Basketball.currentScreen.getFouls(i5);

        String[] values = new String[2];

        values[0] = Basketball.currentScreen.getTeamName(i6);
        values[1] = Basketball.currentScreen.getTeamName(i5);

        int[] arr = new int[2];

        arr[0] = i3;
        arr[1] = i2;

        // Template 157 gets both team names, home first, and their foul counts.
        this.scrollText = Widget.formatText(Basketball.engine.getString(157), 2, values, 2, arr);
    }

    /**
     * Codes 1 and 6 move the highlighted row (selectedRow) through 0..4 with wrap. Codes 2 and 5
     * move the first shown column (firstColumn) through 0..7 for ratings or 0..10 for stats, the
     * lengths of ratingLabelIds and statLabelIds.
     */
    private void handleTableKey(int keyCode) {
        // Number of columns: 8 for ratings and 11 for stats. For example, RIGHT from 7 on ratings
        // gives 0, and LEFT from 0 on stats gives 10.
        int i1 = 8;

        if (this.screenId == 17)
            i1 = 11;

        switch (keyCode) {
            default:
                break;

            case Canvas.UP:
                Basketball.selectedRow = ((Basketball.selectedRow > 0) ? Basketball.selectedRow - 1 : 4);

                break;

            case Canvas.DOWN:
                Basketball.selectedRow = ((Basketball.selectedRow < 4) ? Basketball.selectedRow + 1 : 0);

                break;

            case Canvas.LEFT:
                Basketball.firstColumn = ((Basketball.firstColumn > 0) ? Basketball.firstColumn - 1 : i1 - 1);

                break;

            case Canvas.RIGHT:
                Basketball.firstColumn = ((Basketball.firstColumn < i1 - 1) ? Basketball.firstColumn + 1 : 0);
        }

        // The page is refilled after any key, even one that changed nothing.
        if (this.screenId == 17)
            showStatsPage();
        else {
            showRatingsPage();
        }

        Basketball.repaintCanvas();
    }

    private void handleTeamToggleKey(int keyCode) {
        switch (keyCode) {
            default:
                break;

            case Canvas.UP:
            case Canvas.DOWN:
                // UP and DOWN flip selectedIndex between 0 (away) and 1 (home). Labels are
                // refreshed after any key.
                Basketball.selectedIndex = ((Basketball.selectedIndex + 1) % 2);
        }

        updateTeamLabels();
        Basketball.repaintCanvas();
    }

    private void showStatusLabels() {
        Widget label = findItem(218);

        // Reads data slot 1, which holds the away team. The text is also kept in Basketball's
        // shared fields.
        Basketball.labelText = "" + Basketball.teamOffense[1];

        label.setText(Basketball.labelText);

        label = findItem(219);

        Basketball.secondaryText = "" + Basketball.teamDefense[1];

        label.setText(Basketball.secondaryText);

        label = findItem(220);

        Basketball.hintText = "" + Basketball.teamOverall[1];

        label.setText(Basketball.hintText);
    }

    private void updateTeamLabels() {
        Game game = Basketball.currentScreen;

        // selectedIndex above 0 shows the home team. Items 213 and 238 to 240 get name, score,
        // fouls and turnovers from the running Game, so currentScreen must not be null.
        int teamIndex = game.getAwayIndex();

        if (Basketball.selectedIndex > 0) {
            teamIndex = game.getHomeIndex();
        }

        Widget label = findItem(213);

        Basketball.statusMessage = game.getTeamCity(teamIndex) + " " + game.getTeamName(teamIndex);

        label.setText(Basketball.statusMessage);

        label = findItem(238);

        Basketball.labelText = "" + game.getScore(teamIndex);

        label.setText(Basketball.labelText);

        label = findItem(239);

        Basketball.secondaryText = "" + game.getFouls(teamIndex);

        label.setText(Basketball.secondaryText);

        label = findItem(240);

        Basketball.hintText = "" + game.getTurnovers(teamIndex);

        label.setText(Basketball.hintText);
    }

    /**
     * Column 0 shows the row's position code instead of a number, so values[0] is never displayed.
     * The text is also kept in cellTexts[groupIndex][columnIndex], where group 0 is the left
     * column, group 1 the right, and columnIndex is the row 0..4.
     */
    private void setStatCell(Widget label, int[] values, int slot, int columnIndex, int groupIndex) {
        switch (slot) {
            default:
                Basketball.cellTexts[groupIndex][columnIndex] = ("" + values[slot]);
                break;

            case 0:
                Basketball.cellTexts[groupIndex][columnIndex] = positions[columnIndex];
        }

        label.setText(Basketball.cellTexts[groupIndex][columnIndex]);
    }

    private void showStatsPage() {
        int i1 = Basketball.firstColumn;
        // Two adjacent columns are shown, wrapping over 11. For example, firstColumn 10 shows
        // column 10 on the left and column 0, the positions, on the right.
        int i2 = (Basketball.firstColumn + 1) % 11;

        Widget label = findItem(241);

        label.setText("PLAYER STATS");

        label = findItem(213);

        Game game = Basketball.currentScreen;

        int teamIndex;
        // The team follows the choice made on screen 16: selectedIndex 0 is away, with the title
        // text, and anything else is home.
        if (Basketball.selectedIndex == 0) {
            label.setText(Basketball.titleText);
            teamIndex = game.getAwayIndex();
        } else {
            label.setText(Basketball.statusMessage);
            teamIndex = game.getHomeIndex();
        }

        label = findItem(221);

        label.setText(Basketball.engine.getString(statLabelIds[i1]));

        label = findItem(222);

        label.setText(Basketball.engine.getString(statLabelIds[i2]));

        for (int i = 0; i < 5; i++) {
            // Column order of the stats page, matching statLabelIds. Slot 0 is only a placeholder,
            // because setStatCell shows the position code there.
            int[] arr = new int[11];

            arr[0] = i;
            arr[1] = game.getPoints(teamIndex, i);
            arr[2] = game.getRebounds(teamIndex, i);
            arr[3] = game.getPlayer(teamIndex, i).getThreePointMade();
            arr[4] = game.getPlayer(teamIndex, i).getTwoPointMade();
            arr[5] = game.getPlayer(teamIndex, i).getAssists();
            arr[6] = game.getPlayer(teamIndex, i).getSteals();
            arr[7] = game.getPlayer(teamIndex, i).getOffensiveRebounds();
            arr[8] = game.getPlayer(teamIndex, i).getShots();
            arr[9] = game.getPlayer(teamIndex, i).getTurnovers();
            arr[10] = game.getPlayer(teamIndex, i).getDefensiveRebounds();

            Widget label2 = findItem(223 + i);

            // Names are shortened to the first name's initial, a period and the last name. The
            // first name must not be empty for charAt(0).
            Basketball.starterNames[i] = game.getPlayer(teamIndex, i).getName().charAt(0) + ". " + game.getPlayer(teamIndex, i).getLastName();

            label2.setText(Basketball.starterNames[i]);

            // Items 228 + row form the left column and items 233 + row the right column.
            setStatCell(findItem(228 + i), arr, i1, i, 0);
            setStatCell(findItem(233 + i), arr, i2, i, 1);
        }
    }

    private void showRatingsPage() {
        int i1 = Basketball.firstColumn;
        // Same two-column scheme over 8 columns. For example, firstColumn 7 shows columns 7 and 0.
        int i2 = (Basketball.firstColumn + 1) % 8;

        Widget label = findItem(241);

        label.setText("PLAYER RATINGS");

        label = findItem(213);

        label.setText(Basketball.titleText);

        label = findItem(221);

        label.setText(Basketball.engine.getString(ratingLabelIds[i1]));

        label = findItem(222);

        label.setText(Basketball.engine.getString(ratingLabelIds[i2]));

        for (int i = 0; i < 5; i++) {
            int[] arr = new int[8];

            arr[0] = i;
            // Ratings always come from data slot 1, the away team loaded by loadTeamData.
            arr[1] = Basketball.playerHeights[1][i];
            arr[2] = Basketball.playerSpeeds[1][i];
            arr[3] = Basketball.playerShooting[1][i];
            arr[4] = Basketball.playerDefense[1][i];
            arr[5] = Basketball.playerPassing[1][i];
            arr[6] = Basketball.playerStamina[1][i];
            arr[7] = Basketball.playerFatigue[1][i];

            Widget label2 = findItem(223 + i);

            Basketball.starterNames[i] = ("" + Basketball.playerNames[1][i].charAt(0) + ". " + Basketball.playerLastNames[1][i]);

            label2.setText(Basketball.starterNames[i]);

            setStatCell(findItem(228 + i), arr, i1, i, 0);
            setStatCell(findItem(233 + i), arr, i2, i, 1);
        }
    }

    // Reads a zero-terminated string of at most the given number of bytes
    public static String readCString(byte[] arr, int offset) {
        int i;

        // Stops at the first zero byte or after offset bytes. For example, bytes 'A', 'B', 'C', 0
        // give "ABC", and 16 non-zero bytes give all 16 characters.
        for (i = 0; (i < offset) && (arr[i] != 0); i++)
            ;

        // The bytes are decoded with the platform's default character encoding.
        String str = new String(arr, 0, i);

        return str;
    }

    /**
     * Fills team slot idx2 (0 or 1) of the shared Basketball arrays from record idx of
     * /bball.stats. Every exception is swallowed, so a read that fails part way leaves the slot
     * holding a mix of new and earlier values. Callers build the name strings only after this
     * returns, because those strings read teamNames and teamCities.
     */
    public static void loadTeamData(int idx, int idx2) {
        try {
            String str = "/bball.stats";

            // The absolute resource path is resolved through the String class's
            // getResourceAsStream.
            InputStream inStream = str.getClass().getResourceAsStream(str);

            DataInputStream input = new DataInputStream(inStream);

            byte[] arr = new byte[16];

            // Each team record is 308 bytes long
            input.skipBytes(idx * 308);

            // Record layout: 1 ignored byte, 3 team ratings, 28 attribute bytes, 28 position-code
            // bytes, 3 strings of 16 bytes, then 5 players of 40 bytes each. That adds up to 1 + 3
            // + 28 + 28 + 48 + 200 = 308.
            input.read();

            Basketball.teamOffense[idx2] = input.read();
            Basketball.teamDefense[idx2] = input.read();
            Basketball.teamOverall[idx2] = input.read();

            int i;
            int j;

            // Seven rows of four bytes each, read with readByte as signed values.
            for (i = 0; i < 7; i++) {
                for (j = 0; j < 4; j += 1) {
                    Basketball.playerAttributes[idx2][i][j] = input
                            .readByte();
                }

            }

            for (i = 0; i < 7; i++) {
                for (j = 0; j < 4; j += 1) {
                    Basketball.playerPositionCodes[idx2][i][j] = input
                            .readByte();
                }

            }

            // Each name field is a fixed 16 bytes, cut at its first zero byte by readCString.
            input.readFully(arr, 0, 16);

            Basketball.teamNames[idx2] = readCString(arr, 16);

            input.readFully(arr, 0, 16);

            Basketball.teamCities[idx2] = readCString(arr, 16);

            input.readFully(arr, 0, 16);

            Basketball.teamConferences[idx2] = readCString(arr, 16);

            for (i = 0; i < 5; i++) {
                // read returns 0..255, and the cast to byte makes values over 127 negative; 200,
                // for example, is stored as -56.
                Basketball.playerHeights[idx2][i] = ((byte) input
                        .read());
                Basketball.playerSpeeds[idx2][i] = ((byte) input
                        .read());
                Basketball.playerShooting[idx2][i] = ((byte) input
                        .read());
                Basketball.playerDefense[idx2][i] = ((byte) input
                        .read());
                Basketball.playerPassing[idx2][i] = ((byte) input
                        .read());
                Basketball.playerStamina[idx2][i] = ((byte) input
                        .read());
                Basketball.playerFatigue[idx2][i] = ((byte) input
                        .read());

                // One byte per player is read and dropped, keeping each player entry at 7 + 1 + 32
                // = 40 bytes.
                input.read();

                input.readFully(arr, 0, 16);

                Basketball.playerNames[idx2][i] = readCString(arr, 16);

                input.readFully(arr, 0, 16);

                Basketball.playerLastNames[idx2][i] = readCString(arr, 16);
            }

            input.close();
        } catch (Exception localException) {
        }
    }

    static {
        // Filled once when the class loads. All tables indexed by screen id have 45 entries, for
        // ids 0..44.
        screenNames = new String[45];
        screenNames[0] = "Splash1";
        screenNames[1] = "Splash2";
        screenNames[2] = "Splash3";
        screenNames[3] = "Splash4";
        screenNames[4] = "Splash5";
        screenNames[5] = "Main";
        screenNames[6] = "Options";
        screenNames[7] = "GameOptions";
        screenNames[8] = "Pause";
        screenNames[9] = "EndHalf";
        screenNames[10] = "EndGame";
        screenNames[11] = "Results";
        screenNames[12] = "NormScrnSel";
        screenNames[13] = "ScrnSelSide";
        screenNames[14] = "SelTeamRats";
        screenNames[15] = "PlayerStats";
        screenNames[16] = "SelTeamStats";
        screenNames[17] = "PlayerStats";
        screenNames[18] = "AreYouSure";
        screenNames[19] = "Help1";
        screenNames[20] = "Help2";
        screenNames[21] = "Help3";
        screenNames[22] = "Credits1";
        screenNames[23] = "AreYouSave";
        screenNames[24] = "SaveError";
        screenNames[25] = "SavingGame";
        screenNames[26] = "SaveSuccess";
        screenNames[27] = "AreYouLoad";
        screenNames[28] = "LoadError";
        screenNames[29] = "LoadingGame";
        screenNames[30] = "LoadSuccess";
        screenNames[31] = "StartingGame";
        screenNames[32] = "SystemError";
        screenNames[33] = "FileAccessErr";
        screenNames[34] = "LoadOrNewGame";
        screenNames[35] = "AreYouExit";
        screenNames[36] = "StartOverlay";
        screenNames[37] = "EndQtrOverlay";
        screenNames[38] = "ShotOverlay";
        screenNames[39] = "OBOverlay";
        screenNames[40] = "InbVOverlay";
        screenNames[41] = "BkCrtOverlay";
        screenNames[42] = "HfCrtOverlay";
        screenNames[43] = "SelPlayOverlay";
        screenNames[44] = "SelDfndOverlay";
        ratingLabelIds = new int[8];
        ratingLabelIds[0] = 170;
        ratingLabelIds[1] = 171;
        ratingLabelIds[2] = 172;
        ratingLabelIds[3] = 173;
        ratingLabelIds[4] = 174;
        ratingLabelIds[5] = 175;
        ratingLabelIds[6] = 176;
        ratingLabelIds[7] = 177;
        statLabelIds = new int[11];
        statLabelIds[0] = 178;
        statLabelIds[1] = 179;
        statLabelIds[2] = 180;
        statLabelIds[3] = 181;
        statLabelIds[4] = 182;
        statLabelIds[5] = 183;
        statLabelIds[6] = 184;
        statLabelIds[7] = 185;
        statLabelIds[8] = 186;
        statLabelIds[9] = 187;
        statLabelIds[10] = 188;
        // Rows 0 to 3 are the keypad rows from top to bottom.
        colorGrid = new int[][] { { 6579044, 6579044, 6579044 }, { 6579044, 12350736, 6579044 },
                { 6579044, 6579044, 6579044 },
                { 2697513, 13418774, 12135953 } };

        keyIconRects = new int[][][] { { { 14, 85, 9 }, { 23, 85, 11 },
                { 34, 85, 9 } }, { { 43, 85, 9 }, { 0, 76, 7 }, { 52, 85, 9 } },
                { { 32, 76, 9 }, { 41, 76, 11 }, { 52, 76, 9 } }, { { 7, 76, 9 },
                { 16, 76, 7 }, { 23, 76, 9 } } };

        spriteRegions = new byte[][] { { 0, 0, 80, 16 }, { 0, 16, 80, 16 }, { 0, 32, 80, 16 },
                { 80, 0, 50, 16 }, { 80, 16, 50, 16 }, { 80, 32, 50, 16 } };

        positions = new String[] { "PG", "SG", "SF", "PF", "C" };

        // Row 4 ("Back" and an empty label) is used by screens 25, 29 and 31, whose Back only
        // cancels the running stages. Row 3 is used by the two table screens, 15 and 17.
        softKeyLabels = new String[][] { { "Exit", "" }, { "Exit", "Select" }, { "Back", "Select" },
                { "Back", "Back" }, { "Back", "" }, { "Quit", "Select" },
                { "Pause", "" }, { "No", "Yes" } };

        softKeyIndex = new int[] { 0, 0, 0, 0, 0, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3,
                2, 3, 2, 2, 2, 2, 2, 2, 2, 4, 2, 2, 2, 4, 2, 4, 2, 2, 2, 7, 5, 2, 6, 6,
                6, 6, 6, 6, 6 };

        logoPaths = new String[] { "/hawkslogo.png", "/celticslogo.png", "/bobcatslogo.png", "/bullslogo.png", "/cavslogo.png", "/mavslogo.png", "/nuggetslogo.png", "/pistonslogo.png", "/warriors.png", "/rockets.png", "/pacers.png", "/clippers.png", "/lakers.png", "/grizzlogo.png", "/heatlogo.png", "/buckslogo.png", "/twolveslogo.png", "/netslogo.png", "/hornetslogo.png", "/knickslogo.png", "/magiclogo.png", "/76erslogo.png", "/sunslogo.png", "/blazerslogo.png", "/kingslogo.png", "/spurslogo.png", "/sonicslogo.png", "/raptorslogo.png", "/jazzlogo.png", "/wizardslogo.png" };

        // Entries 1 and 3 are the two pieces drawn by drawSplitImages; entries 0 and 2 are not
        // read in this class.
        clipRects = new int[][] { { 0, 0, 15, 16 }, { 15, 0, 10, 16 }, { 25, 0, 15, 16 }, { 40, 0, 10, 16 } };
    }
}
