/*
 * Drives the puzzle pad through the running canvas: entering seeds, checking them, solving,
 * playing, editing and erasing the pad. Digits go in by moving the cursor and picking, so every
 * pad cell ends up holding its digit plus the SEED offset. The tests read the canvas's live
 * puzzleBoard array and its stored record to see each effect. The pause menu, opened with F2,
 * carries each pad action, and F1 closes the dialog that each check raises.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PuzzlePadTest
{
	/**
	 * Enters the GRID digits of cells from (inclusive) to to (exclusive), so the seeds always
	 * agree with one valid filling; for example seed(phone, 0, 19) fills cells 0 to 18.
	 */
	static void seed(Phone phone, int from, int to)
	{
		for (int cell = from; cell < to; cell++)
		{
			phone.moveTo(cell);
			phone.pick(Phone.GRID.charAt(cell) - '0');
		}
	}

	/**
	 * Picks the same digit in each listed cell; digit 0 empties them again.
	 */
	static void place(Phone phone, int digit, int... cells)
	{
		for (int cell : cells)
		{
			phone.moveTo(cell);
			phone.pick(digit);
		}
	}

	/**
	 * F2 opens the pause menu, and the choice is made from there.
	 */
	static void pauseAndChoose(Phone phone, int id)
	{
		phone.press(Phone.F2);
		phone.choose(id);
	}

	@Test
	public void aPadPuzzleIsEnteredCheckedSolvedPlayedEditedAndErased() throws Exception
	{
		Phone phone = Phone.start().toMainMenu(false);
		phone.choose(SudokuGardenMIDletCanvas.MAINMENU_PUZZLE_PAD);
		phone.choose(SudokuGardenMIDletCanvas.PUZZLEPADMENU_CREATE);
		assertEquals(SudokuGardenMIDletCanvas.PP_SCREEN_PUZZLEPAD, phone.screen());
		phone.press(Phone.F1);
		// This is the canvas's own array, so every later pick shows up in it without fetching it
		// again.
		int[] pad = (int[]) phone.get("puzzleBoard");

		seed(phone, 0, 19);
		assertEquals(Phone.GRID.charAt(0) - '0' + Phone.SEED, pad[0]);
		// Each entry is saved to the record as soon as it is entered, with semicolons between the
		// cell values.
		assertTrue(Phone.record(Strings.PUZZLEBOARD).startsWith("102;105;104;"));
		// Nineteen seeds are too few, so Play refuses the pad and shows the seeds message.
		pauseAndChoose(phone, SudokuGardenMIDletCanvas.PUZZLEPAD_PAUSEMENU_PLAY);
		assertEquals("\n" + Strings.PUZZLE_PAD_SEEDS + "\n\n", phone.canvas.dialogConfig.text);
		phone.press(Phone.F1);

		// two 1s in one box, in different rows and columns
		phone.choose(SudokuGardenMIDletCanvas.PUZZLEPAD_PAUSEMENU_RESUME);
		// Cells 27 and 37 are row 3 column 0 and row 4 column 1, which lie in the same box.
		place(phone, 1, 27, 37);
		pauseAndChoose(phone, SudokuGardenMIDletCanvas.PUZZLEPAD_PAUSEMENU_PLAY);
		assertEquals("\n" + Strings.PUZZLE_PAD_INVALID + "\n\n", phone.canvas.dialogConfig.text);
		phone.press(Phone.F1);

		phone.choose(SudokuGardenMIDletCanvas.PUZZLEPAD_PAUSEMENU_RESUME);
		// Emptying the clashing cells and adding cells 19 and 20 brings the seed count to 21,
		// which the pad accepts.
		place(phone, 0, 27, 37);
		seed(phone, 19, 21);
		pauseAndChoose(phone, SudokuGardenMIDletCanvas.PUZZLEPAD_PAUSEMENU_SOLVE);
		assertEquals(SudokuGardenMIDletCanvas.PP_SCREEN_PUZZLEPAD, phone.screen());
		// A separate Game checks the solved pad, so the test does not rely on the canvas's own
		// answer; the 21 seeds must be unchanged.
		Game check = new Game(false);
		int[] solved = new int[81];
		for (int i = 0; i < 81; i++)
		{
			solved[i] = pad[i] - Phone.SEED;
			assertTrue(i >= 21 || solved[i] == Phone.GRID.charAt(i) - '0');
		}
		assertTrue(check.solveExternal(solved));
		phone.press(Phone.F1);
		assertEquals(SudokuGardenMIDletCanvas.PP_SCREEN_PUZZLEPADMENU, phone.screen());

		phone.choose(SudokuGardenMIDletCanvas.PUZZLEPADMENU_PLAY);
		phone.toGame();
		for (int i = 0; i < 81; i++)
		{
			// The game started from the pad shows only the 21 seeds as seeds and takes the solved
			// pad as its solution.
			assertEquals(i < 21 ? Phone.GRID.charAt(i) - '0' + Phone.SEED : 0, phone.board()[i]);
			assertEquals(solved[i], phone.canvas.game.solutionBoard[i]);
		}

		pauseAndChoose(phone, SudokuGardenMIDletCanvas.PAUSEMENU_PUZZLEPADMENU);
		phone.choose(SudokuGardenMIDletCanvas.PUZZLEPADMENU_EDIT);
		// Edit brings back the pad with its 21 seeds, and Restart empties the live array.
		assertEquals(21, phone.canvas.countSeeds(pad));
		pauseAndChoose(phone, SudokuGardenMIDletCanvas.PUZZLEPAD_PAUSEMENU_RESTART);
		assertEquals(0, phone.canvas.countSeeds(pad));

		pauseAndChoose(phone, SudokuGardenMIDletCanvas.PUZZLEPAD_PAUSEMENU_PUZZLEPAD_MENU);
		phone.choose(SudokuGardenMIDletCanvas.PUZZLEPADMENU_CREATE);
		// Create asks before erasing a pad that holds seeds; F1 confirms, and the record then
		// starts with empty cells.
		assertEquals("\n" + Strings.PUZZLE_PAD_ERASE + "\n\n", phone.canvas.dialogConfig.text);
		phone.press(Phone.F1);
		assertEquals(SudokuGardenMIDletCanvas.PP_SCREEN_PUZZLEPAD, phone.screen());
		assertTrue(Phone.record(Strings.PUZZLEBOARD).startsWith("0;0;0;"));
	}

	@Test
	public void aNewPadAfterAPlayedOneIsCheckedAgain() throws Exception
	{
		Phone phone = Phone.start().toMainMenu(false);
		phone.choose(SudokuGardenMIDletCanvas.MAINMENU_PUZZLE_PAD);
		phone.choose(SudokuGardenMIDletCanvas.PUZZLEPADMENU_CREATE);
		// The second F1 press below answers the erase question, because this pad was already
		// played.
		phone.press(Phone.F1);
		seed(phone, 0, 21);
		pauseAndChoose(phone, SudokuGardenMIDletCanvas.PUZZLEPAD_PAUSEMENU_PLAY);
		phone.toGame();

		pauseAndChoose(phone, SudokuGardenMIDletCanvas.PAUSEMENU_PUZZLEPADMENU);
		phone.choose(SudokuGardenMIDletCanvas.PUZZLEPADMENU_CREATE);
		phone.press(Phone.F1);
		phone.press(Phone.F1);
		seed(phone, 0, 19);
		place(phone, 1, 27, 37);
		pauseAndChoose(phone, SudokuGardenMIDletCanvas.PUZZLEPAD_PAUSEMENU_PLAY);
		// A clash in the new pad is reported even though the earlier pad passed, and the pause
		// menu stays open.
		assertEquals(SudokuGardenMIDletCanvas.PP_SCREEN_PUZZLEPAD_PAUSEMENU, phone.screen());
		assertEquals("\n" + Strings.PUZZLE_PAD_INVALID + "\n\n", phone.canvas.dialogConfig.text);
	}
}
