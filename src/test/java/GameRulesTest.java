/*
 * Checks Game's rules directly, without the emulator. A new puzzle must be cut from a valid grid
 * and rebuilt the same by restart, and solveExternal must refuse clashing or unfinishable boards
 * and complete an open one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameRulesTest
{
	/**
	 * Each unit index names one row, one column and one box; for example, unit 4's box starts at
	 * 27+3 = 30. 0x3fe is bits 1..9, so it matches only when the nine cells hold each digit once,
	 * and an empty 0 sets bit 0 and fails.
	 */
	static void assertValidGrid(int[] grid)
	{
		for (int unit = 0; unit < 9; unit++)
		{
			int row = 0, column = 0, box = 0;
			for (int i = 0; i < 9; i++)
			{
				row |= 1 << grid[unit * 9 + i];
				column |= 1 << grid[unit + i * 9];
				box |= 1 << grid[(unit / 3) * 27 + (unit % 3) * 3 + (i / 3) * 9 + i % 3];
			}
			assertEquals(0x3fe, row);
			assertEquals(0x3fe, column);
			assertEquals(0x3fe, box);
		}
	}

	@Test
	public void aNewPuzzleIsCutFromAValidGridAndRestartRebuildsItsSeeds()
	{
		Game game = new Game(true);
		assertTrue(game.ready);
		assertValidGrid(game.solutionBoard);
		int seeds = 0;
		for (int i = 0; i < 81; i++)
		{
			if (game.gameboard[i] != 0)
			{
				assertEquals(game.solutionBoard[i], game.gameboard[i]);
				seeds++;
			}
		}
		assertTrue(seeds >= 17 && seeds <= 40);

		// cutterIndex seeds the cut order, so restart after solve must rebuild exactly these
		// seeds.
		int[] puzzle = game.gameboard.clone();
		game.solve();
		game.restart();
		assertEquals(java.util.Arrays.toString(puzzle), java.util.Arrays.toString(game.gameboard));
	}

	@Test
	public void solveExternalRefusesABoxClashAndABoardWithNoCompletion()
	{
		Game game = new Game(false);
		int[] clash = new int[81];
		// Cells 0 and 10 share box 0 but neither row nor column, so only the box check catches
		// them.
		clash[0] = 5;
		clash[10] = 5;
		assertFalse(game.solveExternal(clash));

		// Row 0 holds 1..8 and cell 17 puts 9 in column 8, so cell 8 has no digit left though
		// nothing clashes.
		int[] stuck = new int[81];
		for (int i = 0; i < 8; i++)
		{
			stuck[i] = i + 1;
		}
		stuck[17] = 9;
		assertFalse(game.solveExternal(stuck));

		int[] open = new int[81];
		open[0] = 5;
		open[40] = 7;
		assertTrue(game.solveExternal(open));
		assertValidGrid(game.solutionBoard);
		assertEquals(5, game.solutionBoard[0]);
		assertEquals(7, game.solutionBoard[40]);
	}
}
