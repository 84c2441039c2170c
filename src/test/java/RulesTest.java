/*
 * Sets boards straight into the running game and presses keys to show how checking marks cells,
 * when the hard level checks at all, which digits the easy picker offers, and when a stored game
 * is not resumed. Cell values carry offsets: a digit plus SEED, VERIFIED, UNCHECKED or INVALID.
 * KEY_1 starts a check.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules that checking, the picker and the stored game rest on, through the running canvas.
 */
public class RulesTest
{
	/**
	 * True when the value lies strictly between the VERIFIED and UNCHECKED offsets, which these
	 * tests read as a verified digit.
	 */
	static boolean verified(int piece)
	{
		return piece > Phone.VERIFIED && piece < Phone.UNCHECKED;
	}

	/**
	 * Turns the 81 characters of GRID into digits.
	 */
	static int[] grid()
	{
		int[] grid = new int[81];
		for (int i = 0; i < 81; i++)
		{
			grid[i] = Phone.GRID.charAt(i) - '0';
		}
		return grid;
	}

	@Test
	public void checkBoardMarksAWrongFullBoardTurnsTheSwapRectangleAndAcceptsAnotherFillingByItsSums() throws Exception
	{
		Phone phone = Phone.start().toMainMenu(false);
		int[] stored = Phone.seeds();
		// Cells 0 and 1 get two wrong unchecked digits; the check marks both INVALID and the game
		// goes on.
		stored[0] = 5 + Phone.UNCHECKED;
		stored[1] = 2 + Phone.UNCHECKED;
		phone.play(stored, Phone.GRID, SudokuGardenMIDletCanvas.DIFFICULTY_MEDIUM);
		int[] board = phone.board();
		phone.press(Phone.KEY_1);
		assertEquals(5 + Phone.INVALID, board[0]);
		assertEquals(2 + Phone.INVALID, board[1]);
		assertFalse(phone.canvas.gameOver);

		// cells 6, 7 / 69, 70 hold 1, 9 / 9, 1: three of them get the other filling
		int[] partial = Phone.seeds();
		partial[6] = 9 + Phone.UNCHECKED;
		partial[7] = 1 + Phone.UNCHECKED;
		partial[69] = 1 + Phone.UNCHECKED;
		// With cell 70 empty, the three filled corners are accepted and the solution is switched,
		// so cell 70 must now be 9.
		partial[70] = 0;
		// Writing into the live board array skips the picker and its checks.
		System.arraycopy(partial, 0, board, 0, 81);
		phone.press(Phone.KEY_1);
		assertTrue(verified(board[6]) && verified(board[7]) && verified(board[69]));
		assertEquals(9, phone.canvas.game.solutionBoard[70]);
		assertFalse(phone.canvas.gameOver);

		// cells 32, 33 / 41, 42 hold 4, 6 / 6, 4: all of them get the other filling
		int[] full = Phone.seeds();
		full[32] = 6 + Phone.UNCHECKED;
		full[33] = 4 + Phone.UNCHECKED;
		full[41] = 4 + Phone.UNCHECKED;
		full[42] = 6 + Phone.UNCHECKED;
		System.arraycopy(full, 0, board, 0, 81);
		// Putting GRID back as the solution means the full other filling can only be accepted by
		// its sums.
		System.arraycopy(grid(), 0, phone.canvas.game.solutionBoard, 0, 81);
		phone.press(Phone.KEY_1);
		assertTrue(phone.canvas.gameOver);
	}

	@Test
	public void hardChecksOnlyOnceEveryCellIsFilled() throws Exception
	{
		Phone phone = Phone.start().toMainMenu(false);
		int[] stored = Phone.seeds();
		stored[79] = GameTest.wrong(79) + Phone.UNCHECKED;
		stored[80] = 0;
		phone.play(stored, Phone.GRID, SudokuGardenMIDletCanvas.DIFFICULTY_HARD);
		int[] board = phone.board();
		// The board still has an empty cell, so on hard nothing is checked and cell 79 stays
		// unchecked.
		phone.press(Phone.KEY_1, Phone.KEY_3, Phone.FIRE);
		assertEquals(GameTest.wrong(79) + Phone.UNCHECKED, board[79]);

		phone.moveTo(80);
		phone.pick(GameTest.solution(80));
		phone.press(Phone.KEY_1);
		// Once cell 80 is filled, the check runs: the wrong cell 79 turns INVALID and cell 80 is
		// verified.
		assertEquals(GameTest.wrong(79) + Phone.INVALID, board[79]);
		assertTrue(verified(board[80]));
	}

	@Test
	public void easyPickerLeavesOutDigitsSeededOrVerifiedInTheRowAndColumn() throws Exception
	{
		Phone phone = Phone.start().toMainMenu(false);
		// Cell 40 lies in row 4 (cells 36 to 44) and column 4 (cells 4, 13 and so on). Seeded 7, 1
		// and 6 and verified 8 are left out; the unchecked 9 and the invalid 3 are still offered,
		// and 0 comes last to empty the cell.
		int[] stored = new int[81];
		stored[36] = 7 + Phone.SEED;
		stored[37] = 1 + Phone.SEED;
		stored[38] = 8 + Phone.VERIFIED;
		stored[39] = 9 + Phone.UNCHECKED;
		stored[4] = 6 + Phone.SEED;
		stored[13] = 3 + Phone.INVALID;
		phone.play(stored, Phone.GRID, SudokuGardenMIDletCanvas.DIFFICULTY_EASY);

		// a long list left on its ninth entry
		phone.moveTo(80);
		phone.pick(9);
		phone.moveTo(40);
		phone.press(Phone.FIRE);
		int[] selections = (int[]) phone.get("selections");
		int end = (Integer) phone.get("selectionIndexEnd");
		int[] offered = new int[end + 1];
		System.arraycopy(selections, 0, offered, 0, end + 1);
		assertArrayEquals(new int[] {2, 3, 4, 5, 9, 0}, offered);
		// Six entries follow a list left on its ninth entry, so the selection must be brought back
		// inside the list.
		assertTrue((Integer) phone.get("selectionIndex") <= end);
	}

	@Test
	public void aFinishedStoredGameIsNotResumed() throws Exception
	{
		Phone phone = Phone.start().toMainMenu(false);
		int[] stored = Phone.seeds();
		// INVALID_BOARD in the stored board marks a finished game, so Play starts a new game
		// (toGame returns the easy tip) and no saved state is kept.
		stored[0] = SudokuGardenMIDletCanvas.INVALID_BOARD;
		Phone.storeRecord(Strings.GAMEBOARD, Phone.gameRecord(stored, Phone.GRID, SudokuGardenMIDletCanvas.DIFFICULTY_HARD));
		phone.choose(SudokuGardenMIDletCanvas.MAINMENU_PLAY_GAME);
		assertEquals(SudokuGardenMIDletCanvas.PP_SCREEN_PROGRESS, phone.screen());
		assertEquals(Strings.GAME_TIP_EASY + "\n", phone.toGame());
		assertFalse(phone.canvas.savedGameStates);
	}
}
