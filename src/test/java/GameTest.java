/*
 * Plays the MIDlet through Phone by pressing keys on its canvas: starting a game, placing and
 * erasing pieces with the picker, checking pieces, winning, resuming a left game and using the
 * pause menu. A board cell holds a digit plus an offset for its state (seed, unchecked, invalid or
 * verified). Some tests store a game built on Phone.GRID, so the solution is known.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameTest
{
	static int solution(int cell)
	{
		return Phone.GRID.charAt(cell) - '0';
	}

	/**
	 * Gives a digit other than the solution: 9 becomes 1, and any other digit d becomes d+1.
	 */
	static int wrong(int cell)
	{
		return solution(cell) % 9 + 1;
	}

	/**
	 * Expects an empty cell; on a full board it runs past index 80 and throws.
	 */
	static int firstEmpty(int[] board)
	{
		int cell = 0;
		while (board[cell] != 0)
		{
			cell++;
		}
		return cell;
	}

	@Test
	public void newGameShowsAPuzzleWhoseCellsArePlacedAndErasedWithThePicker() throws Exception
	{
		Phone phone = Phone.start().toMainMenu(false);
		phone.choose(SudokuGardenMIDletCanvas.MAINMENU_PLAY_GAME);
		assertEquals(SudokuGardenMIDletCanvas.PP_SCREEN_PROGRESS, phone.screen());
		assertEquals(Strings.GAME_TIP_EASY + "\n", phone.toGame());

		int[] board = phone.board();
		int[] solution = phone.canvas.game.solutionBoard;
		int seeds = 0;
		for (int i = 0; i < 81; i++)
		{
			if (board[i] != 0)
			{
				assertEquals(solution[i] + Phone.SEED, board[i]);
				seeds++;
			}
		}
		assertTrue(seeds >= 17 && seeds < 81);

		// Five LEFTs and five UPs end on column 8, row 8, which a run of LEFT presses can reach
		// only by wrapping from column 0 to 8.
		phone.press(Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.UP);
		assertEquals(8, phone.get("cursorX"));
		assertEquals(8, phone.get("cursorY"));

		int cell = firstEmpty(board);
		phone.moveTo(cell);
		phone.pick(solution[cell]);
		assertEquals(solution[cell] + Phone.UNCHECKED, board[cell]);
		// The board part of the stored record, before its first "=", must already match the board,
		// so each placement and each erase is saved at once.
		assertTrue(Phone.record(Strings.GAMEBOARD).startsWith(Phone.gameRecord(board, "", 0).split("=")[0]));
		phone.pick(0);
		assertEquals(0, board[cell]);
		assertTrue(Phone.record(Strings.GAMEBOARD).startsWith(Phone.gameRecord(board, "", 0).split("=")[0]));
	}

	@Test
	public void checkMarksWrongPiecesInvalidAndRightOnesVerified() throws Exception
	{
		Phone phone = Phone.start().toMainMenu(false);
		int[] stored = Phone.seeds();
		// Cell 0 gets the right digit and cell 1 a wrong one, both unchecked; cells 2 and 3 are
		// emptied for later.
		stored[0] = solution(0) + Phone.UNCHECKED;
		stored[1] = wrong(1) + Phone.UNCHECKED;
		stored[2] = 0;
		stored[3] = 0;
		phone.play(stored, Phone.GRID, SudokuGardenMIDletCanvas.DIFFICULTY_MEDIUM);
		int[] board = phone.board();

		// KEY_1 marks the wrong piece invalid at once, but the right piece turns verified only
		// later, so the test polls for it.
		phone.press(Phone.KEY_1);
		assertEquals(wrong(1) + Phone.INVALID, board[1]);
		phone.waitFor("verified piece", () -> board[0] == solution(0) + Phone.VERIFIED);

		// Pieces are written straight into the board array, so that both the pause menu's check
		// and FIRE on the game screen are shown to mark them.
		board[2] = wrong(2) + Phone.UNCHECKED;
		phone.press(Phone.F2);
		phone.choose(SudokuGardenMIDletCanvas.PAUSEMENU_CHECK);
		assertEquals(SudokuGardenMIDletCanvas.PP_SCREEN_GAME, phone.screen());
		assertEquals(wrong(2) + Phone.INVALID, board[2]);

		board[3] = wrong(3) + Phone.UNCHECKED;
		phone.press(Phone.FIRE);
		assertEquals(wrong(3) + Phone.INVALID, board[3]);
		assertFalse(phone.canvas.gameOver);
	}

	@Test
	public void aCorrectlyFilledBoardWinsAndIsStoredFinished() throws Exception
	{
		Phone phone = Phone.start().toMainMenu(false);
		int[] stored = Phone.seeds();
		// Only cell 80 is left empty, so placing its solution fills the board and KEY_3 then ends
		// the game.
		stored[80] = 0;
		phone.play(stored, Phone.GRID, SudokuGardenMIDletCanvas.DIFFICULTY_MEDIUM);
		phone.moveTo(80);
		phone.pick(solution(80));
		phone.press(Phone.KEY_3);
		assertTrue(phone.canvas.gameOver);

		phone.waitForScreen(SudokuGardenMIDletCanvas.PP_SCREEN_TOPSCORES);
		assertEquals(Strings.YOU + " " + Strings.WON + "!\n", phone.canvas.gameSummary_Text);
		// A finished game is stored with 99999 as its first cell, the same as after the pause menu
		// ends a game.
		assertTrue(Phone.record(Strings.GAMEBOARD).startsWith("99999;"));

		phone.choose(SudokuGardenMIDletCanvas.TOPSCORES_PLAYAGAIN);
		assertEquals(SudokuGardenMIDletCanvas.PP_SCREEN_PROGRESS, phone.screen());
		phone.toGame();
		assertFalse(phone.canvas.gameOver);
	}

	@Test
	public void aLeftGameIsResumedAlsoAfterTheMidletIsCreatedAgain() throws Exception
	{
		Phone phone = Phone.start().toMainMenu(false);
		phone.play();
		int cell = firstEmpty(phone.board());
		phone.moveTo(cell);
		phone.pick(phone.canvas.game.solutionBoard[cell]);
		int[] board = phone.board().clone();

		phone.press(Phone.F2);
		phone.choose(SudokuGardenMIDletCanvas.PAUSEMENU_MAINMENU);
		phone.waitForScreen(SudokuGardenMIDletCanvas.PP_SCREEN_MAINMENU);
		// A stored game resumes with the Continue message and its board unchanged, both in the
		// running MIDlet and after the MIDlet is created again on the same record stores.
		assertEquals("\n" + Strings.CONTINUE + "\n", phone.play());
		assertArrayEquals(board, phone.board());

		phone.restart().toMainMenu(false);
		assertEquals("\n" + Strings.CONTINUE + "\n", phone.play());
		assertArrayEquals(board, phone.board());
	}

	@Test
	public void pauseMenuResumesHelpsSetsSoundAndEndsTheGameWithItsSolution() throws Exception
	{
		Phone phone = Phone.start().toMainMenu(false);
		phone.play();
		phone.press(Phone.F2);
		assertEquals(SudokuGardenMIDletCanvas.PP_SCREEN_PAUSEMENU, phone.screen());
		phone.choose(SudokuGardenMIDletCanvas.PAUSEMENU_RESUME);
		assertEquals(SudokuGardenMIDletCanvas.PP_SCREEN_GAME, phone.screen());

		// KEY_0 opens the pause menu too, since choose then finds HELP in it.
		phone.press(Phone.KEY_0);
		phone.choose(SudokuGardenMIDletCanvas.PAUSEMENU_HELP);
		assertEquals(SudokuGardenMIDletCanvas.PP_SCREEN_HELP, phone.screen());
		phone.press(Phone.F1);
		assertEquals(SudokuGardenMIDletCanvas.PP_SCREEN_PAUSEMENU, phone.screen());

		// The value that RIGHT changes reaches the userdata record at once.
		phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.RIGHT);
		assertEquals("1;0;0;0;0", Phone.record("userdata"));

		// Ending the game asks first: F2 closes the message and keeps the game, while F1 ends it
		// and shows the solution as seeds. The next F1 starts a new game and stores the ended one
		// as finished.
		phone.choose(SudokuGardenMIDletCanvas.PAUSEMENU_ENDGAME);
		assertTrue(phone.message());
		phone.press(Phone.F2);
		assertFalse(phone.message());
		phone.choose(SudokuGardenMIDletCanvas.PAUSEMENU_ENDGAME);
		phone.press(Phone.F1);
		assertEquals(SudokuGardenMIDletCanvas.PP_SCREEN_GAME, phone.screen());
		int[] solution = phone.canvas.game.solutionBoard;
		for (int i = 0; i < 81; i++)
		{
			assertEquals(solution[i] + Phone.SEED, phone.board()[i]);
		}
		phone.press(Phone.F1);
		phone.waitForScreen(SudokuGardenMIDletCanvas.PP_SCREEN_PROGRESS);
		assertTrue(Phone.record(Strings.GAMEBOARD).startsWith("99999;"));
		phone.toGame();

		phone.press(Phone.F2);
		phone.choose(SudokuGardenMIDletCanvas.PAUSEMENU_MAINMENU);
		assertEquals(SudokuGardenMIDletCanvas.PP_SCREEN_MAINMENU, phone.screen());
	}
}
