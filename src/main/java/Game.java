import java.util.Random;

/**
 * One Sudoku: the seeds and pieces in gameboard and the full grid in solutionBoard, 81 cells each,
 * indexed column + row * 9, holding 0 for empty or a digit 1..9.
 */
public class Game
{
	/**
	 * The cut stops once this few seeds are left, or when no seed can go without the puzzle
	 * losing its single solution.
	 */
	public static final int NUM_SEEDS = 30;

	public int[] gameboard = new int[81];
	public int[] solutionBoard = new int[81];
	/**
	 * Seeds the order in which cells are cut, so that restart rebuilds the same seeds.
	 */
	public int cutterIndex;
	public boolean ready;

	/**
	 * newGame builds a random complete grid into solutionBoard and cuts it to a new puzzle in
	 * gameboard; otherwise both boards stay empty.
	 */
	public Game(boolean newGame)
	{
		if(newGame)
		{
			Random random = new Random(System.currentTimeMillis());
			search(solutionBoard, 1, random);
			cutterIndex = random.nextInt(1000);
			restart();
			ready = true;
		}
	}

	/**
	 * Rebuilds the puzzle's seeds from solutionBoard and cutterIndex. Cells are emptied in an order
	 * drawn from cutterIndex, each only if the puzzle keeps a single solution.
	 */
	public void restart()
	{
		System.arraycopy(solutionBoard, 0, gameboard, 0, 81);
		Random cutter = new Random(cutterIndex);
		int[] order = new int[81];
		for(int i=0; i<81; i++)
		{
			int j = cutter.nextInt(i+1);
			order[i] = order[j];
			order[j] = i;
		}

		int seeds = 81;
		int[] work = new int[81];
		for(int i=0; i<81 && seeds>NUM_SEEDS; i++)
		{
			int value = gameboard[order[i]];
			gameboard[order[i]] = 0;
			System.arraycopy(gameboard, 0, work, 0, 81);
			if(search(work, 2, null)==1)
			{
				seeds--;
			}
			else
			{
				gameboard[order[i]] = value;
			}
		}
	}

	public int getRow(int index)
	{
		return index/9;
	}

	public int getColumn(int index)
	{
		return index%9;
	}

	/**
	 * The 3x3 box of a cell, 0..8 box by box from the top left.
	 */
	public int getRegion(int index)
	{
		return (getRow(index)/3)*3+getColumn(index)/3;
	}

	public void solve()
	{
		System.arraycopy(solutionBoard, 0, gameboard, 0, 81);
	}

	/**
	 * Returns false when the digits of board clash in a row, column or box, or when no completion
	 * exists; otherwise puts a completion into solutionBoard and returns true. Cells outside 1..9
	 * count as empty.
	 */
	public boolean solveExternal(int[] board)
	{
		int[] work = new int[81];
		for(int i=0; i<81; i++)
		{
			if(board[i]>=1 && board[i]<=9)
			{
				if((getUsed(work, i) & (1<<board[i]))!=0)
				{
					return false;
				}
				work[i] = board[i];
			}
		}
		if(search(work, 1, null)==0)
		{
			return false;
		}
		System.arraycopy(work, 0, solutionBoard, 0, 81);
		return true;
	}

	/**
	 * The digits already in the row, column and box of a cell, as bits 1..9.
	 */
	private int getUsed(int[] board, int index)
	{
		int used = 0;
		int row = getRow(index);
		int column = getColumn(index);
		int boxStart = (row/3)*27+(column/3)*3;
		for(int i=0; i<9; i++)
		{
			used |= (1<<board[row*9+i]) | (1<<board[column+i*9]) | (1<<board[boxStart+(i/3)*9+i%3]);
		}
		return used;
	}

	/**
	 * Fills board's empty cells by backtracking, trying the cell with the fewest candidates first,
	 * and counts the solutions up to limit. When limit is reached the board is left holding the
	 * last solution found. random, when given, shuffles the order in which digits are tried.
	 */
	private int search(int[] board, int limit, Random random)
	{
		int best = -1;
		int bestUsed = 0;
		int bestCount = 10;
		for(int i=0; i<81; i++)
		{
			if(board[i]==0)
			{
				int used = getUsed(board, i);
				int count = 0;
				for(int d=1; d<10; d++)
				{
					count += ((used & (1<<d))==0)?1:0;
				}
				if(count<bestCount)
				{
					best = i;
					bestUsed = used;
					bestCount = count;
				}
			}
		}
		if(best<0)
		{
			return 1;
		}

		int found = 0;
		int start = (random!=null)?random.nextInt(9):0;
		for(int k=0; k<9; k++)
		{
			int d = (start+k)%9+1;
			if((bestUsed & (1<<d))==0)
			{
				board[best] = d;
				found += search(board, limit-found, random);
				if(found>=limit)
				{
					return found;
				}
			}
		}
		board[best] = 0;
		return found;
	}
}
