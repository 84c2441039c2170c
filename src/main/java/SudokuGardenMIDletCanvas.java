/*
 * Runs the whole interface of a sudoku game on a fixed 128x160 MIDP canvas: the intro animation, a
 * language picker, the splash, menus, help, a tutorial, the play board, a puzzle editor and a
 * trial-expiry notice. ppSetScreen is the one switch between screens; it releases the old screen's
 * images, menus, dialogs, timers and sounds before building the new one, and paint and keyPressed
 * then dispatch on ppScreen. Timers report to ppNotify, either through GameTimer and
 * gameTimerEvent on a Timer thread or through PPTimerTask, which queues the work on the display
 * thread; each such task first adds up play time and may raise the trial notice. Board cells are
 * ints in which 0 is empty and the hundreds digit records a piece's state, so one array carries
 * both digits and their seed or checked status for drawing, checking and storage through the
 * MIDlet. Most screens draw into the screenImage buffer, and a message dialog can be laid over it.
 */
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * One object serves every screen, so fields set by one screen (game, puzzleBoard, moveCount,
 * difficulty, puzzlePad) carry over into whichever screen opens next.
 */
public class SudokuGardenMIDletCanvas extends Canvas
{
	/**
	 * Owning MIDlet, used here for stored boards and user settings, the Buy-URL property, the
	 * session play-time clock and exiting.
	 */
	private SudokuGardenMIDlet ppMIDlet;
	/**
	 * ppTimer serves only the help screen's tick. ppTickTask is the pending one-shot tick, null
	 * when none is queued, and ppTickInterval is the period ppHandleTick re-arms with, 0 once
	 * stopped.
	 */
	private Timer ppTimer = null;
	private PPTimerTask ppTickTask = null;
	private int ppTickInterval;
	public int pp_canvas_width;
	public int pp_canvas_height;

	/**
	 * PP_GLOBAL is both the starting value of ppScreen, meaning no screen has been entered yet,
	 * and the image group that the constructor loads.
	 */
	private static final int PP_GLOBAL = 0;

	public static final int PP_SCREEN_ABOUT = 1;
	public static final int PP_SCREEN_GAME = 2;
	public static final int PP_SCREEN_HELP = 3;
	public static final int PP_SCREEN_HELPMENU = 4;
	public static final int PP_SCREEN_MAINMENU = 5;
	public static final int PP_OVERLAY_MESSAGE = 6;
	public static final int PP_SCREEN_MFORMA = 7;
	public static final int PP_SCREEN_OUTRO = 8;
	public static final int PP_SCREEN_PAUSEMENU = 9;
	public static final int PP_SCREEN_PROGRESS = 10;
	public static final int PP_SCREEN_PUZZLEPAD = 11;
	public static final int PP_SCREEN_PUZZLEPADMENU = 12;
	public static final int PP_SCREEN_PUZZLEPAD_PAUSEMENU = 13;
	public static final int PP_SCREEN_SPLASH = 14;
	public static final int PP_SCREEN_TOPSCORES = 15;
	public static final int PP_SCREEN_TUTORIAL = 16;
        
	private static final int PP__SCREEN_COUNT = 16;
        
	private int ppScreen = PP_GLOBAL;

	/**
	 * True while the message overlay is up; paint then lays the dialog over the screen, and each
	 * screen's key handler takes its overlay branch.
	 */
	private boolean ppVisibleMESSAGE = false;

//-------------------------------------------
//---  end of screen definition
//-------------------------------------------

//******************************************
//**** game specific code starts here ******
//******************************************

// general constants

    public static final int COLOR_BLACK = 0x000000;
    public static final int COLOR_WHITE = 0xffffff;
	public static final int COLOR_TEAL = 0xBCF49E;
	public static final int COLOR_YELLOW = 0xFFFF88;
	public static final int COLOR_GRAY = 0xBDB59C;
	public static final int COLOR_SAND = 0xDAD299;

    public static final int BORDER_THICKNESS = 2;
    public static final int BORDER_ARC = 7;

    /**
     * Written into the first cell of a finished game's board in ppNotify before that board is
     * stored, in place of a piece.
     */
    public static final int INVALID_BOARD = 99999;
	
    public static final int DIFFICULTY_EASY = 0;
    public static final int DIFFICULTY_MEDIUM = 1;
    public static final int DIFFICULTY_HARD = 2;
	
	public static final int SOUND_ON = 0;
	public static final int SOUND_OFF = 1;

	/**
	 * Soft-key ids are frame numbers in softbuttons.png, which drawSoftKeys cuts into
	 * NUM_SOFT_KEYS equal frames; SOFT_KEY_NONE draws nothing.
	 */
	public static final int SOFT_KEY_NONE = -1;
	public static final int SOFT_KEY_MENU = 0;
    public static final int SOFT_KEY_NEXT = 1;
    public static final int SOFT_KEY_BACK = 2;
    public static final int SOFT_KEY_OK = 3;
    public static final int SOFT_KEY_CHECK = 4;
    public static final int SOFT_KEY_NO = 5;
    public static final int SOFT_KEY_YES = 6;
    public static final int SOFT_KEY_CANCEL = 7;
	public static final int SOFT_KEY_SELECT = 8;
	public static final int SOFT_KEY_EXIT = 9;
	public static final int NUM_SOFT_KEYS = 10;

	public static final int DEFAULT_NUM_HIGHSCORES = 20;

	/**
	 * Board geometry: grid lines start at GRID_X and GRID_Y and lie GRID_SIZE apart, and cell
	 * content starts one pixel inside at SLOT_OFFSET, so column 4 starts at x = 11 + 4*12 = 59.
	 */
	public static final int GRID_X = 10;
	public static final int GRID_Y = 10;
	public static final int SLOT_OFFSET = 11;
	public static final int GRID_SIZE = 12;
	public static final int NUMBER_WIDTH = 10;//from number graphics not redefined by drawNumber

	/**
	 * Cell encoding used by every board array: 0 is empty and digit d is stored as d plus one of
	 * these offsets, so 105 is a seed 5, 205 a wrong 5, 305 a verified 5, 405 a correct 5 awaiting
	 * promotion and 505 an unchecked 5. The is...Piece tests check these ranges and getPieceValue
	 * strips the offset.
	 */
	public static final int SEED_GAME_PIECE_OFFSET = 100;
	public static final int INVALID_GAME_PIECE_OFFSET = 200;
	public static final int VERIFIED_GAME_PIECE_OFFSET = 300;
	public static final int PRE_VERIFIED_GAME_PIECE_OFFSET = 400;
	public static final int UNCHECKED_GAME_PIECE_OFFSET = 500;

	/**
	 * The 300 ms period blinks the cursor and counts down the end-of-game delay; the 200 ms period
	 * promotes pre-verified pieces. Both timers report the game screen, so ppNotify tells them
	 * apart by this number.
	 */
	public static final int ANIMATE_GAME_DURATION = 300;
	public static final int ANIMATE_BACKGROUND_DURATION = 200;

	public static final int HELPMENU_TUTORIAL = 0;
	public static final int HELPMENU_HELP = 1;

	/**
	 * keyPressed compares these with MenuItem.index, not with array slots. Only PLAY_GAME and
	 * DIFFICULTY are also used as menuItems slots, in ppSetScreen, so those two items must stay
	 * first and second in initMainMenu.
	 */
	public static final int MAINMENU_PLAY_GAME = 0;
	public static final int MAINMENU_DIFFICULTY = 1;
	public static final int MAINMENU_SOUND = 3;
	public static final int MAINMENU_ABOUT = 4;
	public static final int MAINMENU_HELP = 5;
	public static final int MAINMENU_EXIT = 6;
        public static final int MAINMENU_BUYGAME = 61;
	public static final int MAINMENU_PUZZLE_PAD = 7;

    private static final int MWIDTH = 19;
    private static final int RWIDTH = 10;
	private static final int MHEIGHT = 17;
    private static final int MSTEP = 5;
	private static final int MFRAMERATE = 80;

	public static final int PAUSEMENU_RESUME = 0;
	public static final int PAUSEMENU_HELP = 1;
	public static final int PAUSEMENU_ENDGAME = 2;
	public static final int PAUSEMENU_CHECK = 3;
	public static final int PAUSEMENU_SOUND = 4;
	public static final int PAUSEMENU_MAINMENU = 5;
	public static final int PAUSEMENU_PUZZLEPADMENU = 6;

	/**
	 * Tick period of the progress screen; the delay given to showProgress counts these ticks.
	 */
	public static final int PROGRESS_SCREEN_DURATION = 1000;

	/**
	 * Stored in place of the cutter value to mark a puzzle-pad board whose solution has been
	 * found; the pad menu sets puzzleSolved from it.
	 */
	public static final int PUZZLE_SOLVED = 1000;
	/**
	 * Fewest filled cells the puzzle pad accepts before it tries to solve or play a puzzle.
	 */
	public static final int MIN_NUM_SEEDS = 20;

	public static final int PUZZLEPADMENU_CREATE = 0;
	public static final int PUZZLEPADMENU_PLAY = 1;
	public static final int PUZZLEPADMENU_EDIT = 2;

	public static final int PUZZLEPAD_PAUSEMENU_RESUME = 0;
	public static final int PUZZLEPAD_PAUSEMENU_HELP = 1;
	public static final int PUZZLEPAD_PAUSEMENU_RESTART = 2;
	public static final int PUZZLEPAD_PAUSEMENU_SOLVE = 3;
	public static final int PUZZLEPAD_PAUSEMENU_PLAY = 4;
	public static final int PUZZLEPAD_PAUSEMENU_PUZZLEPAD_MENU = 5;

	public static final int TOPSCORES_PLAYAGAIN = 0;
	public static final int TOPSCORES_MAINMENU = 2;

//Graphics
	public MFont MFONT_WHITE;
	public MFont MFONT_MENU;

	public Image HEADER_IMAGE;
	public Image WASHOUT_IMAGE;

	/**
	 * The menu and dialog objects and their configs exist only while a screen using them is open:
	 * setupMenu and setupDialog create them, and removeMenu and removeDialog set them to null.
	 */
	public Menu menu;
	public Dialog dialog;
	public Border menuBorder;
	public Border dialogBorder;
	public MenuItem[] menuItems;
	public MenuItem selectedItem;
	public MenuConfig menuConfig;
	public DialogConfig dialogConfig;
//Game specific
	public Game game;
	public int difficulty;
	public int sound;
	public int style;
	public int gameType;
	public boolean showTips;
	public int score;
	public int gameOverCount;
	public int BOARD_TILE_WIDTH;
	public int BOARD_TILE_HEIGHT;
	public boolean puzzlePad;
	public String gameSummary_Text;

	/**
	 * Number strips holding digits 1 to 9, NUMBER_WIDTH apart, one per piece state; loaded when
	 * the game screen opens and dropped when it closes.
	 */
	public Image seedNumImage;
	public Image invalidNumImage;
	public Image verifiedNumImage;
	public Image uncheckedNumImage;

	/**
	 * Raw key codes compared with pp_key_code and copied into each MenuConfig. The label for the
	 * action bound to rightSoftKey is drawn at the left edge, both by drawSoftKeys and on the
	 * trial notice.
	 */
	public int leftSoftKey;
	public int rightSoftKey;

	public String helpcontrolText;

	/**
	 * 9x9 boards in row-major order, cell (x, y) at x + y*9, as last stored; setGameboard and
	 * setPuzzleboard fill them and startGame hands them to copyGameData.
	 */
	public int[] savedGameboard;
	public int[] savedSolutionboard;
	public int[] savedPuzzleboard;
	public int[] savedPuzzleSolutionboard;

	/**
	 * Whether the last load found a stored game or puzzle, with the cutter value kept for each.
	 */
	public boolean savedGameStates;
	public int savedCutter;
	public boolean savedPuzzleStates;
	public int savedPuzzleCutter;
	public int savedDifficulty;
	public int savedStyle;

	/**
	 * readyToPaint lets most screens skip paint while they are torn down or not yet built.
	 * screenImage is the off-screen buffer those screens draw into before it is copied to the
	 * display.
	 */
	public boolean readyToPaint;
	public Image screenImage;
	/**
	 * Set from checkBoard's result; while true the game screen ignores keys and the 300 ms tick
	 * counts gameOverCount down.
	 */
	public boolean gameOver;
	public boolean showSoftKeys;
	/**
	 * animationTimer belongs to whichever screen called startAnimationTimer, animationTimer2 is
	 * the game screen's 200 ms timer and animationTimer3 the message overlay's dot timer.
	 */
	public Timer animationTimer;
	public Timer animationTimer2;
	public Timer animationTimer3;

	public Random random;
	public Image MENU_SELECTOR;
	public Image LEFT_END_IMAGE;
	public Image RIGHT_END_IMAGE;

	public Player player;
	public Player player1;

	public int ABOUT_BACK_SCREEN;

	/**
	 * Cursor cell on the game and puzzle-pad boards, 0 to 8 on each axis; focus is true while the
	 * digit picker is open on that cell.
	 */
	private int cursorX;
	private int cursorY;
	private boolean blinkCursor;
	private boolean focus;
	/**
	 * Digit picker list: candidates in ascending order followed by a 0 entry that clears the cell.
	 * selectionIndexEnd is the index of that 0 and selectionIndex the highlighted entry.
	 */
	private int[] selections;
	private int selectionIndex;
	private int selectionIndexEnd;
	/**
	 * Besides counting commits, 0 tells the game screen's setup to reset the play state; the
	 * puzzle-pad paths reuse it for the seed count.
	 */
	private int moveCount;
	private boolean allFilled;
	/**
	 * True while a solved board is shown instead of play: the game cursor is hidden, every key on
	 * the game screen takes the confirm path, and the end of that game leads straight to a new
	 * game.
	 */
	private boolean solvePuzzle;
	/**
	 * Ticks of 200 ms before pre-verified pieces turn verified; checkBoard sets it to 0, so
	 * promotion happens on the next tick.
	 */
	private int checkCount;
	public Image borderImg;
	public int HELP_BACK_SCREEN;
	private String helpText;
	private boolean playGame;
	/**
	 * exitGame and buyGame record which main-menu confirmation is pending; paintMainmenu washes
	 * out the menu while either is set.
	 */
	private boolean exitGame = false;
        private boolean buyGame = false;

	/**
	 * Intro animation state. HALF_WIDTH and HALF_HEIGHT are set when that screen opens, and
	 * animateMForma lowers mPosX by MSTEP per frame until END_X - mPosX reaches HALF_WIDTH.
	 */
	private int HALF_WIDTH;
	private int HALF_HEIGHT;
	private int END_X;
	private int MCLIP_WIDTH;
	private int mPosX;
	private int mPosY;
	private String dots;
	/**
	 * Dots shown after the progress text, cycling 0 to 5; delayCount is the number of ticks left
	 * and gotoScreen the screen to open after them.
	 */
	private int numDots;
	private int delayCount;
	private int gotoScreen;
	private String displayMessage;
	/**
	 * Set when the progress screen is left or hands over, so a tick already under way returns
	 * without acting.
	 */
	private boolean stopTimer;
	/**
	 * Puzzle-pad working boards: puzzleBoard holds the editor's seeds and puzzleSolutionBoard the
	 * solution found for them; puzzleSolved says that solution still fits the current seeds.
	 */
	private int[] puzzleBoard;
	private int[] puzzleSolutionBoard;
	private boolean puzzleSolved;
	/**
	 * True while a message raised by the pad menu's play item is showing, so confirming it skips
	 * the erase path meant for the create item's prompt.
	 */
	private boolean playOption;
	private int menuHeight;
	private int numTopScores;
	private int scorePos;
	private Vector gameSummary;
	private int enternum;
	public int TUTORIAL_BACK_SCREEN;
	/**
	 * Tutorial chapter 0 to 3, shown by changeChapter; the back key at chapter 0 returns to
	 * TUTORIAL_BACK_SCREEN.
	 */
	private int chapterIndex;
	private int lastChapterIndex;
	/**
	 * appControl false sends keys to the dialog as well while the overlay is up; allowCancel shows
	 * one cancel key in place of leftSoft and rightSoft.
	 */
	private boolean appControl;
	private boolean allowCancel;
	private int leftSoft;
	private int rightSoft;
	/**
	 * Number of dots appended to messageString when animateDots is set, cycling 0 to 5 on the
	 * overlay's 1000 ms timer.
	 */
	private int dotIndex;
	private String moreDots;
	private boolean animateDots;
	private String messageString;
	/**
	 * Gates only the overlay, apart from readyToPaint, so the overlay can be hidden or shown
	 * without touching the screen below it.
	 */
	private boolean readyPaint;

	public Image PP_IMAGE_SOFT_KEY_IMAGE;
	public Image PP_IMAGE_MFX0;

	private Command LEFT_COMMAND;
	private Command RIGHT_COMMAND;

	/**
	 * Builds what every screen needs; everything else is loaded by ppSetScreen, and nothing is
	 * shown until showNotify.
	 */
	public SudokuGardenMIDletCanvas(SudokuGardenMIDlet midlet)
	{
		ppMIDlet = midlet;
		setFullScreenMode(true);
		ppTimer = new Timer();
		// Layout uses these fixed 128x160 values instead of asking the canvas for its size;
		// screenImage below is created to match.
		pp_canvas_width = 128;
		pp_canvas_height = 160;

		ppLoadAllImages(PP_GLOBAL);
		MFONT_MENU = new MFont("arial7-emea-128", COLOR_BLACK);
		MFONT_WHITE = new MFont("arial7-emea-128", COLOR_WHITE);
		
		random = new Random(System.currentTimeMillis());
		// Each board is 81 ints, one per cell of the 9x9 grid.
		savedGameboard = new int[81];
		savedSolutionboard = new int[81];
		savedPuzzleboard = new int[81];
		savedPuzzleSolutionboard = new int[81];

	//Game
		difficulty = DIFFICULTY_EASY;
		BOARD_TILE_WIDTH = GRID_SIZE;
		BOARD_TILE_HEIGHT = GRID_SIZE;

		// The intro tune is realized here and started when the splash screen opens; leaving the
		// splash releases it.
		player = loadSound("/intro.mid", "audio/midi");

		leftSoftKey = -7;
		rightSoftKey = -6;
		
		screenImage = Image.createImage(pp_canvas_width, pp_canvas_height);
		// Room for nine digits plus the trailing 0 entry of the picker.
		selections = new int[10];
		dots = ".....";
		puzzleSolved = false;
		puzzleBoard = new int[81];
		puzzleSolutionBoard = new int[81];
		moreDots = ".....";
	}

	/**
	 * ppScreen is PP_GLOBAL only before the first screen is set, so the intro starts on the first
	 * showing and later showings keep the current screen.
	 */
	protected void showNotify()
	{
		if(ppScreen==PP_GLOBAL)
		{
			ppSetScreen(PP_SCREEN_MFORMA);
		}
	}

	/**
	 * Nothing is paused here, so timers and sounds carry on while the canvas is hidden.
	 */
	public void hideNotify()
	{
	}
	/**
	 * Makes two passes over the screen id: the first undoes what the old screen built, the second
	 * builds the new one. Each screen's timers, sounds and images are released here when it is
	 * left, so any new resource a screen gains needs a matching teardown case.
	 */
	public void ppSetScreen(int ppNewScreen)
	{
		switch(ppScreen)
		{
			case PP_SCREEN_ABOUT:
					// readyToPaint is cleared first so a paint arriving during teardown skips the
					// screen whose parts are being released.
					readyToPaint = false;
					removeDialog();
				break;

			case PP_SCREEN_GAME:
					readyToPaint = false;

					// Nulling the number strips makes the next entry reload them, because
					// ppLoadImage returns any non-null image unchanged; this is how a changed
					// gameType gets its other set of images.
					seedNumImage = null;
					invalidNumImage = null;
					uncheckedNumImage = null;
					verifiedNumImage = null;
					borderImg = null;
					ppImageGC(PP_SCREEN_GAME);
					// Both game timers stop here, or their ticks would keep running ppNotify's
					// game branch, which reads game and the board, after the screen is gone.
					stopAnimationTimer();
					if(animationTimer2 != null)
					{
						animationTimer2.cancel();
						animationTimer2 = null;
					}
					removeSound(player1);
				break;

			case PP_SCREEN_HELP:
					readyToPaint = false;
					// Only the auto-scrolling help started a tick, so only that case stops one.
					if(dialogConfig.autoScroll)
					{
						ppStopTick();
					}
					removeDialog();
				break;

			case PP_SCREEN_HELPMENU:
					readyToPaint = false;
					HEADER_IMAGE = null;
					removeMenu();
				break;

			case PP_SCREEN_MAINMENU:
					// The main menu's setup never sets readyToPaint and its paint does not check
					// it, so its teardown only drops images and the menu.
					WASHOUT_IMAGE = null;
					HEADER_IMAGE = null;
					removeMenu();
				break;


			case PP_SCREEN_MFORMA:
					readyToPaint = false;
					ppImageGC(PP_SCREEN_MFORMA);
					stopAnimationTimer();
				break;

			case PP_SCREEN_PAUSEMENU:
					readyToPaint = false;
					WASHOUT_IMAGE = null;
					removeMenu();
				break;

			case PP_SCREEN_PROGRESS:
					// stopTimer makes a progress tick that is already under way return without
					// acting.
					stopTimer = true;
					readyToPaint = false;
					HEADER_IMAGE = null;
					ppImageGC(PP_SCREEN_PROGRESS);
					stopAnimationTimer();
				break;

			case PP_SCREEN_PUZZLEPAD:
					readyToPaint = false;
					ppImageGC(PP_SCREEN_PUZZLEPAD);
					seedNumImage = null;
					stopAnimationTimer();
				break;

			case PP_SCREEN_PUZZLEPADMENU:
					readyToPaint = false;
					HEADER_IMAGE = null;
					removeMenu();
				break;

			case PP_SCREEN_PUZZLEPAD_PAUSEMENU:
					readyToPaint = false;
					WASHOUT_IMAGE = null;
					removeMenu();
				break;

			case PP_SCREEN_SPLASH:
					readyToPaint = false;
					ppImageGC(PP_SCREEN_SPLASH);
					stopAnimationTimer();
					removeSound(player);
				break;

			case PP_SCREEN_TOPSCORES:
					readyToPaint = false;
					HEADER_IMAGE = null;
					removeMenu();
				break;

			case PP_SCREEN_TUTORIAL:
					readyToPaint = false;
					removeDialog();
				break;
			
			default:
				break;
		}

		// From here on ppScreen names the new screen, so paint and keyPressed dispatch to it while
		// the setup below is still running.
		ppScreen = ppNewScreen;

		switch(ppScreen)
		{
			case PP_SCREEN_ABOUT:
					setupDialog();
					initAbout();
					dialog.setDialogConfig(dialogConfig);
					dialog.setText("(c)2007 Acme Studio\n\nSuDoku Garden V1.5.23\n\n"+Strings.HELP_FOOTER+"\n\n"+"http:// www.studio.example/ sudokugarden"+"\n\n");
					readyToPaint = true;
					repaint();
				break;

			case PP_SCREEN_GAME:
					ppLoadAllImages(PP_SCREEN_GAME);
					// gameType 1 selects the image names ending in s; any other value uses the
					// plain set.
					seedNumImage = ppLoadImage("/seed"+((gameType==1)?"s":"")+".png", seedNumImage);
					invalidNumImage = ppLoadImage("/invalid"+((gameType==1)?"s":"")+".png", invalidNumImage);
					uncheckedNumImage = ppLoadImage("/unchecked"+((gameType==1)?"s":"")+".png", uncheckedNumImage);
					verifiedNumImage = ppLoadImage("/verified"+((gameType==1)?"s":"")+".png", verifiedNumImage);

					// Tips are chosen by difficulty, but a stored game or puzzle gets the continue
					// message instead; showSoftKeys records that the overlay's OK key is shown.
					if(showTips)
					{
						String tips = Strings.GAME_TIP_EASY;
						switch(difficulty)
						{
							case DIFFICULTY_MEDIUM:
									tips = Strings.GAME_TIP_MEDIUM;
								break;

							case DIFFICULTY_HARD:
									tips = Strings.GAME_TIP_HARD;
								break;

							default:
								break;
						}

						showSoftKeys = true;
						if(savedGameStates || savedPuzzleStates)
						{
							showMessage(pp_canvas_width/4*3, 0, COLOR_GRAY, COLOR_YELLOW, 2, 0, null, "\n"+Strings.CONTINUE+"\n", true, false);
						}
						else
						{
							showMessage(pp_canvas_width-8, 0, COLOR_GRAY, COLOR_YELLOW, 2, 0, null, tips+"\n", true, false);
						}
					}

					// moveCount is 0 right after a game is started or ended, and then the play
					// state is reset; returning from the pause menu keeps the board as it is. Seed
					// offsets are added here only to a newly built board, since stored and
					// puzzle-pad boards already carry them.
					if(moveCount==0)
					{
						initGame();
						if(!savedGameStates && !puzzlePad)
						{
							setupSeeds(game.gameboard);
						}
					}
					// The 300 ms timer drives the cursor blink and the end-of-game delay; the 200
					// ms timer below promotes checked pieces.
					startAnimationTimer(PP_SCREEN_GAME, ANIMATE_GAME_DURATION, true);

					animationTimer2 = new Timer();
					animationTimer2.schedule(new GameTimer(this, PP_SCREEN_GAME, ANIMATE_BACKGROUND_DURATION), 0, ANIMATE_BACKGROUND_DURATION);

					// check.mid is replayed after every check that does not win.
					player1 = loadSound("/check.mid", "audio/midi");

					readyToPaint = true;
				break;

			case PP_SCREEN_HELP:
					setupDialog();
					initHelp();
					dialog.setDialogConfig(dialogConfig);
					dialog.setText(helpText);
					// Auto-scrolling help repaints on a 500 ms tick; the tick is stopped when the
					// help screen is left.
					if(dialogConfig.autoScroll)
					{
						ppStartTick(500);
					}
					readyToPaint = true;
					repaint();
				break;

			case PP_SCREEN_HELPMENU:
					setupMenu(true);
					initHelpMenu();
					menu.setMenuConfig(menuConfig);
					readyToPaint = true;
					repaint();
				break;

			case PP_SCREEN_MAINMENU:
					setupMenu(true);
					initMainMenu();
					// These two array slots hold the play and difficulty items, so they show the
					// current gameType and difficulty.
					menuItems[MAINMENU_PLAY_GAME].value_Index = gameType;
					menuItems[MAINMENU_DIFFICULTY].value_Index = difficulty;
					// Opening the main menu drops the game, so a later play loads or builds a new
					// one.
					game = null;
                    playGame = false;
					menu.setMenuConfig(menuConfig);
					repaint();
				break;

		        case PP_SCREEN_MFORMA:
					ppLoadAllImages(PP_SCREEN_MFORMA);
					// Half sizes of the fixed canvas, 64 and 80; animateMForma compares its travel
					// with HALF_WIDTH.
					HALF_WIDTH = pp_canvas_width >> 1;
					HALF_HEIGHT = pp_canvas_height >> 1;
					// One-shot frame timer; animateMForma re-arms it for each further frame.
					startAnimationTimer(PP_SCREEN_MFORMA, MFRAMERATE, false);
					readyToPaint = true;
				break;

			case PP_SCREEN_OUTRO:
					ppLoadAllImages(PP_SCREEN_OUTRO);
					// The soft-key strip is dropped because the outro paints none; the one-shot
					// notify after 3000 ms exits the app.
					ppImageGC(PP_GLOBAL);
					startAnimationTimer(PP_SCREEN_OUTRO, 3000, false);
					readyToPaint = true;
				break;

			case PP_SCREEN_PAUSEMENU:
					setupMenu(false);
					initPauseMenu();
					menu.setMenuConfig(menuConfig);
					readyToPaint = true;
					repaint();
				break;

			case PP_SCREEN_PROGRESS:
					ppLoadAllImages(PP_SCREEN_PROGRESS);
					// Ticks every second from now with the first landing at once, so the delay of
					// 5 set by copyGameData gives roughly four seconds before the target is tried.
					startAnimationTimer(PP_SCREEN_PROGRESS, PROGRESS_SCREEN_DURATION, true);
					numDots = 1;
					stopTimer = false;
					loadHeader(0);
					readyToPaint = true;
				break;

			case PP_SCREEN_PUZZLEPAD:
					ppLoadAllImages(PP_SCREEN_PUZZLEPAD);
					// The editor always draws with the plain seed strip, whatever gameType is.
					seedNumImage = ppLoadImage("/seed.png", seedNumImage);
					if(showTips)
					{
						showSoftKeys = true;
						showMessage(pp_canvas_width/4*3, 0, COLOR_GRAY, COLOR_YELLOW, 2, 0, null, "\n"+Strings.PUZZLE_PAD_TIP+"\n\n", true, false);
					}

					moveCount = countSeeds(puzzleBoard);
					initPuzzlePad();
					if(moveCount == 0)
					{
						clearPuzzle();
					}
					startAnimationTimer(PP_SCREEN_PUZZLEPAD, ANIMATE_GAME_DURATION, true);
					readyToPaint = true;
				break;

			case PP_SCREEN_PUZZLEPADMENU:
					setupMenu(true);
					initPuzzlePadMenu();
					menu.setMenuConfig(menuConfig);
					readyToPaint = true;
					repaint();
					// playOption starts false so the next confirmation is treated as the create
					// item's erase prompt unless the play item raises a message.
					playOption = false;
				break;

			case PP_SCREEN_PUZZLEPAD_PAUSEMENU:
					setupMenu(false);
					initPuzzlePadPauseMenu();
					menu.setMenuConfig(menuConfig);
					readyToPaint = true;
					repaint();
				break;

			case PP_SCREEN_SPLASH:
					playSound(player);
					// After 4000 ms the one-shot notify reloads the strings and opens the main
					// menu.
					startAnimationTimer(PP_SCREEN_SPLASH, 4000, false);
					loadHeader(0);

					readyToPaint = true;
				break;

			case PP_SCREEN_TOPSCORES:
					enternum++;
					setupMenu(true);
					initTopScores();
					// The summary is wrapped once here, 5 pixels narrower than the canvas, and
					// paintTopscores draws the stored lines.
					gameSummary = MFONT_MENU.wrap(gameSummary_Text, pp_canvas_width-5);
					menu.setMenuConfig(menuConfig);
					readyToPaint = true;
					repaint();
                break;

			case PP_SCREEN_TUTORIAL:
					setupDialog();
					initTutorial();
					dialog.setDialogConfig(dialogConfig);
					// Opens at chapterIndex, which gotoTutorial resets to 0.
					changeChapter(chapterIndex);
					readyToPaint = true;
					repaint();
				break;

			default:
				break;
		}
		repaint();
		// serviceRepaints blocks until the new screen has been painted. It is skipped while the
		// canvas is not yet shown, as from showNotify, where the host has no current screen.
		if(isShown())
		{
			serviceRepaints();
		}
	}


	/**
	 * Shows the dialog that showMessage has just configured; readyPaint lets paint lay it over the
	 * screen, and the dot timer starts only when animateDots is set.
	 */
	public void ppShowOverlay(int overlay)
	{
		switch(overlay)
		{
			case PP_OVERLAY_MESSAGE:
					ppVisibleMESSAGE = true;
					dotIndex = 0;
					dialog.setDialogConfig(dialogConfig);
					dialog.resetTextPos();
					if(animateDots)
					{
						animationTimer3 = new Timer();
						animationTimer3.schedule(new GameTimer(this, PP_OVERLAY_MESSAGE, 1000), 0, 1000);
					}
					readyPaint = true;
					repaint();
					repaint();
				break;

			default:
				break;
		}
	}

	/**
	 * readyPaint is cleared before the shared dialog fields are set to null, so no paint tries to
	 * draw the dialog after it is dropped.
	 */
	public void ppHideOverlay(int overlay)
	{
		switch(overlay)
		{
			case PP_OVERLAY_MESSAGE:
					readyPaint = false;
					if(animationTimer3!=null)
					{
						animationTimer3.cancel();
						animationTimer3 = null;
					}
					removeDialog();
					ppVisibleMESSAGE = false;
					repaint();
				break;

			default:
				break;
		}
	}

	/**
	 * Runs the notify at once on the calling thread, the Timer thread for GameTimer events,
	 * instead of queuing it on the display thread as PPTimerTask does; PPSerialTask.run also
	 * updates the play-time clock first.
	 */
	public void ppSerialNotify(int pp_notify_screen, Object pp_notify_param)
	{
		PPSerialTask ppSerialTask = new PPSerialTask();
		ppSerialTask.setNotify(this, pp_notify_screen, pp_notify_param);
		ppSerialTask.run();
	}

	/**
	 * Timer events keyed by screen id, with the timer period passed as a string parameter.
	 */
	public void ppNotify(int pp_notify_screen, Object pp_notify_param)
	{
		switch(pp_notify_screen)
		{
			case PP_SCREEN_GAME:
					// Both game timers report PP_SCREEN_GAME, so the period string tells the 300
					// ms tick from the 200 ms one.
					if(((String)pp_notify_param).equals(String.valueOf(ANIMATE_GAME_DURATION)))
					{
						blinkCursor = !blinkCursor;

						// On a finished game each tick lowers gameOverCount; checkBoard sets it to
						// 10, so the result stays on screen for about 3 seconds (10 x 300 ms)
						// before the game moves on.
						if(gameOver)
						{
							if(gameOverCount>0)
							{
								gameOverCount--;
								if(gameOverCount==0)
								{
									// The win tune loaded by checkBoard is released, and moveCount
									// 0 makes the next game screen reset its play state.
									removeSound(player);
									moveCount = 0;
									if(puzzlePad)
									{
										// Cells above 109, the digits the player entered, are
										// cleared from puzzleBoard before it is stored as solved,
										// leaving only its seeds.
										cleanBoard(puzzleBoard);
										ppMIDlet.storeGameboardData(Strings.PUZZLEBOARD, puzzleBoard, game.solutionBoard, PUZZLE_SOLVED, 0, difficulty);
										ppSetScreen(PP_SCREEN_PUZZLEPADMENU);
									}
									else
									{
										// The stored copy carries INVALID_BOARD in its first cell
										// in place of a piece, so the finished board is saved in
										// that marked form.
										game.gameboard[0] = INVALID_BOARD;
										ppMIDlet.storeGameboardData(Strings.GAMEBOARD, game.gameboard, game.solutionBoard, game.cutterIndex, gameType, difficulty);
										// A shown solution is followed straight by a new game
										// without tips; a won game goes to the summary screen.
										if(solvePuzzle)
										{
											startGame(false);
										}
										else
										{
											gameSummary_Text = getGameSummary(score, 0);
											ppSetScreen(PP_SCREEN_TOPSCORES);
										}
									}
								}
							}
						}
						repaint();
					}

					if(((String)pp_notify_param).equals(String.valueOf(ANIMATE_BACKGROUND_DURATION)))
					{
						// checkCount counts down, and once it is 0 every pre-verified piece
						// becomes verified on this tick.
						if(checkCount>0)
						{
							checkCount--;
						}
						if(checkCount==0)
						{
							verifyPieces();
						}
						repaint();
					}
				break;

		        case PP_OVERLAY_MESSAGE:
					if(((String)pp_notify_param).equals(String.valueOf(1000)))
					{
						// Post-increment trace: for 3 the test sees 3, the field becomes 4 and
						// keeps it; for 5 the test passes and it wraps to 0, so it cycles 0 to 5
						// within the five dots of moreDots.
						dotIndex = (dotIndex++>=moreDots.length())?0:dotIndex;
						repaint();
					}
				break;

			case PP_SCREEN_MFORMA:
					animateMForma();
				break;

			case PP_SCREEN_OUTRO:
					// The outro's single 3000 ms tick ends the app.
					readyToPaint = false;
					stopAnimationTimer();
					ppMIDlet.exitApp();
				break;

			case PP_SCREEN_PROGRESS:
					// A tick that started before the screen was left or handed over returns here.
					if(stopTimer)
					{
						return;
					}
					
					if(((String)pp_notify_param).equals(String.valueOf(PROGRESS_SCREEN_DURATION)))
					{
						// Same cycle as dotIndex: numDots runs 0 to 5 over the five dots, which
						// paint cuts with substring.
						numDots = (numDots++>=dots.length())?0:numDots;
						delayCount--;
						if(delayCount <= 0)
						{
							// A game target waits until the Game built by copyGameData reports
							// ready, adding two more ticks each time it is not; while game is null
							// it is retried on every later tick.
							if(gotoScreen == PP_SCREEN_GAME)
							{
								if(game!=null)
								{
									if(game.ready)
									{
										stopTimer = true;
										ppSetScreen(gotoScreen);
									}
									else
									{
										delayCount+=2;
									}
								}
							}
							else
							{
								ppSetScreen(gotoScreen);
							}
						}
						else
						{
							repaint();
						}
					}
				break;

			case PP_SCREEN_PUZZLEPAD:
					if(((String)pp_notify_param).equals(String.valueOf(ANIMATE_GAME_DURATION)))
					{
						blinkCursor = !blinkCursor;

						repaint();
					}
				break;

			case PP_SCREEN_SPLASH:
					// The chosen language is loaded again before the main menu, the first screen
					// after the splash that draws from Strings.
					Strings.load(iLanguageSelection);
					initStringResources();
					ppSetScreen(PP_SCREEN_MAINMENU);
				break;

			default:
				break;
		}
	}
        /**
         * bTrialExpired replaces every screen with the trial notice and bShowLanguage with the
         * language picker; iLanguageSelection is 0 for English and 1 for French and also picks the
         * main menu's buy label.
         */
        boolean bTrialExpired = false;
        boolean bShowLanguage = false;
        int iLanguageSelection = 0;
        String sBuyGameLink;
	/**
	 * Draws the trial notice or language picker if either is active, else the current screen, then
	 * the message overlay. Buffered screens skip copying screenImage while the overlay is up,
	 * because the overlay step paints the dialog into the same buffer and copies the combined
	 * frame.
	 */
	public void paint(Graphics g)
	{
            if (bTrialExpired)
            {
                g.setColor(SudokuGardenMIDletCanvas.COLOR_SAND);
                g.setClip(0, 0, pp_canvas_width, pp_canvas_height);
                g.fillRect(0, 0, pp_canvas_width, pp_canvas_height);
                g.setColor(SudokuGardenMIDletCanvas.COLOR_BLACK);
                if (iLanguageSelection == 0)
                {
                    // The buy label sits at the left edge and keyPressed acts on it through
                    // rightSoftKey, the same left-right layout drawSoftKeys uses.
                    g.drawString("This trial has expired.", pp_canvas_width >> 1, (pp_canvas_height >> 1) - 32, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("If you would like to buy", pp_canvas_width >> 1, (pp_canvas_height >> 1) - 16, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("the full version,", pp_canvas_width >> 1, (pp_canvas_height >> 1) - 0, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("press BUY.", pp_canvas_width >> 1, (pp_canvas_height >> 1) + 16, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("BUY", 2, pp_canvas_height - 2, Graphics.BOTTOM | Graphics.LEFT);
                    g.drawString("EXIT", pp_canvas_width - 2, pp_canvas_height - 2, Graphics.BOTTOM | Graphics.RIGHT);
                }
                else
                {
                    g.drawString("Cette d\u00e9mo", pp_canvas_width >> 1, (pp_canvas_height >> 1) - 48, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("est termin\u00e9e.", pp_canvas_width >> 1, (pp_canvas_height >> 1) - 32, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("Pour acheter la version", pp_canvas_width >> 1, (pp_canvas_height >> 1) - 16, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("compl\u00e8te,", pp_canvas_width >> 1, (pp_canvas_height >> 1) - 0, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("s\u00e9lectionne ACHETER.", pp_canvas_width >> 1, (pp_canvas_height >> 1) + 16, Graphics.TOP | Graphics.HCENTER);
                    
                    g.drawString("ACHETER", 2, pp_canvas_height - 2, Graphics.BOTTOM | Graphics.LEFT);
                    g.drawString("QUITTER", pp_canvas_width - 2, pp_canvas_height - 2, Graphics.BOTTOM | Graphics.RIGHT);
                }
                return;
            }

            if (bShowLanguage)
            {
                g.setColor(SudokuGardenMIDletCanvas.COLOR_SAND);
                g.setClip(0, 0, pp_canvas_width, pp_canvas_height);
                g.fillRect(0, 0, pp_canvas_width, pp_canvas_height);
                g.setColor(SudokuGardenMIDletCanvas.COLOR_BLACK);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.drawString("Choose Language", pp_canvas_width >> 1, 4, Graphics.TOP | Graphics.HCENTER);

                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.drawString("English", 20, (pp_canvas_height >> 1) - 32, Graphics.TOP | Graphics.LEFT);
                g.drawString("Fran\u00e7ais", 20, (pp_canvas_height >> 1) - 16, Graphics.TOP | Graphics.LEFT);
                g.drawString("OK", 2, pp_canvas_height - 2, Graphics.BOTTOM | Graphics.LEFT);

                // The highlight box moves 16 pixels down for selection 1, matching the second
                // label's position.
                g.setColor(0x00ff00);
                g.drawRect(18, ((pp_canvas_height >> 1) - 32) + iLanguageSelection * 16, Font.getDefaultFont().stringWidth("Fran\u00e7ais") + 4, 16);

                return;
            }

		switch(ppScreen)
		{
			case PP_SCREEN_ABOUT:
					if(readyToPaint)
					{
						g.setColor(COLOR_SAND);
						g.setClip(0,0,pp_canvas_width,pp_canvas_height);
						g.fillRect(0,0,pp_canvas_width,pp_canvas_height);
						dialog.paint(g, Graphics.TOP|Graphics.LEFT);
						drawSoftKeys(g, SOFT_KEY_NONE, SOFT_KEY_OK);
					}
				break;

			case PP_SCREEN_GAME:
					if(readyToPaint)
					{
						paintGame(screenImage.getGraphics());
						if(!ppVisibleMESSAGE)
						{
							g.drawImage(screenImage, 0, 0, Graphics.LEFT | Graphics.TOP);
						}
					}
				break;

			case PP_SCREEN_HELP:
					if(readyToPaint)
					{
						paintHelp(screenImage.getGraphics());
						g.drawImage(screenImage, 0, 0, Graphics.LEFT | Graphics.TOP);
					}
				break;

			case PP_SCREEN_HELPMENU:
					paintHelpmenu(screenImage.getGraphics());
					g.drawImage(screenImage, 0, 0, Graphics.LEFT | Graphics.TOP);
				break;

			case PP_SCREEN_MAINMENU:
					paintMainmenu(screenImage.getGraphics());
					if(!ppVisibleMESSAGE)
					{
						g.drawImage(screenImage, 0, 0, Graphics.LEFT | Graphics.TOP);
					}
				break;

			case PP_SCREEN_MFORMA:
					if(readyToPaint)
					{
						g.setColor(COLOR_BLACK);
						g.setClip(0,0,pp_canvas_width,pp_canvas_height);
						g.fillRect(0,0,pp_canvas_width,pp_canvas_height);
						g.drawImage(PP_IMAGE_MFX0, (pp_canvas_width>>1), (pp_canvas_height>>1), Graphics.VCENTER|Graphics.HCENTER);
					}
				break;

			case PP_SCREEN_OUTRO:
					if(readyToPaint)
					{
						g.setColor(COLOR_BLACK);
						g.setClip(0,0,pp_canvas_width,pp_canvas_height);
						g.fillRect(0,0,pp_canvas_width,pp_canvas_height);
						g.drawImage(PP_IMAGE_MFX0, (pp_canvas_width>>1), (pp_canvas_height>>1), Graphics.VCENTER|Graphics.HCENTER);

						MFONT_WHITE.drawString(g, "(c)2007 Acme Studio", pp_canvas_width/2, 8, Graphics.TOP|Graphics.HCENTER);
						MFONT_WHITE.drawString(g, "studio.example/sudokugarden", pp_canvas_width/2, pp_canvas_height-24, Graphics.TOP|Graphics.HCENTER);
					}
				break;

			case PP_SCREEN_PAUSEMENU:
					if(readyToPaint)
					{
						paintPause(screenImage.getGraphics());
						g.drawImage(screenImage, 0, 0, Graphics.LEFT | Graphics.TOP);
					}
				break;

			case PP_SCREEN_PROGRESS:
					if(readyToPaint)
					{
						g.setColor(COLOR_SAND);
						g.setClip(0,0,pp_canvas_width,pp_canvas_height);
						g.fillRect(0,0,pp_canvas_width,pp_canvas_height);
						// x is centred on the message with all five dots, so the text does not
						// shift as numDots grows.
						MFONT_MENU.drawString(g, (displayMessage+dots.substring(0,numDots)), (pp_canvas_width/2)-(MFONT_MENU.stringWidth(displayMessage+dots)/2), (pp_canvas_height/2)-(MFONT_MENU.getHeight()/2), Graphics.TOP|Graphics.LEFT);
						g.drawImage(HEADER_IMAGE, 0, 0, Graphics.TOP|Graphics.LEFT);
						MFONT_MENU.drawString(g, (displayMessage+dots.substring(0,numDots)), (pp_canvas_width/2)-(MFONT_MENU.stringWidth(displayMessage+dots)/2), (pp_canvas_height/2)-(MFONT_MENU.getHeight()/2), Graphics.TOP|Graphics.LEFT);
					}
				break;

			case PP_SCREEN_PUZZLEPAD:
					if(readyToPaint)
					{
						paintPuzzlePad(screenImage.getGraphics());
						if(!ppVisibleMESSAGE)
						{
							g.drawImage(screenImage, 0, 0, Graphics.LEFT | Graphics.TOP);
						}
					}
				break;

			case PP_SCREEN_PUZZLEPADMENU:
					if(readyToPaint)
					{
						paintPuzzlepadMenu(screenImage.getGraphics());
						if(!ppVisibleMESSAGE)
						{
							g.drawImage(screenImage, 0, 0, Graphics.LEFT | Graphics.TOP);
						}
					}
				break;

			case PP_SCREEN_PUZZLEPAD_PAUSEMENU:
					if(readyToPaint)
					{
						paintPuzzlePadPause(screenImage.getGraphics());
						g.drawImage(screenImage, 0, 0, Graphics.LEFT | Graphics.TOP);
					}
				break;

			case PP_SCREEN_SPLASH:
					if(readyToPaint)
					{
						g.setColor(COLOR_SAND);
						g.setClip(0,0,pp_canvas_width,pp_canvas_height);
						g.fillRect(0,0,pp_canvas_width,pp_canvas_height);
						g.drawImage(HEADER_IMAGE, (pp_canvas_width>>1), (pp_canvas_height>>1), Graphics.VCENTER|Graphics.HCENTER);
					}
				break;

			case PP_SCREEN_TOPSCORES:
					if(readyToPaint)
					{
						paintTopscores(screenImage.getGraphics());
						g.drawImage(screenImage, 0, 0, Graphics.LEFT | Graphics.TOP);
					}
				break;

			case PP_SCREEN_TUTORIAL:
					if(readyToPaint)
					{
						paintTutorial(screenImage.getGraphics());
						g.drawImage(screenImage, 0, 0, Graphics.LEFT | Graphics.TOP);
					}
				break;

			default:
				break;
		}

		// The overlay is drawn only once its dialog is configured; readyPaint keeps it off between
		// hiding and the next showing.
		if(ppVisibleMESSAGE && readyPaint)
		{
			paintMessage(screenImage.getGraphics());
			g.drawImage(screenImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * The trial notice and language picker take keys first; then an overlay without appControl
	 * gets the key, and the current screen's branch runs. Most branches treat FIRE or rightSoftKey
	 * as confirm and leftSoftKey or KEY_NUM0 as back or menu.
	 */
	public void keyPressed(int pp_key_code)
	{
            if (bTrialExpired)
            {
                // leftSoftKey leaves through the outro; rightSoftKey opens the Buy-URL property
                // when the MIDlet has one and then destroys the MIDlet.
                if (pp_key_code == this.leftSoftKey)
                {
                    ppSetScreen(PP_SCREEN_OUTRO);
                    repaint();
                }
                else if (pp_key_code == this.rightSoftKey)
                {
                    sBuyGameLink = ppMIDlet.getAppProperty("Buy-URL");
                    if (sBuyGameLink != null)
                    {
                        try
                        {
                            ppMIDlet.platformRequest(sBuyGameLink);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        ppMIDlet.notifyDestroyed();
                    }
                    else
                    {
                        ppSetScreen(PP_SCREEN_OUTRO);
                        repaint();
                    }
                }
            }
            int pp_game_action;
            try
            {
                // getGameAction throws IllegalArgumentException for a code it cannot map; such
                // keys get action 0 and are matched by their raw code below.
                pp_game_action = getGameAction(pp_key_code);
            }
            catch (IllegalArgumentException iae)
            {
                pp_game_action = 0;
            }

            if (bShowLanguage)
            {
                // With two languages, up and down both toggle the selection.
                if (pp_game_action == Canvas.UP || pp_game_action == Canvas.DOWN)
                {
                    if (iLanguageSelection == 0)
                    {
                        iLanguageSelection = 1;
                    }
                    else
                    {
                        iLanguageSelection = 0;
                    }
                    repaint();
                    return;
                }
                else if (pp_key_code == this.rightSoftKey)
                {
                    // Confirming loads the strings; if the session limit has already been passed
                    // the trial notice follows, otherwise the splash.
                    Strings.load(iLanguageSelection);
                    initStringResources();
                    bShowLanguage = false;
                    if (ppMIDlet.bSessionUp)
                    {
                        bTrialExpired = true;
                    }
                    else
                    {
                        ppSetScreen(PP_SCREEN_SPLASH);
                    }
                    repaint();
                    return;
                }
            }
            
                // Without appControl the dialog also receives the key; the screen branch below
                // still sees it either way.
                if(ppVisibleMESSAGE && !appControl)
                {
                    dialog.keyPressed(pp_game_action, pp_key_code);
                    repaint();
                }

		switch(ppScreen)
		{
			case PP_SCREEN_ABOUT:
					dialog.keyPressed(pp_game_action, pp_key_code);
					repaint();
					if((pp_game_action == Canvas.FIRE) || (pp_key_code == rightSoftKey))
					{
							ppSetScreen(PP_SCREEN_MAINMENU);
					}
				break;

			case PP_SCREEN_GAME:
					if(!ppVisibleMESSAGE)
					{
						if(!gameOver)
						{
							// KEY_NUM0 and leftSoftKey close the picker or open the pause menu,
							// except while a solution is shown, when every key takes the first
							// branch.
							if(!(pp_key_code==Canvas.KEY_NUM0 || pp_key_code==leftSoftKey) || solvePuzzle)
							{
								if((pp_key_code==rightSoftKey) || (pp_game_action == Canvas.FIRE))
								{
									// Seed and verified cells are fixed, so FIRE on them runs a
									// check instead of opening the picker.
									if(!isVerifiedPiece(game.gameboard[cursorX+cursorY*9]) && !isSeedPiece(game.gameboard[cursorX+cursorY*9]))
									{
										focus = !focus;
										if(focus)
										{
											findUnusedNumbers(true);
										}
										else
										{
											// Closing the picker commits: digit d is stored as
											// d+500, unchecked, and the 0 entry clears the cell.
											if(selections[selectionIndex]!=0)
											{
												game.gameboard[cursorX+cursorY*9] = selections[selectionIndex]+UNCHECKED_GAME_PIECE_OFFSET;
											}
											else
											{
												game.gameboard[cursorX+cursorY*9] = selections[selectionIndex];
											}
											moveCount++;
											// On hard, checks run only once the board is full, so
											// allFilled is refreshed after each commit.
											if(difficulty==DIFFICULTY_HARD)
											{
												allFilled = filledBoard();
											}
										}
									}
									else
									{
										if(difficulty==DIFFICULTY_HARD)
										{
											allFilled = filledBoard();
											if(allFilled)
											{
												gameOver = checkBoard();
												allFilled = false;
											}
										}
										else
										{
											gameOver = checkBoard();
										}
									}
									// Each confirm stores the board, under the puzzle key while a
									// pad puzzle is played.
									ppMIDlet.storeGameboardData((puzzlePad?Strings.PUZZLEBOARD:Strings.GAMEBOARD), game.gameboard, game.solutionBoard, game.cutterIndex, gameType, difficulty);
								}
							}
							else
							{
								if(focus)
								{
									focus = !focus;
								}
								else
								{
									ppSetScreen(PP_SCREEN_PAUSEMENU);
								}
							}

							if(!focus)
							{
								if(pp_game_action == Canvas.LEFT || pp_game_action == Canvas.RIGHT)
								{
									// Cursor moves wrap: 8 plus 1 gives 0 and 0 minus 1 gives 8.
									int delta = pp_game_action == Canvas.RIGHT ? 1 : -1;
									cursorX+=delta;
									if(cursorX >= 9)
									{
										cursorX = 0;
									}
									if(cursorX < 0)
									{
										cursorX = 8;
									}
								}
								else
								{
									if((pp_game_action == Canvas.UP) || (pp_game_action == Canvas.DOWN))
									{
										int delta = pp_game_action == Canvas.DOWN ? 1 : -1;
										cursorY+=delta;
										if(cursorY >= 9)
										{
											cursorY = 0;
										}
										if(cursorY < 0)
										{
											cursorY = 8;
										}
									}
									else
									{
										// Keys 1 and 3 are check shortcuts, under the same
										// hard-mode rule as FIRE on a fixed cell.
										if(pp_key_code == Canvas.KEY_NUM1 || pp_key_code == Canvas.KEY_NUM3)
										{
											if(difficulty==DIFFICULTY_HARD)
											{
												if(allFilled)
												{
													gameOver = checkBoard();
													allFilled = false;
												}
											}
											else
											{
												gameOver = checkBoard();
											}
											ppMIDlet.storeGameboardData((puzzlePad?Strings.PUZZLEBOARD:Strings.GAMEBOARD), game.gameboard, game.solutionBoard, game.cutterIndex, gameType, difficulty);
										}
									}
								}
							}
							else
							{
								if(pp_game_action == Canvas.LEFT || pp_game_action == Canvas.UP)
								{
									// Picker moves wrap over 0 to selectionIndexEnd, the last
									// entry being the clear entry.
									selectionIndex--;
									selectionIndex = selectionIndex<0?selectionIndexEnd:selectionIndex;
								}
								else
								{
									if((pp_game_action == Canvas.RIGHT) || (pp_game_action == Canvas.DOWN))
									{
										selectionIndex++;
										selectionIndex = selectionIndex>selectionIndexEnd?0:selectionIndex;
									}
								}
							}
						}
					}
					else
					{
						if((pp_game_action == Canvas.FIRE) || (pp_key_code == rightSoftKey))
						{
							// Closing the tip overlay also hides its OK key on the board.
							showSoftKeys = false;
							ppHideOverlay(PP_OVERLAY_MESSAGE);
						}
					}
					repaint();
				break;

			case PP_SCREEN_HELP:
					dialog.keyPressed(pp_game_action, pp_key_code);
					repaint();
					if((pp_game_action == Canvas.FIRE) || (pp_key_code == rightSoftKey))
					{
							ppSetScreen(HELP_BACK_SCREEN);
					}
				break;

			case PP_SCREEN_HELPMENU:
					if(!ppVisibleMESSAGE)
					{
						menu.keyPressed(pp_game_action, pp_key_code);
						repaint();
						selectedItem = menu.getItem(menu.getCurrentItemIdex());
						if((pp_game_action == Canvas.FIRE) || (pp_key_code == rightSoftKey))
						{
							switch(selectedItem.index)
							{
								case HELPMENU_TUTORIAL:
										gotoTutorial(PP_SCREEN_HELPMENU);
									break;

								case HELPMENU_HELP:
										gotoHelp(PP_SCREEN_HELPMENU, insertBreaks(Strings.HELP_TEXT)+insertBreaks(Strings.HELP_CHECK)+insertBreaks(Strings.HELP_DIFFICULTY)+insertBreaks(Strings.HELP_PUZZLEPAD)+insertBreaks(Strings.HELP_CHARACTERS)+insertBreaks(helpcontrolText)+"\n");
									break;

								default:
									break;
							}
						}
						else
						{
							if(pp_key_code == leftSoftKey)
							{
								ppSetScreen(PP_SCREEN_MAINMENU);
							}
						}
					}
				break;

			case PP_SCREEN_MAINMENU:
					if(!ppVisibleMESSAGE)
					{
						menu.keyPressed(pp_game_action, pp_key_code);
						repaint();
						selectedItem = menu.getItem(menu.getCurrentItemIdex());

						// Left and right change value items in place; difficulty and sound are
						// stored at once, while gameType is only kept in the field.
						if((pp_game_action == Canvas.LEFT) || (pp_game_action == Canvas.RIGHT))
						{
							switch(selectedItem.index)
							{
								case MAINMENU_PLAY_GAME:
										gameType = selectedItem.value_Index;
									break;

								case MAINMENU_DIFFICULTY:
										difficulty = selectedItem.value_Index;
										ppMIDlet.storeUserData(sound, style, 0, 0, difficulty);
									break;

								case MAINMENU_SOUND:
										sound = selectedItem.value_Index;
										ppMIDlet.storeUserData(sound, style, 0, 0, difficulty);
									break;

								default:
									break;
							}								
						}

						if((pp_game_action == Canvas.FIRE) || (pp_key_code == rightSoftKey))
						{
							switch(selectedItem.index)
							{
								case MAINMENU_PLAY_GAME:
										startGame(true);
									break;

								case MAINMENU_DIFFICULTY:
									break;

								case MAINMENU_SOUND:
									break;

								case MAINMENU_ABOUT:
										ppSetScreen(PP_SCREEN_ABOUT);
									break;

								case MAINMENU_HELP:
										ppSetScreen(PP_SCREEN_HELPMENU);
									break;

								case MAINMENU_EXIT:
										exitGame = true;
										// exitGame marks this confirmation so the overlay branch
										// below knows what the keys answer.
										showMessage(pp_canvas_width/4*3, 0, COLOR_GRAY, COLOR_YELLOW, 2, 0, null, "\n"+Strings.EXIT_GAME_TEXT+"\n", true, false, SOFT_KEY_NO, SOFT_KEY_YES);
									break;

								case MAINMENU_BUYGAME:
                                                                    buyGame = true;
                                                                    // Without a Buy-URL property the flag is cleared and
                                                                    // the menu rebuilt.
                                                                    sBuyGameLink = ppMIDlet.getAppProperty("Buy-URL");
                                                                    if (sBuyGameLink != null)
                                                                    {
                                                                        try
                                                                        {
                                                                            ppMIDlet.platformRequest(sBuyGameLink);
                                                                        }
                                                                        catch (Exception e)
                                                                        {
                                                                            e.printStackTrace();
                                                                        }
                                                                        ppMIDlet.notifyDestroyed();
                                                                    }
                                                                    else
                                                                    {
                                                                        buyGame = false;
                                                                        ppSetScreen(PP_SCREEN_MAINMENU);
                                                                    }
                                                                    break;
                                                                case MAINMENU_PUZZLE_PAD:
										ppSetScreen(PP_SCREEN_PUZZLEPADMENU);
									break;

								default:
									break;
							}
						}
					}
					else
					{
						if(exitGame)
						{
							// rightSoftKey answers the YES label, which drawSoftKeys puts at the
							// left edge, and exits through the outro; leftSoftKey answers NO and
							// reopens the menu.
							if(pp_key_code == rightSoftKey)
							{
								ppHideOverlay(PP_OVERLAY_MESSAGE);
								ppSetScreen(PP_SCREEN_OUTRO);
							}
							else
							{
								if(pp_key_code == leftSoftKey)
								{
									exitGame = false;
									ppHideOverlay(PP_OVERLAY_MESSAGE);
									ppSetScreen(PP_SCREEN_MAINMENU);
								}
							}
						}
						else if (buyGame)
                                                {
                                                    sBuyGameLink = ppMIDlet.getAppProperty("Buy-URL");
                                                    if (sBuyGameLink != null)
                                                    {
                                                        try
                                                        {
                                                            ppMIDlet.platformRequest(sBuyGameLink);
                                                        }
                                                        catch (Exception e)
                                                        {
                                                            e.printStackTrace();
                                                        }
                                                        ppMIDlet.notifyDestroyed();
                                                    }
                                                }
                                                else
						{
							if((pp_game_action == Canvas.FIRE) || (pp_key_code == rightSoftKey))
							{
							}
							else
							{
								if(pp_key_code == leftSoftKey)
								{
								}
							}
						}
					}
				break;

			case PP_SCREEN_PAUSEMENU:
					if(!ppVisibleMESSAGE)
					{
						menu.keyPressed(pp_game_action, pp_key_code);
						repaint();
						selectedItem = menu.getItem(menu.getCurrentItemIdex());

						if((pp_game_action == Canvas.LEFT) || (pp_game_action == Canvas.RIGHT))
						{
							switch(selectedItem.index)
							{
								// Sound is the only value item in the pause menu and is stored on
								// each change.
								case PAUSEMENU_SOUND:
										sound = selectedItem.value_Index;
										ppMIDlet.storeUserData(sound, style, 0, 0, difficulty);
									break;

								default:
									break;
							}								
						}

						if((pp_game_action == Canvas.FIRE) || (pp_key_code == rightSoftKey))
						{
							switch(selectedItem.index)
							{
								case PAUSEMENU_RESUME:
										ppSetScreen(PP_SCREEN_GAME);
									break;

								case PAUSEMENU_HELP:
										gotoHelp(PP_SCREEN_PAUSEMENU, insertBreaks(Strings.HELP_TEXT)+insertBreaks(Strings.HELP_CHECK)+insertBreaks(Strings.HELP_DIFFICULTY)+insertBreaks(Strings.HELP_PUZZLEPAD)+insertBreaks(Strings.HELP_CHARACTERS)+insertBreaks(helpcontrolText)+"\n");
									break;

								case PAUSEMENU_ENDGAME:
										// The overlay branch below treats rightSoftKey as YES: the
										// game is solved and shown.
										showMessage(pp_canvas_width-4, 0, COLOR_GRAY, COLOR_YELLOW, 5, 0, null, "\n"+Strings.NEW_PUZZLE_TEXT+"\n\n", true, false, SOFT_KEY_NO, SOFT_KEY_YES);
									break;

								case PAUSEMENU_MAINMENU:
										game = null;
										ppSetScreen(PP_SCREEN_MAINMENU);
									break;

								case PAUSEMENU_PUZZLEPADMENU:
										ppSetScreen(PP_SCREEN_PUZZLEPADMENU);
									break;

								case PAUSEMENU_CHECK:
										// The game screen is reopened before the check; moveCount
										// is not 0, so its setup keeps the board and restarts the
										// timers that then play out the result.
										ppSetScreen(PP_SCREEN_GAME);
										if(difficulty==DIFFICULTY_HARD)
										{
											if(allFilled)
											{
												gameOver = checkBoard();
												allFilled = false;
											}
										}
										else
										{
											gameOver = checkBoard();
										}
									break;
								
								default:
									break;
							}
						}
					}
					else
					{
						if(pp_key_code == rightSoftKey)
						{
							ppHideOverlay(PP_OVERLAY_MESSAGE);
							// solveGame fills the board with the solution as seeds and sets
							// solvePuzzle, so the next FIRE runs a check that ends the game.
							solveGame();
							ppSetScreen(PP_SCREEN_GAME);
						}
						else
						{
							if(pp_key_code == leftSoftKey)
							{
								ppHideOverlay(PP_OVERLAY_MESSAGE);
								ppSetScreen(PP_SCREEN_PAUSEMENU);
							}
						}
					}
				break;

			case PP_SCREEN_PUZZLEPAD:
					if(!ppVisibleMESSAGE)
					{
						if((pp_game_action == Canvas.FIRE) || (pp_key_code == rightSoftKey))
						{
							// While a solution is shown, FIRE returns to the pad menu.
							if(solvePuzzle)
							{
								solvePuzzle = false;
								ppSetScreen(PP_SCREEN_PUZZLEPADMENU);
							}
							else
							{
								focus = !focus;
								if(focus)
								{
									findQaulifyNumbers();
								}
								else
								{
									if(selections[selectionIndex]!=0)
									{
										// Editor digits are stored as seeds, d+100, and any edit
										// clears puzzleSolved so the puzzle is solved again before
										// it is played.
										puzzleBoard[cursorX+cursorY*9] = selections[selectionIndex]+SEED_GAME_PIECE_OFFSET;
									}
									else
									{
										puzzleBoard[cursorX+cursorY*9] = selections[selectionIndex];
									}
									moveCount++;
									puzzleSolved = false;
									// Stored with cutter 0, so the board loads later as unsolved.
									ppMIDlet.storeGameboardData(Strings.PUZZLEBOARD, puzzleBoard, puzzleSolutionBoard, 0, 0, difficulty);
								}
							}
						}
						else
						{
							if((pp_key_code == Canvas.KEY_NUM0) || (pp_key_code == leftSoftKey))
							{
								ppSetScreen(PP_SCREEN_PUZZLEPAD_PAUSEMENU);
							}
						}

						if(!focus)
						{
							if(pp_game_action == Canvas.LEFT || pp_game_action == Canvas.RIGHT)
							{
								int delta = pp_game_action == Canvas.RIGHT || pp_key_code == Canvas.KEY_NUM6 ? 1 : -1;
								cursorX+=delta;
								if(cursorX >= 9)
								{
									cursorX = 0;
								}
								if(cursorX < 0)
								{
									cursorX = 8;
								}
							}
							else
							{
								if((pp_game_action == Canvas.UP) || (pp_game_action == Canvas.DOWN))
								{
									int delta = pp_game_action == Canvas.DOWN || pp_key_code == Canvas.KEY_NUM8 ? 1 : -1;
									cursorY+=delta;
									if(cursorY >= 9)
									{
										cursorY = 0;
									}
									if(cursorY < 0)
									{
										cursorY = 8;
									}
								}
							}
						}
						else
						{
							if(pp_game_action == Canvas.LEFT || pp_game_action == Canvas.UP)
							{
								selectionIndex--;
								selectionIndex = selectionIndex<0?selectionIndexEnd:selectionIndex;
							}
							else
							{
								if((pp_game_action == Canvas.RIGHT) || (pp_game_action == Canvas.DOWN))
								{
									selectionIndex++;
									selectionIndex = selectionIndex>selectionIndexEnd?0:selectionIndex;
								}
							}
						}
					}
					else
					{
						if((pp_game_action == Canvas.FIRE) || (pp_key_code == rightSoftKey))
						{
							showSoftKeys = false;
							ppHideOverlay(PP_OVERLAY_MESSAGE);
						}
					}
					repaint();
				break;

			case PP_SCREEN_PUZZLEPADMENU:
					if(!ppVisibleMESSAGE)
					{
						menu.keyPressed(pp_game_action, pp_key_code);
						repaint();
						selectedItem = menu.getItem(menu.getCurrentItemIdex());
						if((pp_game_action == Canvas.FIRE) || (pp_key_code == rightSoftKey))
						{
							// The stored puzzle, when there is one, replaces the working boards
							// before any item acts on them.
							savedPuzzleStates = ppMIDlet.loadGameboardData(Strings.PUZZLEBOARD);
							if(savedPuzzleStates)//puzzle exists if loaded
							{
								System.arraycopy(savedPuzzleboard, 0, puzzleBoard, 0, 81);
								System.arraycopy(savedPuzzleSolutionboard, 0, puzzleSolutionBoard, 0, 81);
								puzzleSolved = (savedPuzzleCutter == PUZZLE_SOLVED);
							}
							switch(selectedItem.index)
							{
								case PUZZLEPADMENU_CREATE:
										puzzlePad = true;
										showTips = true;
										// An existing puzzle is erased only after the erase prompt
										// is confirmed in the overlay branch below.
										if(savedPuzzleStates)
										{
											showMessage(pp_canvas_width-4, 0, COLOR_GRAY, COLOR_YELLOW, 5, 0, null, "\n"+Strings.PUZZLE_PAD_ERASE+"\n\n", true, false, SOFT_KEY_NO, SOFT_KEY_YES);
										}
										else
										{
											ppSetScreen(PP_SCREEN_PUZZLEPAD);
										}
									break;

								case PUZZLEPADMENU_PLAY:
										playOption = true;
										moveCount = countSeeds(puzzleBoard);
										// With fewer than MIN_NUM_SEEDS filled cells the warning
										// is shown and the menu stays.
										if(moveCount < MIN_NUM_SEEDS)
										{
											showMessage(pp_canvas_width-4, 0, COLOR_GRAY, COLOR_YELLOW, 5, 0, null, "\n"+Strings.PUZZLE_PAD_SEEDS+"\n\n", true, false, SOFT_KEY_NONE, SOFT_KEY_OK);
										}
										else
										{
											puzzlePad = true;
											if(!puzzleSolved)
											{
												// An unsolved puzzle is solved first, which also
												// stores it as solved; one without a solution gets
												// the invalid-board message.
												if(solvePuzzle())
												{
													// Tips, here the continue message, are shown when
													// puzzleBoard holds player digits (cells above 109).
													// When the stored puzzle loads, copyGameData has
													// already opened the game screen and set moveCount
													// to 1, so this second switch rebuilds the screen
													// and keeps the board.
													startGame(!isCleanBoard(puzzleBoard));
													ppSetScreen(PP_SCREEN_GAME);
												}
												else//notify illegal board
												{
													showMessage(pp_canvas_width-4, 0, COLOR_GRAY, COLOR_YELLOW, 5, 0, null, "\n"+Strings.PUZZLE_PAD_INVALID+"\n\n", true, false, SOFT_KEY_NONE, SOFT_KEY_OK);
												}
											}
											else
											{
												startGame(!isCleanBoard(puzzleBoard));
												ppSetScreen(PP_SCREEN_GAME);
											}
										}
									break;

								case PUZZLEPADMENU_EDIT:
										puzzlePad = true;
										// Edit drops the player's digits, cells above 109, and
										// reopens the editor without tips.
										showTips = false;
										puzzleSolved = false;
										cleanBoard(puzzleBoard);
										ppSetScreen(PP_SCREEN_PUZZLEPAD);
									break;

								default:
									break;
							}
						}
						else
						{
							if(pp_key_code == leftSoftKey)
							{
								ppSetScreen(PP_SCREEN_MAINMENU);
								savedPuzzleStates = false;
								puzzlePad = false;
							}
						}
					}
					else
					{
						// With a stored puzzle the overlay is either the erase prompt (playOption
						// false) or a play message; only the first clears and stores an empty
						// board.
						if(savedPuzzleStates)
						{
							if(pp_key_code == leftSoftKey)
							{
								ppHideOverlay(PP_OVERLAY_MESSAGE);
							}
							else
							{
								if((pp_game_action == Canvas.FIRE) || (pp_key_code == rightSoftKey))
								{
									ppHideOverlay(PP_OVERLAY_MESSAGE);
									if(!playOption)
									{
										clearPuzzle();
										ppMIDlet.storeGameboardData(Strings.PUZZLEBOARD, puzzleBoard, puzzleSolutionBoard, 0, 0, difficulty);
										ppSetScreen(PP_SCREEN_PUZZLEPAD);
									}
									else
									{
										playOption = false;
									}
								}
							}
						}
						else
						{
							if((pp_game_action == Canvas.FIRE) || (pp_key_code == rightSoftKey))
							{
								playOption = false;
								ppHideOverlay(PP_OVERLAY_MESSAGE);
							}
						}
					}
				break;

			case PP_SCREEN_PUZZLEPAD_PAUSEMENU:
					if(!ppVisibleMESSAGE)
					{
						menu.keyPressed(pp_game_action, pp_key_code);
						repaint();
						selectedItem = menu.getItem(menu.getCurrentItemIdex());

						if((pp_game_action == Canvas.FIRE) || (pp_key_code == rightSoftKey))
						{
							switch(selectedItem.index)
							{
								case PUZZLEPAD_PAUSEMENU_RESUME:
										ppSetScreen(PP_SCREEN_PUZZLEPAD);
									break;

								case PUZZLEPAD_PAUSEMENU_HELP:
										gotoHelp(PP_SCREEN_PUZZLEPAD_PAUSEMENU, insertBreaks(Strings.HELP_PUZZLEPAD_TEXT)+"\n");
									break;

								case PUZZLEPAD_PAUSEMENU_RESTART:
										clearPuzzle();
										ppSetScreen(PP_SCREEN_PUZZLEPAD);
									break;

								case PUZZLEPAD_PAUSEMENU_SOLVE:
										// Solving needs the same seed minimum as playing.
										moveCount = countSeeds(puzzleBoard);
										if(moveCount < MIN_NUM_SEEDS)
										{
											showMessage(pp_canvas_width-4, 0, COLOR_GRAY, COLOR_YELLOW, 5, 0, null, "\n"+Strings.PUZZLE_PAD_SEEDS+"\n\n", true, false);
										}
										else
										{
											if(solvePuzzle())
											{
												// The pad screen's setup clears solvePuzzle, so the
												// solution is shown after it.
												ppSetScreen(PP_SCREEN_PUZZLEPAD);
												showSolved();
											}
											else
											{
												showMessage(pp_canvas_width-4, 0, COLOR_GRAY, COLOR_YELLOW, 5, 0, null, "\n"+Strings.PUZZLE_PAD_INVALID+"\n", true, false, SOFT_KEY_NONE, SOFT_KEY_OK);
											}
										}
									break;

								case PUZZLEPAD_PAUSEMENU_PLAY:
										// Same flow as the pad menu's play item.
										moveCount = countSeeds(puzzleBoard);
										if(moveCount < MIN_NUM_SEEDS)
										{
											showMessage(pp_canvas_width-4, 0, COLOR_GRAY, COLOR_YELLOW, 5, 0, null, "\n"+Strings.PUZZLE_PAD_SEEDS+"\n\n", true, false, SOFT_KEY_NONE, SOFT_KEY_OK);
										}
										else
										{
											puzzlePad = true;
											if(!puzzleSolved)
											{
												if(solvePuzzle())
												{
													startGame(!isCleanBoard(puzzleBoard));
													ppSetScreen(PP_SCREEN_GAME);
												}
												else//notify illegal board
												{
													showMessage(pp_canvas_width-4, 0, COLOR_GRAY, COLOR_YELLOW, 5, 0, null, "\n"+Strings.PUZZLE_PAD_INVALID+"\n\n", true, false, SOFT_KEY_NONE, SOFT_KEY_OK);
												}
											}
											else
											{
												startGame(!isCleanBoard(puzzleBoard));
												ppSetScreen(PP_SCREEN_GAME);
											}
										}
									break;

								case PUZZLEPAD_PAUSEMENU_PUZZLEPAD_MENU:
										ppSetScreen(PP_SCREEN_PUZZLEPADMENU);
									break;

								default:
									break;
							}
						}
					}
					else
					{
						if((pp_game_action == Canvas.FIRE) || (pp_key_code == rightSoftKey))
						{
							ppHideOverlay(PP_OVERLAY_MESSAGE);
						}
					}
				break;

			case PP_SCREEN_TOPSCORES:
					if(!ppVisibleMESSAGE)
					{
						menu.keyPressed(pp_game_action, pp_key_code);
						repaint();
						selectedItem = menu.getItem(menu.getCurrentItemIdex());
						if((pp_game_action == Canvas.FIRE) || (pp_key_code == rightSoftKey))
						{
							// The score resets before either choice.
							score = 0;
							switch(selectedItem.index)
							{
								case TOPSCORES_PLAYAGAIN:
										startGame(false);
									break;

								case TOPSCORES_MAINMENU:
										ppSetScreen(PP_SCREEN_MAINMENU);
									break;

								default:
									break;
							}						
						}
					}
					else
					{
						if((pp_game_action == Canvas.FIRE) || (pp_key_code == rightSoftKey))
						{
						}
						else
						{
							if(pp_key_code == leftSoftKey)
							{
							}
						}
					}
				break;

			case PP_SCREEN_TUTORIAL:
					dialog.keyPressed(pp_game_action, pp_key_code);
					repaint();
					if((pp_game_action == Canvas.FIRE) || (pp_key_code == rightSoftKey) || (pp_game_action == Canvas.RIGHT && chapterIndex<7))
					{
						// Chapter 3 is the last; confirming it starts a fresh easy standard game
						// by forcing the no-saved-data path, which shows the progress screen while
						// a new Game is built.
						if(chapterIndex==3)
						{
							gameType = 0;
							difficulty = DIFFICULTY_EASY;
							moveCount = 0;
							savedGameStates = false;
							copyGameData(savedGameStates, savedGameboard, savedSolutionboard, savedCutter);
						}
						else
						{
							chapterIndex++;
							changeChapter(chapterIndex);
						}
					}
					else
					{
						if((pp_key_code == leftSoftKey) && (chapterIndex==0))
						{
							ppSetScreen(TUTORIAL_BACK_SCREEN);
						}
						else
						{
							if(((pp_key_code == leftSoftKey) || (pp_game_action == Canvas.LEFT)) && (chapterIndex>0))
							{
								chapterIndex--;
								changeChapter(chapterIndex);
							}
						}
					}
				break;
			
				default:
					break;
		}
	}

	public synchronized void ppHandleTimer(int screen)
	{
	}

	/**
	 * One tick of the auto-scrolling help. Ticks are one-shot, so this re-arms the next while
	 * ppTickInterval is above 0; ppStopTick sets it to 0 to end the chain.
	 */
	public synchronized void ppHandleTick()
	{
		switch(ppScreen)
		{
			case PP_SCREEN_HELP:
					repaint();
				break;

			default:
				break;
		}

		if(ppTickInterval>0) {
			ppStartTick(ppTickInterval);
		}

	}

	/**
	 * Loads an image group by screen id; only the global, intro and outro groups have images here,
	 * and other ids load nothing.
	 */
	public void ppLoadAllImages(int screen)
	{
		switch(screen)
		{
			case PP_GLOBAL:
					PP_IMAGE_SOFT_KEY_IMAGE = ppLoadImage("/softbuttons.png", PP_IMAGE_SOFT_KEY_IMAGE);
				break;

			case PP_SCREEN_MFORMA:
					PP_IMAGE_MFX0 = ppLoadImage("/mf0.png", PP_IMAGE_MFX0);
				break;

			case PP_SCREEN_OUTRO:
					PP_IMAGE_MFX0 = ppLoadImage("/mf0.png", PP_IMAGE_MFX0);
				break;
			
			default:
				break;
		}

	}


	/**
	 * Returns image unchanged when it is non-null, so callers set the field to null to force a
	 * reload. A resource that fails to load yields a 1x1 image instead of null, so later draw
	 * calls still get an image.
	 */
	public Image ppLoadImage(String name, Image image)
	{
		if(image!=null)
		{
			return image;
		}
		else
		{
			try
			{
				return Image.createImage(name);
			}
			catch (Throwable t)
			{
			}

			return Image.createImage(1,1);
		}
	}

	/**
	 * Releases images only for the global and outro groups; other ids just request a garbage
	 * collection, so the intro's PP_IMAGE_MFX0 stays loaded and the outro reuses it.
	 */
	public void ppImageGC(int screen)
	{
		switch(screen)
		{
			case PP_GLOBAL:
					PP_IMAGE_SOFT_KEY_IMAGE = null;
				break;

			case PP_SCREEN_OUTRO:
					PP_IMAGE_MFX0 = null;
				break;
			
			default:
				break;
		}

		System.gc();
	}

//---  Timer ---------------------------------
	class PPSerialTask implements Runnable
	{
		/**
		 * Holds one timer tick or notify to run: TIMER with screen -1 is a help tick, TIMER with
		 * another screen goes to ppHandleTimer, and NOTIFY calls ppNotify with the parameter.
		 */
		public static final int SERIALTASK_NONE = 0;
		public static final int SERIALTASK_TIMER = 1;
		public static final int SERIALTASK_NOTIFY = 2;

		private int type = SERIALTASK_NONE;
		private SudokuGardenMIDletCanvas canvas = null;
		private int screen = -1;
		private Object param = null;

		public void setTimer(SudokuGardenMIDletCanvas canvas, int screen)
		{
			type = SERIALTASK_TIMER;
			this.canvas = canvas;
			this.screen = screen;
		}

		public void setNotify(SudokuGardenMIDletCanvas canvas, int screen, Object param)
		{
			type = SERIALTASK_NOTIFY;
			this.canvas = canvas;
			this.screen = screen;
			this.param = param;
		}

		public void run()
                {
                    if (canvas == null)
                    {
                        return;
                    }
                    // Seconds since this session began, added below to the total of earlier
                    // sessions.
                    canvas.ppMIDlet.iThisSessionGameTime = (int)((System.currentTimeMillis() - canvas.ppMIDlet.lSessionStartTime) / 1000);
                    System.out.println(canvas.ppMIDlet.iThisSessionGameTime);
                    System.out.println(canvas.ppMIDlet.iLastSessionGameTime);
                    // trial ends after 30 minutes of total play time
                    if (canvas.ppMIDlet.iThisSessionGameTime + canvas.ppMIDlet.iLastSessionGameTime > (60 * 30))
                    {
                        // Past the limit the trial notice is raised at once, unless the language
                        // picker is showing; then confirming a language raises it through
                        // bSessionUp.
                        canvas.ppMIDlet.bSessionUp = true;
                        if (!bShowLanguage) canvas.bTrialExpired = true;
                        canvas.ppMIDlet.storeSessionData(1801);
                    }
                    switch(type)
                    {
                        case SERIALTASK_TIMER:
                            // The pending tick is cleared before ppHandleTick so that its call to
                            // ppStartTick schedules a new one.
                            if(screen==-1)
                            {
                                synchronized(this)
                                {
                                    ppTickTask = null;
                                }
                                canvas.ppHandleTick();
                            }
                            else
                            {
                                    canvas.ppHandleTimer(screen);
                            }
                            break;

                        case SERIALTASK_NOTIFY:
                            canvas.ppNotify(screen, param);
                            break;

                        default:
                            break;
                    }
		}
	}


		/**
		 * Timer-thread task that hands a PPSerialTask to Display.callSerially, so help ticks run
		 * on the display's event thread; owner is needed to create the inner PPSerialTask from
		 * this static class.
		 */
		static class PPTimerTask extends TimerTask
		{
			private SudokuGardenMIDlet midlet;
			private SudokuGardenMIDletCanvas canvas;
			private int screen;
			private final SudokuGardenMIDletCanvas owner;

			PPTimerTask(SudokuGardenMIDletCanvas owner, SudokuGardenMIDlet midlet, SudokuGardenMIDletCanvas canvas, int screen)
			{
				this.owner = owner;
				this.midlet = midlet;
				this.canvas = canvas;
				this.screen = screen;
			}

			public void run()
			{
				PPSerialTask ppSerialTask = owner.new PPSerialTask();
				ppSerialTask.setTimer(canvas, screen);
				Display.getDisplay(midlet).callSerially(ppSerialTask);
			}
		}


	/**
	 * Schedules one tick after interval ms unless one is already pending; the interval is kept so
	 * ppHandleTick can chain the next tick.
	 */
	public synchronized void ppStartTick(int interval)
	{
		ppTickInterval = interval;
		if(ppTickTask == null)
		{
			ppTickTask = new PPTimerTask(this, ppMIDlet, this, -1);
			ppTimer.schedule(ppTickTask, interval);
		}
	}

	public synchronized void ppStopTick()
	{
		if(ppTickTask != null)
		{
			ppTickTask.cancel();
			ppTickTask = null;
		}
		ppTickInterval = 0;
	}


	/**
	 * noBorder true gives the border thickness 0, used for the full-screen menus; the pause menus
	 * pass false for a BORDER_THICKNESS border. The selector and arrow images loaded here are
	 * dropped again by removeMenu.
	 */
	public void setupMenu(boolean noBorder)
	{
		menu = new Menu();
		if(noBorder)
		{
			menuBorder = new Border(COLOR_YELLOW, 0, BORDER_ARC);
		}
		else
		{
			menuBorder = new Border(COLOR_YELLOW, BORDER_THICKNESS, BORDER_ARC);
		}

		MENU_SELECTOR = ppLoadImage("/mselect.png", MENU_SELECTOR);
		LEFT_END_IMAGE = ppLoadImage("/le_image.png", LEFT_END_IMAGE);
		RIGHT_END_IMAGE = ppLoadImage("/ri_image.png", RIGHT_END_IMAGE);

	}

	public void removeMenu()
	{
		menu = null;
		menuBorder = null;
		menuConfig = null;
		menuItems = null;
		MENU_SELECTOR = null;
		LEFT_END_IMAGE = null;
		RIGHT_END_IMAGE = null;
		System.gc();
	}

	public void setupDialog()
	{
		dialog = new Dialog();
		dialogBorder = new Border(COLOR_YELLOW, BORDER_THICKNESS, BORDER_ARC);
	}

	public void removeDialog()
	{
		dialogConfig = null;
		dialog = null;
		dialogBorder = null;
		System.gc();
	}

	public void initNetwork()
	{
	}

	/**
	 * Called after each Strings.load, so helpcontrolText follows the chosen language.
	 */
	public void initStringResources()
	{
		helpcontrolText = Strings.HELP_CONTROLS;
	}

	public int getGameAction(int keyCode)
	{
            return super.getGameAction(keyCode);
	}

	/**
	 * Tiles wash.png over the whole canvas from the top left on top of what is already drawn; the
	 * image is loaded on first use and released when a pause menu or the main menu is left.
	 */
	public void washOut(Graphics g)
	{
		WASHOUT_IMAGE = ppLoadImage("/wash.png", WASHOUT_IMAGE);

		for(int i=0; i<pp_canvas_width; i+=WASHOUT_IMAGE.getWidth())
		{
			for(int j=0; j<pp_canvas_height; j+=WASHOUT_IMAGE.getHeight())
			{
				g.drawImage(WASHOUT_IMAGE, i, j, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Each argument is a frame index into the soft-key strip, which is shifted so that only that
	 * frame shows inside a clipped box. With 20-pixel frames, OK (3) on the left is drawn at x =
	 * -60 and shows between 0 and 20. The two arguments are swapped first, so rightKey's frame
	 * appears at the left edge.
	 */
	public void drawSoftKeys(Graphics g, int leftKey, int rightKey)
	{
		int height;
		int width;
		int tempKey;

		height = PP_IMAGE_SOFT_KEY_IMAGE.getHeight();
		width = PP_IMAGE_SOFT_KEY_IMAGE.getWidth()/(NUM_SOFT_KEYS);

		tempKey = leftKey;
		leftKey = rightKey;
		rightKey = tempKey;

		if(leftKey>=0)
		{
			g.setClip(0, pp_canvas_height-height, width, pp_canvas_height);
			g.drawImage(PP_IMAGE_SOFT_KEY_IMAGE, (0-leftKey*width), pp_canvas_height-height, Graphics.LEFT | Graphics.TOP);
		}

		if(rightKey>=0)
		{
			g.setClip(pp_canvas_width-width, pp_canvas_height-height, width, pp_canvas_height);
			g.drawImage(PP_IMAGE_SOFT_KEY_IMAGE, pp_canvas_width-width-(rightKey*width), pp_canvas_height-height, Graphics.LEFT | Graphics.TOP);
		}

		g.setClip(0,0,pp_canvas_width,pp_canvas_height);

	}

	/**
	 * Tiles boardTileImage into a block of 7 columns by 6 rows starting at x, y.
	 */
	public void drawGameBoard(Graphics g, int x, int y, Image boardTileImage)
	{
		int height = boardTileImage.getHeight();
		int width = boardTileImage.getWidth();

		for(int i=0; i< width * 7; i+=width)
		{
			for(int j=0; j<height * 6; j+=height)
			{
				g.drawImage(boardTileImage, i + x, j + y, Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	/**
	 * An image wider and taller than half the canvas is drawn once at the origin; a smaller one is
	 * tiled.
	 */
	public void drawBackground(Graphics g, Image image, int anchor)
	{
		int height = image.getHeight();
		int width = image.getWidth();

		if(width > pp_canvas_width/2 && height > pp_canvas_height/2)
		{
			g.drawImage(image, 0, 0, anchor);
		}
		else
		{
			// Each axis is covered with two spare tiles: a 20-pixel tile gives (128/20 + 2) * 20 =
			// 160, so 8 columns starting at 0, 20, ... 140.
			int numHorizontalTiles = ((pp_canvas_width/width) + 2) * width;
			int numVerticalTiles = ((pp_canvas_height/height) + 2) * height;

			for(int i=0; i< numHorizontalTiles; i+=width)
			{
				for(int j=0; j<numVerticalTiles; j+=height)
				{
					g.drawImage(image, i, j, anchor);
				}
			}
		}
	}

	/**
	 * The field is cleared first because ppLoadImage keeps any non-null image, so every call loads
	 * scr_title plus index plus .png afresh.
	 */
	public void loadHeader(int index)
	{
		HEADER_IMAGE = null;
		HEADER_IMAGE = ppLoadImage("/scr_title"+index+".png", HEADER_IMAGE);
	}

//Game specific
	public void startGame(boolean tips)
	{
		// moveCount 0 makes the game screen reset its play state when it opens. The stored board
		// for the current mode, pad puzzle or standard game, is looked up, and copyGameData then
		// either continues it or builds a new one.
		showTips = tips;
		moveCount = 0;
		if(puzzlePad)
		{
			savedPuzzleStates = ppMIDlet.loadGameboardData(Strings.PUZZLEBOARD);
			copyGameData(savedPuzzleStates, savedPuzzleboard, savedPuzzleSolutionboard, savedPuzzleCutter);
		}
		else
		{
			savedGameStates = ppMIDlet.loadGameboardData(Strings.GAMEBOARD);
			copyGameData(savedGameStates, savedGameboard, savedSolutionboard, savedCutter);
		}
	}

	/**
	 * With stored data the boards and cutter are copied into a new Game and the game screen opens
	 * at once. Without it the progress screen opens first and a new Game is built; progress ticks
	 * open the game screen once game.ready is true.
	 */
	public void copyGameData(boolean saved, int[] board, int[] solution, int cutter)
	{
		if(!saved)
		{
			showProgress(PP_SCREEN_GAME, 5, Strings.LOADING);
		}

		game = new Game(!saved);
	
		if(saved)
		{
			System.arraycopy(board, 0, game.gameboard, 0, 81);
			System.arraycopy(solution, 0, game.solutionBoard, 0, 81);
			game.cutterIndex = cutter;
			ppSetScreen(PP_SCREEN_GAME);
		}
	}

	/**
	 * Only score picks the text: 0 gives the lost message, any other value the won message.
	 */
	public String getGameSummary(int score, int duration)
	{
		String summary = "";

		if(score==0)
		{
			summary += Strings.YOU+" "+Strings.LOST+"!\n"+Strings.THANKS+"\n";
		}
		else
		{
			summary += Strings.YOU+" "+Strings.WON+"!\n";
		}

		return summary;
	}

	public void setUserData(int soundOption, int styleOption, int bgIndex, int wins, int difficulty)
	{
		this.sound = soundOption;
		this.difficulty = difficulty;
		this.style = styleOption;
	}

	/**
	 * Copies a stored game into the saved arrays and also takes its gameType and difficulty.
	 */
	public void setGameboard(int[] board, int[] solution, int cutter, int type, int difficulty)
	{
		System.arraycopy(board, 0, savedGameboard, 0, 81);
		System.arraycopy(solution, 0, savedSolutionboard, 0, 81);
		savedCutter = cutter;
		gameType = type;
		this.difficulty = difficulty;
	}

	/**
	 * Same for the puzzle pad; gameType is taken from the stored data and difficulty is left as it
	 * is.
	 */
	public void setPuzzleboard(int[] board, int[] solution, int cutter, int type, int difficulty)
	{
		System.arraycopy(board, 0, savedPuzzleboard, 0, 81);
		System.arraycopy(solution, 0, savedPuzzleSolutionboard, 0, 81);
		savedPuzzleCutter = cutter;
		gameType = type;
	}

	public synchronized void stopAnimationTimer()
	{
		if(animationTimer!=null)
		{
			animationTimer.cancel();
			animationTimer = null;
		}
	}

	/**
	 * true repeats every duration ms, starting at once; false fires once after duration ms. The
	 * old Timer is cancelled before a new one replaces the field, so its thread ends, and
	 * ppSetScreen stops it when a screen is left.
	 */
	public synchronized void startAnimationTimer(int screen, int duration, boolean fixedRate)
	{
		stopAnimationTimer();
		animationTimer = new Timer();
		if(fixedRate)
		{
			animationTimer.schedule(new GameTimer(this, screen, duration), 0, duration);
		}
		else
		{
			animationTimer.schedule(new GameTimer(this, screen, duration), duration);
		}
	}

	/**
	 * Runs on a Timer thread, synchronized on the canvas. The game screen's two known periods are
	 * passed on; for any other screen the period is passed as a string as well.
	 */
	public synchronized void gameTimerEvent(int screen, int duration)
	{
		switch(screen)
		{
			case PP_SCREEN_GAME:
					if(duration == ANIMATE_GAME_DURATION)
					{
						ppSerialNotify(PP_SCREEN_GAME, String.valueOf(ANIMATE_GAME_DURATION));
					}
					else
					{
						if(duration == ANIMATE_BACKGROUND_DURATION)
						{
							ppSerialNotify(PP_SCREEN_GAME, String.valueOf(ANIMATE_BACKGROUND_DURATION));
						}
					}
				break;

			default:
					ppSerialNotify(screen, String.valueOf(duration));
				break;
		}
	}

	/**
	 * Timer task that reports its screen and period back to the canvas on each run and keeps no
	 * other state.
	 */
	public static class GameTimer extends TimerTask 
	{
		private SudokuGardenMIDletCanvas canvas;
		private int screen;
		private int duration;

		public GameTimer(SudokuGardenMIDletCanvas canvas, int screen, int duration)
		{
			this.canvas = canvas;
			this.screen = screen;
			this.duration = duration;
		}

		public void run()
		{
			canvas.gameTimerEvent(screen, duration);
		}
	}

	/**
	 * Returns a realized Player for a class-path resource, or null when file is null or any step
	 * fails, closing a player that was half made; playSound and the other sound methods accept
	 * null.
	 */
	public Player loadSound(String file, String type)
	{
		Player player = null;

		if(file!=null)
		{
			try
			{
				InputStream is = getClass().getResourceAsStream(file);
				player = Manager.createPlayer(is, type);
				player.realize();
				return player;
			}
			catch (Exception e)
			{
				if(player!=null)
				{
					player.close();
					player = null;
				}
				return null;
			}	
		}
		else
		{
			return null;
		}
	}

	/**
	 * Starts the player only when sound is SOUND_ON and a player exists; a failure to start closes
	 * it.
	 */
	public void playSound(Player player)
	{
		if(sound==SOUND_ON)
		{
			if(player!=null)
			{
				try
				{
					player.start();
				}
				catch (Exception e)
				{
					if(player!=null)
					{
						player.close();
						player = null;
					}
				}
			}
		}
	}

	/**
	 * Stops without closing, so the same player can be started again, as checkBoard does with the
	 * check sound.
	 */
	public void stopSound(Player player)
	{
		if(player!=null)
		{
			try
			{
				player.stop();
			}
			catch (Exception e)
			{
				if(player!=null)
				{
					player.close();
					player = null;
				}
			}
		}
	}

	/**
	 * Stops and closes the player; callers load a new one with loadSound before playing again, as
	 * the game screen does for player1 on each entry.
	 */
	public void removeSound(Player player)
	{
		if(player!=null)
		{
			try
			{
				player.stop();
				player.close();
				player = null;
			}
			catch (Exception e)
			{
				if(player!=null)
				{
					player.close();
					player = null;
				}
			}
		}
	}


	/**
	 * Centres a message of the given width on the canvas, with no soft keys and no scrolling.
	 */
	public void showMessage(int width, int height, int bg_color, int border_color, int item_x, int item_y, String title, String text, boolean appcontrol, boolean allowCancel)
	{
		showMessage(width, height, bg_color, border_color, item_x, item_y, title, 0, 0, text, pp_canvas_width/2-width/2, pp_canvas_height/2-height/2, appcontrol, allowCancel, SOFT_KEY_NONE, SOFT_KEY_NONE);
	}

	/**
	 * Same, with chosen soft-key frames drawn under the message.
	 */
	public void showMessage(int width, int height, int bg_color, int border_color, int item_x, int item_y, String title, String text, boolean appcontrol, boolean allowCancel, int leftSoft, int rightSoft)
	{
		showMessage(width, height, bg_color, border_color, item_x, item_y, title, 0, 0, text, pp_canvas_width/2-width/2, pp_canvas_height/2-height/2, appcontrol, allowCancel, leftSoft, rightSoft);
	}

	/**
	 * Builds a new dialog for the overlay, replacing the shared dialog fields, and shows it.
	 * height 0 sizes it to the text: 3 wrapped lines, a 10-pixel font, a border of 2 and no title
	 * give (3+3)*10 + 4 = 64, placed at y = 80 - 32 = 48.
	 */
	public void showMessage(int width, int height, int bg_color, int border_color, int item_x, int item_y, String title, int scroll_rate, int scrollbar_thickness, String text, int dest_xpos, int dest_ypos, boolean appcontrol, boolean allowcancel, int leftSoft, int rightSoft)
	{
		setupDialog();
		dialogConfig = new DialogConfig(pp_canvas_width, pp_canvas_height, (pp_canvas_width/2), (pp_canvas_height/2), COLOR_GRAY, dialogBorder, 5, 0, null, null, MFONT_MENU, 5, 5);
		dialogConfig.item_Offset = 2;
		dialogConfig.show = true;
		dialogConfig.width = width;
		dialogConfig.height = height;
		if(height==0)
		{
			dialogConfig.height = (MFONT_MENU.wrap(text, width).size()+3)*MFONT_MENU.getHeight()+(dialogBorder.thickness*2)+((title!=null)?(MFONT_MENU.getHeight()+2):0);
			dest_ypos = pp_canvas_height/2-dialogConfig.height/2;
		}
		dialogConfig.background_Color = bg_color;
		dialogConfig.border.color = border_color;
		dialogConfig.item_xPos = item_x;
		dialogConfig.item_yPos = item_y;
		dialogConfig.title = title;

		dialogConfig.scroll_Rate = scroll_rate;
		dialogConfig.scrollbar_Thickness = scrollbar_thickness;

		appControl = appcontrol;
		allowCancel = allowcancel;
		this.leftSoft = leftSoft;
		this.rightSoft = rightSoft;
		messageString = text;

		dialogConfig.xPos = dest_xpos;
		dialogConfig.yPos = dest_ypos;
		dialogConfig.setText(text);
		ppShowOverlay(PP_OVERLAY_MESSAGE);
	}

	public void updateMessage(String text)
	{
		dialog.setText(text);
		repaint();
	}

	/**
	 * allowCancel shows only the cancel key; otherwise leftSoft and rightSoft are drawn unless
	 * both are none.
	 */
	public void paintMessage(Graphics g)
	{
		if(animateDots)
		{
			dialog.setText(messageString+(moreDots.substring(0, dotIndex)));
		}

		dialog.paint(g, Graphics.TOP|Graphics.LEFT);

		if(allowCancel)
		{
			drawSoftKeys(g, SOFT_KEY_CANCEL, SOFT_KEY_NONE);
		}
		else
		{
			if(leftSoft!=SOFT_KEY_NONE || rightSoft!=SOFT_KEY_NONE)
			{
				drawSoftKeys(g, leftSoft, rightSoft);
			}
		}
	}

	public void initAbout()
	{
		dialogConfig = new DialogConfig(pp_canvas_width, pp_canvas_height-10, COLOR_SAND, dialogBorder, 5, 0, " ", Strings.ABOUT, MFONT_MENU, 25, 4);
		dialogConfig.item_Offset = 2;
		dialogConfig.show = true;
	}

	/**
	 * Fresh play state: cursor in the centre cell (4, 4), score 100, picker closed. moveCount
	 * becomes 1 so a later return to the game screen keeps the board.
	 */
	public void initGame()
	{
		showTips = false;
		focus = false;
		solvePuzzle = false;
		cursorX = 4;
		cursorY = 4;
		score = 100;
		gameOver = false;
		moveCount = 1;
		allFilled = false;
		selectionIndex = 0;
		selectionIndexEnd = 9;
	}

	/**
	 * Draws the board, then the pieces, then either the win banner or the cursor, then soft keys.
	 * With the picker open, the cursor cell is clipped and the board redrawn inside it, erasing
	 * the cell's digit before the candidate is drawn in the unchecked style.
	 */
	public void paintGame(Graphics g)
	{
		int boardY = GRID_Y;

		g.setColor(COLOR_SAND);
		g.setClip(0,0,pp_canvas_width,pp_canvas_height);
		g.fillRect(0,0,pp_canvas_width,pp_canvas_height);

		drawBoard(g, null, null, null);

		if(game!=null)
		{
			drawNumbers(g, null, null, game.gameboard, boardY);
			g.setClip(0,0,pp_canvas_width,pp_canvas_height);

			if(gameOver)
			{
				if(!solvePuzzle)
				{
//Calculate the x pos to draw the background rectangle assuming that all text is centered
					g.setColor(COLOR_TEAL);
					// The banner box is the centred text's bounds grown by 5 pixels on each side.
					g.fillRect((pp_canvas_width/2)-(MFONT_WHITE.stringWidth(Strings.YOU+" "+Strings.WON+"!")/2)-5, (pp_canvas_height/2)-(MFONT_WHITE.getHeight()/2)-5, MFONT_WHITE.stringWidth(Strings.YOU+" "+Strings.WON+"!")+10, MFONT_WHITE.getHeight()+10);
					MFONT_WHITE.drawString(g, (Strings.YOU+" "+Strings.WON+"!"), (pp_canvas_width/2)-(MFONT_WHITE.stringWidth(Strings.YOU+" "+Strings.WON+"!")/2), (pp_canvas_height/2)-(MFONT_WHITE.getHeight()/2), Graphics.TOP|Graphics.LEFT);
				}
			}
			else
			{
				if(focus && !isVerifiedPiece(game.gameboard[cursorX+cursorY*9]) && !isSeedPiece(game.gameboard[cursorX+cursorY*9]))
				{
					g.setClip(SLOT_OFFSET+cursorX*BOARD_TILE_WIDTH, boardY+1+cursorY*BOARD_TILE_HEIGHT, BOARD_TILE_WIDTH, BOARD_TILE_HEIGHT+1);
					drawBoard(g, null, null, null);
					if(selections[selectionIndex]!=0)
					{
						g.drawImage(uncheckedNumImage, (SLOT_OFFSET+1)+cursorX*BOARD_TILE_WIDTH-((selections[selectionIndex]-1)*NUMBER_WIDTH), boardY+1+cursorY*BOARD_TILE_HEIGHT, Graphics.LEFT | Graphics.TOP);
					}
					g.setClip(0,0,pp_canvas_width,pp_canvas_height);
				}

				int pointerX = SLOT_OFFSET+cursorX*BOARD_TILE_WIDTH;
				int pointerY = boardY+cursorY*BOARD_TILE_HEIGHT;

				if(blinkCursor)
				{
					g.setColor(0x6196F6);
				}
				else
				{
					// Between blinks the cursor colour shows whether the picker is open.
					g.setColor(focus?0x42DB05:0x0533B5);
				}

				if(!solvePuzzle)
				{
					g.drawRect(pointerX, pointerY, BOARD_TILE_WIDTH-1, BOARD_TILE_HEIGHT-1);
				}

			}

			if(!ppVisibleMESSAGE)
			{
				if(solvePuzzle)
				{
					if(!gameOver)
					{
						drawSoftKeys(g, SOFT_KEY_NONE, SOFT_KEY_OK);
					}
				}
				else
				{
					if(focus)
					{
						drawSoftKeys(g, SOFT_KEY_CANCEL, SOFT_KEY_SELECT);
					}
					else
					{
						drawSoftKeys(g, SOFT_KEY_MENU, SOFT_KEY_SELECT);
					}
				}
			}
			else
			{
				drawSoftKeys(g, SOFT_KEY_NONE, SOFT_KEY_OK);
			}

		}
	}

	/**
	 * Turns every filled cell into a seed by adding 100; it must run once per board, since a
	 * second pass would move 105 to 205, which reads as an invalid piece.
	 */
	public void setupSeeds(int[] board)
	{
		for(int i=0; i<9; i++)
		{
			for(int j=0; j<9; j++)
			{
				if(board[j+i*9]>0)
				{
					board[j+(i*9)] = board[j+(i*9)] + SEED_GAME_PIECE_OFFSET;
				}
			}
		}
	}

	/**
	 * Each number image is a strip of digits 1 to 9, NUMBER_WIDTH apart, shifted left inside a
	 * clip of the cell. A 5 in column 2 is drawn at x = 12 + 24 - 40 = -4, and only its fifth
	 * digit shows between x 35 and 47.
	 */
	public void drawNumbers(Graphics g, Image rigthImage, Image wrongImage, int[] board, int boardY)
	{
		Image displayImage = null;

		//draw each placed piece from its number strip, clipped to its cell
		for(int i=0; i<9; i++)
		{
			for(int j=0; j<9;j++)
			{
				if(board[i+j*9]>0)
				{
					displayImage = getPieceDisplayImage(board[i+(j*9)]);
					g.setClip(SLOT_OFFSET+i*BOARD_TILE_WIDTH, boardY+1+j*BOARD_TILE_HEIGHT, BOARD_TILE_WIDTH, BOARD_TILE_HEIGHT+1);
					if(checkCount>0)
					{
						g.drawImage(displayImage, (SLOT_OFFSET+1)+i*BOARD_TILE_WIDTH-((getPieceValue(board[i+(j*9)])-1)*NUMBER_WIDTH), boardY+1+j*BOARD_TILE_HEIGHT, Graphics.LEFT | Graphics.TOP);
					}
					else
					{
						g.drawImage(displayImage, (SLOT_OFFSET+1)+i*BOARD_TILE_WIDTH-((getPieceValue(board[i+(j*9)])-1)*NUMBER_WIDTH), boardY+1+j*BOARD_TILE_HEIGHT, Graphics.LEFT | Graphics.TOP);
					}
				}
			}
		}

	}

	/**
	 * Fills selections for the picker; scan false lists 1 to 9. On easy, digits already placed as
	 * seed or verified in the cursor's row or column are left out, and the 3x3 box is not
	 * consulted; on other levels all nine are listed. Example on easy: a seed 3 in the row and a
	 * verified 7 in the column give 1,2,4,5,6,8,9,0 with selectionIndexEnd 7.
	 */
	public void findUnusedNumbers(boolean scan)
	{
		boolean foundit = false;
		int index = 0;

		if(!scan)
		{
			for(int i=1; i<10; i++)
			{
				selections[i-1] = i;
			}
			index = 9;
			selections[index] = 0;
			selectionIndexEnd = index;
			return;
		}

		if(difficulty==DIFFICULTY_EASY)
		{
			for(int j=1; j<10; j++)
			{
				foundit = false;

				for(int i=0; i<9; i++)
				{
					if((game.gameboard[i+(cursorY*9)]==j+SEED_GAME_PIECE_OFFSET) || (game.gameboard[i+(cursorY*9)]==j+VERIFIED_GAME_PIECE_OFFSET))
					{
						foundit = true;
						break;
					}
				}

				if(!foundit)
				{					
					for(int i=0; i<9; i++)
					{
						if((game.gameboard[cursorX+(i*9)]==j+SEED_GAME_PIECE_OFFSET) || (game.gameboard[cursorX+(i*9)]==j+VERIFIED_GAME_PIECE_OFFSET))
						{
							foundit = true;
							break;
						}
					}
				}

				if(!foundit)
				{
					selections[index] = j;
					index++;
				}
			}
		}
		else
		{
			for(int i=1; i<10; i++)
			{
				selections[i-1] = i;
			}
			index = 9;
		}

		selections[index] = 0;
		selectionIndexEnd = index;
		// A list shorter than last time may leave the old index past its end.
		if(selectionIndex>selectionIndexEnd)
		{
			selectionIndex = 0;
		}

		// If the cell's current digit is invalid or unchecked, it is preselected. Otherwise
		// selectionIndex keeps its previous value, or the first entry when the list got shorter.
		for(int i=0; i<selectionIndexEnd; i++)
		{
			if(game.gameboard[cursorX+(cursorY*9)]==selections[i]+INVALID_GAME_PIECE_OFFSET || game.gameboard[cursorX+(cursorY*9)]==selections[i]+UNCHECKED_GAME_PIECE_OFFSET)
			{
				selectionIndex = i;
				break;
			}
		}
	}


	/**
	 * True when all 81 cells hold a value above 0, whatever their state.
	 */
	public boolean filledBoard()
	{
		int numFilled = 0;

		for(int i=0; i<9; i++)
		{
			for(int j=0; j<9; j++)
			{
				if(game.gameboard[j+(i*9)]>0)
				{
					numFilled++;
				}
			}
		}

		return (numFilled==81);
	}


	/**
	 * For the four exception cells, a piece that now matches the swapped solution goes from
	 * invalid (2xx) to pre-verified (4xx) and lowers the count of unmatched cells by one; empty
	 * cells never match.
	 */
	public int resetPieces(int[] exceptions, int matches)
	{
		int numMatches = matches;

		for(int k=0; k<4; k++)
		{
			if(getPieceValue(game.gameboard[exceptions[k]])==game.solutionBoard[exceptions[k]])
			{
				game.gameboard[exceptions[k]]-=INVALID_GAME_PIECE_OFFSET;
				game.gameboard[exceptions[k]]+=PRE_VERIFIED_GAME_PIECE_OFFSET;
				numMatches--;
			}
		}

		return numMatches;
	}

	/**
	 * Swaps the solution digits of two corners and then, if the first corner now equals corner
	 * oppositeValue1, swaps the other pair too. Vertical from corner 0 on a b / b a: swapping 0
	 * and 1 gives b a / b a, corner 0 equals corner 2, so 2 and 3 swap, giving b a / a b.
	 */
	public void swapPieceValues(int[] exceptions, int saveValue, int swapValue, int oppositeValue1, int oppositeValue2)
	{
		int temp = 0;

		temp = game.solutionBoard[exceptions[saveValue]];
		game.solutionBoard[exceptions[saveValue]] = game.solutionBoard[exceptions[swapValue]];
		game.solutionBoard[exceptions[swapValue]] = temp;

		if(game.solutionBoard[exceptions[saveValue]]==game.solutionBoard[exceptions[oppositeValue1]])
		{
			temp = game.solutionBoard[exceptions[oppositeValue1]];
			game.solutionBoard[exceptions[oppositeValue1]] = game.solutionBoard[exceptions[oppositeValue2]];
			game.solutionBoard[exceptions[oppositeValue2]] = temp;
		}

	}

	/**
	 * Handles four cells whose solution reads a b / b a, which can be filled either way round. The
	 * first corner the player has filled chooses the swap, the solution switches to the other
	 * arrangement, and resetPieces accepts the cells that now match.
	 */
	public int swapSolution(int matches, int[] exceptions, boolean vertical)
	{
		int numMatches = matches;

		if(getPieceValue(game.solutionBoard[exceptions[0]])==getPieceValue(game.solutionBoard[exceptions[3]]) &&
			getPieceValue(game.solutionBoard[exceptions[1]])==getPieceValue(game.solutionBoard[exceptions[2]]))
		{
			if(game.gameboard[exceptions[0]]>0)
			{
				if(vertical)
				{
					swapPieceValues(exceptions, 0, 1, 2, 3);
				}
				else
				{
					swapPieceValues(exceptions, 0, 2, 1, 3);
				}

				numMatches = resetPieces(exceptions, matches);
			}
			else if(game.gameboard[exceptions[1]]>0)
			{
				if(vertical)
				{
					swapPieceValues(exceptions, 1, 0, 3, 2);
				}
				else
				{
					swapPieceValues(exceptions, 1, 3, 0, 2);
				}

				numMatches = resetPieces(exceptions, matches);
			}
			else if(game.gameboard[exceptions[2]]>0)
			{
				if(vertical)
				{
					swapPieceValues(exceptions, 2, 3, 0, 1);
				}
				else
				{
					swapPieceValues(exceptions, 2, 0, 3, 1);
				}

				numMatches = resetPieces(exceptions, matches);
			}
			else if(game.gameboard[exceptions[3]]>0)
			{
				if(vertical)
				{
					swapPieceValues(exceptions, 3, 2, 1, 0);
				}
				else
				{
					swapPieceValues(exceptions, 3, 1, 2, 0);
				}

				numMatches = resetPieces(exceptions, matches);
			}
		}

		return numMatches;
	}


	/**
	 * Returns true when the board counts as solved, marking pieces on the way. numMatches starts
	 * at 81 and drops for each cell matching the stored solution, and 0 means won. On a partial
	 * board each wrong piece is marked invalid, each correct unchecked one pre-verified, and
	 * unmatched cells are remembered in exceptions.
	 */
	public boolean checkBoard()
	{
		int numMatches = 81;
		int[] exceptions = new int[4];
		int count = 0;
		boolean verticalCheck = true;
		boolean horizontalCheck = true;
		boolean regionCheck = true;
		int sum = 0;

		// A full board is only counted here; its pieces are marked further down.
		if(filledBoard())
		{
			for(int i=0; i<9; i++)
			{
				for(int j=0; j<9;j++)
				{
					if(getPieceValue(game.gameboard[j+(i*9)])==game.solutionBoard[j+(i*9)])
					{
						numMatches--;
					}
				}
			}
		}
		else
		{
			for(int i=0; i<9; i++)
			{
				for(int j=0; j<9; j++)
				{
					if(game.gameboard[j+(i*9)]>0)
					{
						if(getPieceValue(game.gameboard[j+(i*9)])!=game.solutionBoard[j+(i*9)])
						{
							if(isUncheckedPiece(game.gameboard[j+(i*9)]))
							{
								game.gameboard[j+(i*9)]-=UNCHECKED_GAME_PIECE_OFFSET;
							}
							if(!isInvalidPiece(game.gameboard[j+(i*9)]))
							{
								game.gameboard[j+(i*9)]+=INVALID_GAME_PIECE_OFFSET;
							}
							// exceptions is a ring of four slots, filled only on this
							// partial-board pass; with exactly four unmatched cells it holds them
							// in row-major order.
							exceptions[count++]=j+(i*9);
							count = count>3?0:count;
						}
						else
						{
							if(isUncheckedPiece(game.gameboard[j+(i*9)]))
							{
								game.gameboard[j+(i*9)]-=UNCHECKED_GAME_PIECE_OFFSET;
								game.gameboard[j+(i*9)]+=PRE_VERIFIED_GAME_PIECE_OFFSET;
							}
							numMatches--;
						}
					}
					else
					{
						exceptions[count++]=j+(i*9);
						count = count>3?0:count;
					}
				}
			}
		}

		// Four unmatched cells may form a swappable rectangle, whose corners row-major order lists
		// as top-left, top-right, bottom-left, bottom-right. The first test looks for one spanning
		// two regions stacked vertically, the second for two regions side by side.
		if(numMatches==4)
		{
			if(game.getRegion(exceptions[0])==game.getRegion(exceptions[1]) && 
				game.getRegion(exceptions[2])==game.getRegion(exceptions[3]) &&
				game.getRegion(exceptions[0])!=game.getRegion(exceptions[2]))
			{
				if(game.getColumn(exceptions[0])==game.getColumn(exceptions[2]) && 
					game.getColumn(exceptions[1])==game.getColumn(exceptions[3]))
				{
					numMatches = swapSolution(numMatches, exceptions, true);
				}
			}
			else
			{
				if(game.getRegion(exceptions[0])==game.getRegion(exceptions[2]) && 
					game.getRegion(exceptions[1])==game.getRegion(exceptions[3]) &&
					game.getRegion(exceptions[0])!=game.getRegion(exceptions[1]))
				{
					if(game.getRow(exceptions[0])==game.getRow(exceptions[1]) && 
						game.getRow(exceptions[2])==game.getRow(exceptions[3]))
					{

						numMatches = swapSolution(numMatches, exceptions, false);
					}
				}
			}
		}


//See if it was a legitimate solution, such as overlapping boards: each row, column and region
//holds 1..9, which set bits 1..9 of sum (0x3FE)
		if(numMatches!=0 && filledBoard())
		{
			for(int i=0; i<9; i++)
			{
				sum = 0;
				for(int j=0; j<9; j++)
				{
					sum |= 1<<getPieceValue(game.gameboard[j+(i*9)]);
				}
				if(sum!=0x3FE)
				{
					horizontalCheck = false;
					break;
				}
			}

			if(horizontalCheck)
			{
				for(int i=0; i<9; i++)
				{
					sum = 0;
					for(int j=0; j<9; j++)
					{
						sum |= 1<<getPieceValue(game.gameboard[j*9+i]);
					}
					if(sum!=0x3FE)
					{
						verticalCheck = false;
						break;
					}
				}
			}

			if(verticalCheck && horizontalCheck)
			{
				for(int i=0; i<9; i+=3)
				{
					for(int j=0; j<9; j+=3)
					{
						sum = 0;
						for(int k=0; k<3; k++)
						{
							for(int l=0; l<3; l++)
							{
								// k steps across columns and l down rows inside the box whose
								// top-left is column j, row i.
								sum |= 1<<getPieceValue(game.gameboard[j+k+(i+l)*9]);
							}
						}
						if(sum!=0x3FE)
						{
							regionCheck = false;
							break;
						}
					}
				}
			}

			// A valid full grid wins even when it differs from solutionBoard: invalid marks become
			// pre-verified and numMatches is forced to 0; otherwise markBoard marks each piece.
			if(horizontalCheck && verticalCheck && regionCheck)
			{
				for(int i=0; i<81; i++)
				{
					if(isInvalidPiece(game.gameboard[i]))
					{
						game.gameboard[i] -= INVALID_GAME_PIECE_OFFSET;
						game.gameboard[i] += PRE_VERIFIED_GAME_PIECE_OFFSET;
					}
				}
				numMatches = 0;
			}
			else
			{
				markBoard();
			}
		}
		else if(numMatches==0 && filledBoard())
		{
			// A fully matching board may still hold unchecked pieces, which markBoard turns
			// pre-verified.
			markBoard();
		}
		
		// Outside a shown solution, a win loads and plays win.mid through the player field and
		// sets the 10-tick end delay, and a miss replays the check sound; a shown solution sets
		// the delay without sound.
		if(!solvePuzzle)
		{
			checkCount = 0;

			if(numMatches==0)
			{
				stopSound(player1);
				player = loadSound("/win.mid", "audio/midi");
				playSound(player);
				gameOverCount = 10;
			}
			else
			{
				stopSound(player1);
				playSound(player1);
			}
		}
		else
		{
			gameOverCount = 10;
		}

		return (numMatches == 0);
	}

	/**
	 * Marks every filled cell: a mismatch becomes invalid (d+200) and a correct unchecked piece
	 * pre-verified (d+400), while seeds and verified pieces keep their codes.
	 */
	public void markBoard()
	{

		for(int i=0; i<9; i++)
		{
			for(int j=0; j<9; j++)
			{
				if(game.gameboard[j+(i*9)]>0)
				{
					if(getPieceValue(game.gameboard[j+(i*9)])!=game.solutionBoard[j+(i*9)])
					{
						if(isUncheckedPiece(game.gameboard[j+(i*9)]))
						{
							game.gameboard[j+(i*9)]-=UNCHECKED_GAME_PIECE_OFFSET;
						}
						if(!isInvalidPiece(game.gameboard[j+(i*9)]))
						{
							game.gameboard[j+(i*9)]+=INVALID_GAME_PIECE_OFFSET;
						}
					}
					else
					{
						if(isUncheckedPiece(game.gameboard[j+(i*9)]))
						{
							game.gameboard[j+(i*9)]-=UNCHECKED_GAME_PIECE_OFFSET;
							game.gameboard[j+(i*9)]+=PRE_VERIFIED_GAME_PIECE_OFFSET;
						}
					}
				}
			}
		}
	}

	/**
	 * Promotes every pre-verified piece, d+400, to verified, d+300; verified cells can no longer
	 * be edited on the game screen.
	 */
	public void verifyPieces()
	{
		for(int i=0; i<81; i++)
		{
			if(isPreVerifiedPiece(game.gameboard[i]))
			{
				game.gameboard[i] -= PRE_VERIFIED_GAME_PIECE_OFFSET;
				game.gameboard[i] += VERIFIED_GAME_PIECE_OFFSET;
			}
		}
	}

	/**
	 * Range tests exclude both ends: a seed is 101 to 199, and a bare offset such as 100 belongs
	 * to no state.
	 */
	public boolean isSeedPiece(int piece)
	{
		if(piece>SEED_GAME_PIECE_OFFSET && piece<INVALID_GAME_PIECE_OFFSET)
		{
			return true;
		}
		return false;
	}

	public boolean isInvalidPiece(int piece)
	{
		if(piece>INVALID_GAME_PIECE_OFFSET && piece<VERIFIED_GAME_PIECE_OFFSET)
		{
			return true;
		}
		return false;
	}

	public boolean isVerifiedPiece(int piece)
	{
		if(piece>VERIFIED_GAME_PIECE_OFFSET && piece<PRE_VERIFIED_GAME_PIECE_OFFSET)
		{
			return true;
		}
		return false;
	}

	public boolean isPreVerifiedPiece(int piece)
	{
		if(piece>PRE_VERIFIED_GAME_PIECE_OFFSET && piece<UNCHECKED_GAME_PIECE_OFFSET)
		{
			return true;
		}
		return false;
	}

	/**
	 * Anything above 500 counts as unchecked; there is no upper bound.
	 */
	public boolean isUncheckedPiece(int piece)
	{
		if(piece>UNCHECKED_GAME_PIECE_OFFSET)
		{
			return true;
		}
		return false;
	}

	public Image getPieceDisplayImage(int piece)
	{
		if(isSeedPiece(piece))
		{
			return seedNumImage;
		}
		else if(isInvalidPiece(piece))
		{
			return invalidNumImage;
		}
		else if(isVerifiedPiece(piece) || isPreVerifiedPiece(piece))
		{
			return verifiedNumImage;
		}
		else
		{
			return uncheckedNumImage;
		}
	}

	/**
	 * Strips the offset of the first state whose range matches; a value in none of them, including
	 * 0 and plain 1 to 9, falls through to the unchecked case, so 0 gives -500.
	 */
	public int getPieceValue(int piece)
	{
		if(isSeedPiece(piece))
		{
			return piece-SEED_GAME_PIECE_OFFSET;
		}
		else if(isInvalidPiece(piece))
		{
			return piece-INVALID_GAME_PIECE_OFFSET;
		}
		else if(isVerifiedPiece(piece))
		{
			return piece-VERIFIED_GAME_PIECE_OFFSET;
		}
		else if(isPreVerifiedPiece(piece))
		{
			return piece-PRE_VERIFIED_GAME_PIECE_OFFSET;
		}
		else
		{
			return piece-UNCHECKED_GAME_PIECE_OFFSET;
		}
	}

	/**
	 * Fills the background, draws 7-pixel bars at top and bottom and draws the grid; the puzzle
	 * pad uses other bar and grid colours, and null images select the drawn versions.
	 */
	public void drawBoard(Graphics g, Image bgImage, Image borderImage, Image gridImage)
	{
		g.setColor(COLOR_SAND);
		g.fillRect(0,0,pp_canvas_width,pp_canvas_height);

		if(borderImage!=null)
		{
			g.drawImage(borderImage, 0, 0, Graphics.TOP|Graphics.LEFT);
			g.drawImage(borderImage, 0, pp_canvas_height - borderImage.getHeight(), Graphics.TOP|Graphics.LEFT);
		}
		else
		{
			g.setColor(puzzlePad?0xA28C61:0x82583A);
			g.fillRect(0,0,pp_canvas_width,7);
			g.fillRect(0,pp_canvas_height-7,pp_canvas_width,7);
		}
		if(gridImage!=null)
		{
			g.drawImage(gridImage, GRID_X, GRID_Y, Graphics.TOP|Graphics.LEFT);
		}
		else
		{
                    drawGrid(g, puzzlePad?0x796C29:0x5A8C4A, puzzlePad?0x765E08:0x4A6318, GRID_SIZE);
		}
	}

	public void drawGrid(Graphics g, int lgColor, int dkColor, int size)
	{
		g.setColor(lgColor);

		for(int i=0; i<10; i++)
		{
			g.drawLine(GRID_X, GRID_Y+(i*size), GRID_X+(size*9), GRID_Y+(i*size));
			g.drawLine(GRID_X+(i*size), GRID_Y, GRID_X+(i*size), GRID_Y+(size*9));

			if(i==3)
			{
				g.setColor(dkColor);
				g.drawLine(GRID_X, GRID_Y+(i*size)+1, GRID_X+(size*9), GRID_Y+(i*size)+1);
				g.drawLine(GRID_X+(i*size)+1, GRID_Y, GRID_X+(i*size)+1, GRID_Y+(size*9));
				g.setColor(lgColor);
			}
			if(i==6)
			{
				g.setColor(dkColor);
				g.drawLine(GRID_X, GRID_Y+(i*size)+1, GRID_X+(size*9), GRID_Y+(i*size)+1);
				g.drawLine(GRID_X+(i*size)+1, GRID_Y, GRID_X+(i*size)+1, GRID_Y+(size*9));
				g.setColor(lgColor);
			}
		}
	}


	/**
	 * After game.solve every filled cell is made a seed, solvePuzzle switches the screen to
	 * showing a solution, and score drops to 0.
	 */
	public void solveGame()
	{
		game.solve();
		setupSeeds(game.gameboard);
		solvePuzzle = true;
		score = 0;

		repaint();
	}

	public void restartGame() 
	{
		game.restart();
		setupSeeds(game.gameboard);
		initGame();

		repaint();
	}
//Help screen
	public void gotoHelp(int backScreen, String text) 
	{
		// The help screen shows text, and FIRE or the right soft key returns to backScreen.
		HELP_BACK_SCREEN = backScreen;
		helpText = text;
		ppSetScreen(PP_SCREEN_HELP);
	}

	public void initHelp()
	{
		dialogConfig = new DialogConfig(pp_canvas_width, pp_canvas_height-10, COLOR_SAND, dialogBorder, 2, 2, " ", Strings.HELP, MFONT_MENU, 25, 4);
		dialogConfig.item_Offset = 2;
		dialogConfig.show = true;
	}

	public void paintHelp(Graphics g)
	{
		g.setColor(COLOR_SAND);
		g.setClip(0,0,pp_canvas_width,pp_canvas_height);
		g.fillRect(0,0,pp_canvas_width,pp_canvas_height);

		dialog.paint(g, Graphics.TOP|Graphics.LEFT);
		drawSoftKeys(g, SOFT_KEY_NONE, SOFT_KEY_OK);
	}

//Help menu
	public void initHelpMenu()
	{
		menuItems = new MenuItem[2];

		menuItems[HELPMENU_TUTORIAL] = new MenuItem(Strings.TUTORIAL, MFONT_MENU, null, null, null, HELPMENU_TUTORIAL, 1);
		menuItems[HELPMENU_HELP] = new MenuItem(Strings.HELP, MFONT_MENU, null, null, null, HELPMENU_HELP, 1);

		menuConfig = new MenuConfig(pp_canvas_width, pp_canvas_height, COLOR_SAND, menuBorder, 3*10, 0, menuItems, MENU_SELECTOR, null, null);
		loadHeader(0);
		menuConfig.header_Image = HEADER_IMAGE;
		menuConfig.item_Offset = 5;
		menuConfig.rect_Color = COLOR_TEAL;
		menuConfig.rect_Thickness = 2;
		menuConfig.show = true;
		menuConfig.leftSoftKey = leftSoftKey;
		menuConfig.rightSoftKey = rightSoftKey;
	}
	
	public void paintHelpmenu(Graphics g)
	{
		g.setColor(COLOR_SAND);
		g.setClip(0,0,pp_canvas_width,pp_canvas_height);
		g.fillRect(0,0,pp_canvas_width,pp_canvas_height);

		menu.paint(g, Graphics.TOP|Graphics.LEFT);
		drawSoftKeys(g, SOFT_KEY_MENU, SOFT_KEY_OK);
	}

	public void initMainMenu()
	{
		// Each MenuItem's index field, not its slot, is what keyPressed switches on. Play,
		// difficulty and sound hold several values picked with left and right, and the buy label
		// is chosen by iLanguageSelection instead of Strings.
		menuItems = new MenuItem[8];
		menuItems[0] = new MenuItem((Strings.GAME_TYPE[0]+Strings.GAME_TYPE[1]), MFONT_MENU, null, LEFT_END_IMAGE, RIGHT_END_IMAGE, MAINMENU_PLAY_GAME, 2);
		menuItems[0].fireSelect = true;
		menuItems[0].label = Strings.PLAY;
		menuItems[1] = new MenuItem((Strings.DIFFICULTY_LEVEL[0]+Strings.DIFFICULTY_LEVEL[1]+Strings.DIFFICULTY_LEVEL[2]), MFONT_MENU, null, LEFT_END_IMAGE, RIGHT_END_IMAGE, MAINMENU_DIFFICULTY, 3);
		menuItems[1].fireSelect = true;
		menuItems[1].label = Strings.DIFFICULTY;
		menuItems[1].labelPos = 2;
		menuItems[2] = new MenuItem(Strings.PUZZLE_PAD, MFONT_MENU, null, null, null, MAINMENU_PUZZLE_PAD, 1);
		menuItems[3] = new MenuItem((Strings.SOUND[0]+Strings.SOUND[1]), MFONT_MENU, null, LEFT_END_IMAGE, RIGHT_END_IMAGE, MAINMENU_SOUND, 2);
		menuItems[3].fireSelect = true;
		menuItems[3].label = Strings.SOUND_OPTION;
		menuItems[3].labelPos = 2;
		menuItems[3].value_Index = sound;
		menuItems[4] = new MenuItem(Strings.TUTORIAL_HELP, MFONT_MENU, null, null, null, MAINMENU_HELP, 1);

		menuItems[5] = new MenuItem(Strings.ABOUT, MFONT_MENU, null, null, null, MAINMENU_ABOUT, 1);

                if (iLanguageSelection == 0)
                {
                    menuItems[6] = new MenuItem( "Buy Game", MFONT_MENU, null, null, null, MAINMENU_BUYGAME, 1);
                }
                else
                {
                    menuItems[6] = new MenuItem( "Achetez Le Jeu", MFONT_MENU, null, null, null, MAINMENU_BUYGAME, 1);
                }
		menuItems[7] = new MenuItem(Strings.EXIT, MFONT_MENU, null, null, null, MAINMENU_EXIT, 1);

		// Five of the eight items are visible at a time.
		menuConfig = new MenuConfig(pp_canvas_width, pp_canvas_height, COLOR_SAND, menuBorder, 10, MFONT_MENU.getHeight()+2, menuItems, MENU_SELECTOR, null, null);
		menuConfig.numItemsVisible = 5;
		menuConfig.item_Offset = 5;

		loadHeader(0);
		menuConfig.header_Image = HEADER_IMAGE;
		menuConfig.rect_Color = COLOR_TEAL;
		menuConfig.rect_Thickness = 2;
		menuConfig.show = true;
		menuConfig.leftSoftKey = leftSoftKey;
		menuConfig.rightSoftKey = rightSoftKey;
		menuConfig.bkColor = COLOR_SAND;
	}

	/**
	 * Difficulty and sound show no OK key, since they change with left and right and FIRE does
	 * nothing on them.
	 */
	public void paintMainmenu(Graphics g)
	{
		g.setColor(COLOR_SAND);
		g.setClip(0,0,pp_canvas_width,pp_canvas_height);
		g.fillRect(0,0,pp_canvas_width,pp_canvas_height);

		menu.paint(g, Graphics.TOP|Graphics.LEFT);

		if(exitGame || buyGame)
		{
			washOut(g);
		}

		if(!ppVisibleMESSAGE)
		{
			if(selectedItem!=null)
			{
				if(selectedItem.index==MAINMENU_DIFFICULTY || selectedItem.index==MAINMENU_SOUND)
				{
					drawSoftKeys(g, SOFT_KEY_NONE, SOFT_KEY_NONE);
				}
				else
				{
					drawSoftKeys(g, SOFT_KEY_NONE, SOFT_KEY_OK);
				}
			}
			else
			{
				drawSoftKeys(g, SOFT_KEY_NONE, SOFT_KEY_OK);
			}
		}
	}

	/**
	 * One intro frame, which re-arms itself. With END_X and mPosX at their initial 0, each shown
	 * frame lowers mPosX by MSTEP: 0, -5, ... -65. While END_X - mPosX stays below HALF_WIDTH (64)
	 * the timer is re-armed and ppMIDlet.loadApp is called; once it reaches 64 the language picker
	 * is raised and no further frame is scheduled. While the canvas is not shown mPosX stays put
	 * and the frame repeats.
	 */
	public void animateMForma()
	{
            if (mPosX >= END_X || (END_X - mPosX) < HALF_WIDTH)
            {
                if (isShown())
                {
                    repaint();
                    mPosX -= MSTEP;
                }
            if (mPosX < END_X && (END_X - mPosX) >= HALF_WIDTH)
            {
                repaint();
                bShowLanguage = true;
            }
            else
            {
                startAnimationTimer(PP_SCREEN_MFORMA, MFRAMERATE, false);
                ppMIDlet.loadApp();
            }
        }
	}
//Pause menu
	public void initPauseMenu()
	{
		// The last item leads back to the pad menu while a pad puzzle is played, otherwise to the
		// main menu.
		menuItems = new MenuItem[6];
		menuItems[0] = new MenuItem(Strings.RESUME, MFONT_MENU, null, null, null, PAUSEMENU_RESUME, 1);
		menuItems[1] = new MenuItem(Strings.CHECK, MFONT_MENU, null, null, null, PAUSEMENU_CHECK, 1);
		menuItems[2] = new MenuItem(Strings.HELP, MFONT_MENU, null, null, null, PAUSEMENU_HELP, 1);
		menuItems[3] = new MenuItem((Strings.SOUND_OPTION+Strings.SOUND[0]+Strings.SOUND_OPTION+Strings.SOUND[1]), MFONT_MENU, MFONT_MENU, LEFT_END_IMAGE, RIGHT_END_IMAGE, PAUSEMENU_SOUND, 2);
		menuItems[3].value_Index = sound;
		menuItems[3].fireSelect = true;
		menuItems[4] = new MenuItem(Strings.ENDGAME, MFONT_MENU, null, null, null, PAUSEMENU_ENDGAME, 1);

		if(puzzlePad)
		{
			menuItems[5] = new MenuItem(Strings.PUZZLE_PAD_MENU, MFONT_MENU, null, null, null, PAUSEMENU_PUZZLEPADMENU, 1);
		}
		else
		{
			menuItems[5] = new MenuItem(Strings.MAINMENU, MFONT_MENU, null, null, null, PAUSEMENU_MAINMENU, 1);
		}

		menuConfig = new MenuConfig(15, 15, (pp_canvas_width/4*3)+5, (pp_canvas_height/4*3)+2, COLOR_GRAY, menuBorder, 0, 0, menuItems, null, Strings.PAUSE_TITLE, MFONT_MENU);
		menuConfig.item_Offset = 5;
		menuConfig.rect_Color = COLOR_TEAL;
		menuConfig.rect_Thickness = 2;
		menuConfig.show = true;
		menuConfig.leftSoftKey = leftSoftKey;
		menuConfig.rightSoftKey = rightSoftKey;

	}
	
	public void paintPause(Graphics g)
	{
		washOut(g);
		menu.paint(g, Graphics.TOP|Graphics.LEFT);
		if(selectedItem!=null)
		{
			if(selectedItem.index==PAUSEMENU_SOUND)
			{
				drawSoftKeys(g, SOFT_KEY_NONE, SOFT_KEY_NONE);
			}
			else
			{
				drawSoftKeys(g, SOFT_KEY_NONE, SOFT_KEY_OK);
			}
		}
		else
		{
			drawSoftKeys(g, SOFT_KEY_NONE, SOFT_KEY_OK);
		}
	}


	/**
	 * Records the target and the number of 1000 ms ticks to wait, then opens the progress screen.
	 */
	public void showProgress(int screen, int delay, String text)
	{
		gotoScreen = screen;
		delayCount = delay;
		displayMessage = text;
		ppSetScreen(PP_SCREEN_PROGRESS);
	}

	public void initPuzzlePad()
	{
		showTips = false;
		focus = false;
		cursorX = 4;
		cursorY = 4;
		gameOver = false;
		moveCount = 1;
		allFilled = false;
		selectionIndex = 0;
		selectionIndexEnd = 9;
		solvePuzzle = false;
	}

	/**
	 * Draws like paintGame but from puzzleBoard, always with a cursor, and with the candidate in
	 * the seed style.
	 */
	public void paintPuzzlePad(Graphics g)
	{
		int boardY = GRID_Y;

		g.setColor(COLOR_SAND);
		g.setClip(0,0,pp_canvas_width,pp_canvas_height);
		g.fillRect(0,0,pp_canvas_width,pp_canvas_height);

		drawBoard(g, null, null, null);

		drawNumbers(g, null, null, puzzleBoard, boardY);
		g.setClip(0,0,pp_canvas_width,pp_canvas_height);

		if(focus)
		{
			g.setClip(SLOT_OFFSET+cursorX*BOARD_TILE_WIDTH, boardY+1+cursorY*BOARD_TILE_HEIGHT, BOARD_TILE_WIDTH, BOARD_TILE_HEIGHT+1);
			drawBoard(g, null, null, null);
			if(selections[selectionIndex]!=0)
			{
				g.drawImage(seedNumImage, (SLOT_OFFSET+1)+cursorX*BOARD_TILE_WIDTH-((selections[selectionIndex]-1)*NUMBER_WIDTH), boardY+1+cursorY*BOARD_TILE_HEIGHT, Graphics.LEFT | Graphics.TOP);
			}
			g.setClip(0,0,pp_canvas_width,pp_canvas_height);
		}

		int pointerX = SLOT_OFFSET+cursorX*BOARD_TILE_WIDTH;
		int pointerY = boardY+cursorY*BOARD_TILE_HEIGHT;

		if(blinkCursor)
		{
			g.setColor(0x6196F6);
		}
		else
		{
			g.setColor(focus?0x42DB05:0x0533B5);
		}

		g.drawRect(pointerX, pointerY, BOARD_TILE_WIDTH-1, BOARD_TILE_HEIGHT-1);

		if(!ppVisibleMESSAGE && !solvePuzzle)
		{
			drawSoftKeys(g, SOFT_KEY_MENU, SOFT_KEY_SELECT);
		}
		else
		{
			drawSoftKeys(g, SOFT_KEY_NONE, SOFT_KEY_OK);
		}
	}

	/**
	 * Like findUnusedNumbers on easy, but over puzzleBoard and at every difficulty: digits placed
	 * as seed or verified in the cursor's row or column are left out, and the highlight starts at
	 * the first entry.
	 */
	public void findQaulifyNumbers()
	{
		boolean foundit = false;
		int index = 0;

		for(int j=1; j<10; j++)
		{
			foundit = false;

			for(int i=0; i<9; i++)
			{
				if((puzzleBoard[i+(cursorY*9)]==j+SEED_GAME_PIECE_OFFSET) || (puzzleBoard[i+(cursorY*9)]==j+VERIFIED_GAME_PIECE_OFFSET))
				{
					foundit = true;
					break;
				}
			}

			if(!foundit)
			{					
				for(int i=0; i<9; i++)
				{
					if((puzzleBoard[cursorX+(i*9)]==j+SEED_GAME_PIECE_OFFSET) || (puzzleBoard[cursorX+(i*9)]==j+VERIFIED_GAME_PIECE_OFFSET))
					{
						foundit = true;
						break;
					}
				}
			}

			if(!foundit)
			{
				selections[index] = j;
				index++;
			}
		}

		selections[index] = 0;
		selectionIndexEnd = index;
		selectionIndex = 0;

		for(int i=0; i<selectionIndexEnd; i++)
		{
			if(puzzleBoard[cursorX+(cursorY*9)]==selections[i]+INVALID_GAME_PIECE_OFFSET || puzzleBoard[cursorX+(cursorY*9)]==selections[i]+UNCHECKED_GAME_PIECE_OFFSET)
			{
				selectionIndex = i;
				break;
			}
		}

	}

	/**
	 * Replaces the editor's board with the found solution, all as seeds, and sets solvePuzzle so
	 * the picker cannot open until FIRE returns to the pad menu.
	 */
	public void showSolved()
	{
		System.arraycopy(puzzleSolutionBoard, 0, puzzleBoard, 0, 81);
		setupSeeds(puzzleBoard);
		solvePuzzle = true;

		repaint();
	}


	/**
	 * Checks that the editor's seeds have a solution: they are turned back into plain digits (105
	 * becomes 5) for Game.solveExternal. On success the solution is kept and the puzzle stored as
	 * solved; game is null again either way, so callers start the game afterwards.
	 */
	public boolean solvePuzzle()
	{
		boolean solve = false;
		int[] tempBoard = new int[81];//copy of the puzzle board with the seed offsets removed
		System.arraycopy(puzzleBoard, 0, tempBoard, 0, 81);

		for(int i=0; i<81; i++)
		{
			if(tempBoard[i]>0)
			{
				tempBoard[i] -= SEED_GAME_PIECE_OFFSET;
			}
		}

		game = new Game(false);
		solve = game.solveExternal(tempBoard);

		if(solve)
		{
			puzzleSolved = true;
			System.arraycopy(game.solutionBoard, 0, puzzleSolutionBoard, 0, 81);
			ppMIDlet.storeGameboardData(Strings.PUZZLEBOARD, puzzleBoard, game.solutionBoard, PUZZLE_SOLVED, 0, difficulty);
		}
		game = null;
		return solve;
	}

	/**
	 * Counts filled cells of any state.
	 */
	public int countSeeds(int[] board)
	{
		int count=0;

		for(int i=0; i<81; i++)
		{
			if(board[i]>0)
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Empties puzzleBoard only; the stored copy changes when a caller stores it.
	 */
	public void clearPuzzle()
	{
		for(int i=0; i<81; i++)
		{
			puzzleBoard[i] = 0;
		}
	}

	/**
	 * Clears the cells of puzzleBoard above 109, leaving seeds and empty cells.
	 */
	public void cleanBoard(int[] board)
	{
		for(int i=0; i<81; i++)
		{
			if(puzzleBoard[i]>SEED_GAME_PIECE_OFFSET+9)
			{
				puzzleBoard[i] = 0;
			}
		}
	}

	/**
	 * True when no cell of puzzleBoard is above 109, so it holds only seeds and empty cells.
	 */
	public boolean isCleanBoard(int[] board)
	{
		for(int i=0; i<81; i++)
		{
			if(puzzleBoard[i]>SEED_GAME_PIECE_OFFSET+9)
			{
				return false;
			}
		}
		return true;
	}

//Puzzle Pad Menu
	public void initPuzzlePadMenu()
	{
		menuItems = new MenuItem[3];
		menuItems[PUZZLEPADMENU_CREATE] = new MenuItem(Strings.CREATE_PUZZLE, MFONT_MENU, null, null, null, PUZZLEPADMENU_CREATE, 1);
		menuItems[PUZZLEPADMENU_PLAY] = new MenuItem(Strings.PLAY_PUZZLE, MFONT_MENU, null, null, null, PUZZLEPADMENU_PLAY, 1);
		menuItems[PUZZLEPADMENU_EDIT] = new MenuItem(Strings.EDIT_PUZZLE, MFONT_MENU, null, null, null, PUZZLEPADMENU_EDIT, 1);

		menuConfig = new MenuConfig(pp_canvas_width, pp_canvas_height, COLOR_SAND, menuBorder, 3*10, 0, menuItems, MENU_SELECTOR, null, null);
		loadHeader(0);
		menuConfig.header_Image = HEADER_IMAGE;
		menuConfig.item_Offset = 5;
		menuConfig.rect_Color = COLOR_TEAL;
		menuConfig.rect_Thickness = 2;
		menuConfig.show = true;
		menuConfig.leftSoftKey = leftSoftKey;
		menuConfig.rightSoftKey = rightSoftKey;
	}

	public void paintPuzzlepadMenu(Graphics g)
	{
		g.setColor(COLOR_SAND);
		g.setClip(0,0,pp_canvas_width,pp_canvas_height);
		g.fillRect(0,0,pp_canvas_width,pp_canvas_height);

		menu.paint(g, Graphics.TOP|Graphics.LEFT);
		if(playOption)
		{
			drawSoftKeys(g, SOFT_KEY_NONE, SOFT_KEY_OK);
		}
		else
		{
			drawSoftKeys(g, SOFT_KEY_MENU, SOFT_KEY_OK);
		}
	}

//Puzzle Pad Pause menu
	public void initPuzzlePadPauseMenu()
	{
		menuItems = new MenuItem[6];
		menuItems[0] = new MenuItem(Strings.RESUME_EDIT, MFONT_MENU, null, null, null, PUZZLEPAD_PAUSEMENU_RESUME, 1);
		menuItems[1] = new MenuItem(Strings.HELP, MFONT_MENU, null, null, null, PUZZLEPAD_PAUSEMENU_HELP, 1);
		menuItems[2] = new MenuItem(Strings.PLAY_PUZZLE, MFONT_MENU, null, null, null, PUZZLEPAD_PAUSEMENU_PLAY, 1);
		menuItems[3] = new MenuItem(Strings.RESTART, MFONT_MENU, null, null, null, PUZZLEPAD_PAUSEMENU_RESTART, 1);
		menuItems[4] = new MenuItem(Strings.SOLVE, MFONT_MENU, null, null, null, PUZZLEPAD_PAUSEMENU_SOLVE, 1);
		menuItems[5] = new MenuItem(Strings.PUZZLE_PAD_MENU, MFONT_MENU, null, null, null, PUZZLEPAD_PAUSEMENU_PUZZLEPAD_MENU, 1);

		menuConfig = new MenuConfig(15, 15, (pp_canvas_width/4*3), (pp_canvas_height/4*3), COLOR_GRAY, menuBorder, 0, 0, menuItems, null, Strings.PAUSE_TITLE, MFONT_MENU);
		menuConfig.item_Offset = 5;
		menuConfig.rect_Color = COLOR_TEAL;
		menuConfig.rect_Thickness = 2;
		menuConfig.show = true;
		menuConfig.leftSoftKey = leftSoftKey;
		menuConfig.rightSoftKey = rightSoftKey;
	}

	public void paintPuzzlePadPause(Graphics g)
	{
		washOut(g);
		menu.paint(g, Graphics.TOP|Graphics.LEFT);
		drawSoftKeys(g, SOFT_KEY_NONE, SOFT_KEY_OK);
	}

//Top Scores
	public void initTopScores()
	{
		// menuHeight is three font heights plus 9. numTopScores is how many lines of font height
		// plus 1 fit between header, title and menu, minus one: with a 10-pixel font and a
		// 30-pixel header, (160 - 39 - 30 - 12) / 11 - 1 = 6.
		menuItems = new MenuItem[2];

		menuItems[0] = new MenuItem(Strings.PLAY_AGAIN, MFONT_MENU, null, null, null, TOPSCORES_PLAYAGAIN, 1);
		menuItems[1] = new MenuItem(Strings.MAINMENU, MFONT_MENU, null, null, null, TOPSCORES_MAINMENU, 1);
		menuHeight = (MFONT_MENU.getHeight()*3)+9;

		menuConfig = new MenuConfig(0, pp_canvas_height-menuHeight, pp_canvas_width, pp_canvas_height-menuHeight, -1, menuBorder, 25, 2, menuItems, null, null, MFONT_MENU);
		menuConfig.item_Offset = 3;
		menuConfig.rect_Color = COLOR_TEAL;
		menuConfig.rect_Thickness = 2;
		menuConfig.show = true;

		loadHeader(0);

		numTopScores = (pp_canvas_height-menuHeight-HEADER_IMAGE.getHeight()-MFONT_MENU.getHeight()-2)/(MFONT_MENU.getHeight()+1)-1;
	}

	public void paintTopscores(Graphics g)
	{
		g.setColor(COLOR_SAND);
		g.setClip(0,0,pp_canvas_width,pp_canvas_height);
		g.fillRect(0,0,pp_canvas_width,pp_canvas_height);

		int yPos = 0;

		g.drawImage(HEADER_IMAGE, pp_canvas_width/2-HEADER_IMAGE.getWidth()/2, 0, Graphics.TOP|Graphics.LEFT);
		yPos+=HEADER_IMAGE.getHeight();

		MFONT_MENU.drawString(g, Strings.GAME_SUMMARY, pp_canvas_width/2-(MFONT_MENU.stringWidth(Strings.GAME_SUMMARY)/2), yPos, Graphics.TOP|Graphics.LEFT);
		// The title is drawn a second time one pixel to the right to thicken it.
		MFONT_MENU.drawString(g, Strings.GAME_SUMMARY, pp_canvas_width/2-(MFONT_MENU.stringWidth(Strings.GAME_SUMMARY)/2)+1, yPos, Graphics.TOP|Graphics.LEFT);

		yPos+=MFONT_MENU.getHeight()+2;

		MFONT_MENU.drawString(g, gameSummary, 5, yPos+2, pp_canvas_height-menuHeight, Graphics.TOP|Graphics.LEFT);

		menu.paint(g, Graphics.TOP|Graphics.LEFT);

		drawSoftKeys(g, SOFT_KEY_NONE, SOFT_KEY_OK);
	}
//Tutorial
	public void gotoTutorial(int backScreen) 
	{
		chapterIndex = 0;
		lastChapterIndex = -1;
		TUTORIAL_BACK_SCREEN = backScreen;
		ppSetScreen(PP_SCREEN_TUTORIAL);
	}

	public void initTutorial()
	{
		dialogConfig = new DialogConfig(pp_canvas_width, pp_canvas_height-10, COLOR_SAND, dialogBorder, 5, 0, Strings.TUTORIAL_CHAPTER_1+"\n\n"+Strings.PRESS_NEXT+"\n", Strings.TUTORIAL, MFONT_MENU, 25, 4);
		dialogConfig.item_Offset = 2;
		dialogConfig.show = true;
	}

	/**
	 * Chapters 0 to 2 end with the press-next prompt; chapter 3 has none, and its OK key starts a
	 * game.
	 */
	public void changeChapter(int index)
	{
		switch(index)
		{
			case 0:
					dialog.setText(insertBreaks(Strings.TUTORIAL_CHAPTER_1)+Strings.PRESS_NEXT+"\n\n");
				break;

			case 1:
					dialog.setText(insertBreaks(Strings.TUTORIAL_CHAPTER_2)+Strings.PRESS_NEXT+"\n\n");
				break;

			case 2:
					dialog.setText(insertBreaks(Strings.TUTORIAL_CHAPTER_3)+Strings.PRESS_NEXT+"\n\n");
				break;

			case 3:
					dialog.setText(insertBreaks(Strings.TUTORIAL_CHAPTER_4));
				break;

			default:
				break;
		}

		dialog.resetTextPos();
		repaint();
	}

	/**
	 * Puts a blank line between sentences and ends with one.
	 */
	public String insertBreaks(String text)
	{
		return (insertString(text, ".", "\n\n", true)+"\n\n");
	}

	/**
	 * Cuts text after each match and puts insertString before every piece but the first when
	 * skipFirst is set; text after the last match is dropped. With ".": "A. B. C" becomes "A."
	 * then "\n\n B.", and " C" is lost. nextIndex+1 keeps one character of the match, which fits
	 * the one-character "." used by insertBreaks.
	 */
	public String insertString(String text, String searchString, String insertString, boolean skipFirst)
	{
		String tempText = "";
		String newText = "";
		int currentIndex = 0;
		int nextIndex = 0;

		while(nextIndex>=0)
		{
			nextIndex = text.indexOf(searchString, currentIndex);

			if(nextIndex>=0)
			{
				tempText = text.substring(currentIndex, nextIndex+1);
				currentIndex = nextIndex + 1;
				newText += (skipFirst?"":insertString)+tempText;
				skipFirst = false;
			}
		}
		return newText;
	}

	/**
	 * The last chapter shows OK in place of NEXT.
	 */
	public void paintTutorial(Graphics g)
	{
		g.setColor(COLOR_SAND);
		g.setClip(0,0,pp_canvas_width,pp_canvas_height);
		g.fillRect(0,0,pp_canvas_width,pp_canvas_height);

		dialog.paint(g, Graphics.TOP|Graphics.LEFT);
		if(chapterIndex==3)
		{
			drawSoftKeys(g, SOFT_KEY_BACK, SOFT_KEY_OK);
		}
		else
		{
			drawSoftKeys(g, SOFT_KEY_BACK, SOFT_KEY_NEXT);
		}
	}
}
