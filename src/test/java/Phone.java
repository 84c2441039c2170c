import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's headless host and presses keys on its canvas, with the
 * key codes of the emulator's default device.
 */
class Phone
{
	static final int F1 = -6, F2 = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	static final int KEY_0 = 48, KEY_1 = 49, KEY_3 = 51;
	static final int SEED = SudokuGardenMIDletCanvas.SEED_GAME_PIECE_OFFSET;
	static final int INVALID = SudokuGardenMIDletCanvas.INVALID_GAME_PIECE_OFFSET;
	static final int VERIFIED = SudokuGardenMIDletCanvas.VERIFIED_GAME_PIECE_OFFSET;
	static final int UNCHECKED = SudokuGardenMIDletCanvas.UNCHECKED_GAME_PIECE_OFFSET;

	/**
	 * A valid grid, row by row. It holds a rectangle of cells 6, 7, 69, 70 (rows 0 and 7, boxes
	 * stacked) and one of cells 32, 33, 41, 42 (rows 3 and 4, boxes side by side) whose values
	 * can be swapped.
	 */
	static final String GRID = "254367198376198524981245367592874631718936452643521879465719283827453916139682745";

	SudokuGardenMIDlet midlet;
	SudokuGardenMIDletCanvas canvas;

	/**
	 * A new host, with empty record stores, that creates the MIDlet.
	 */
	static Phone start()
	{
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "SudokuGardenMIDlet"});
		return new Phone().attach();
	}

	/**
	 * The host creates the MIDlet again, on the same record stores.
	 */
	Phone restart()
	{
		canvas.stopAnimationTimer();
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		return attach();
	}

	private Phone attach()
	{
		midlet = (SudokuGardenMIDlet) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.canvas;
		return this;
	}

	/**
	 * Calls the canvas's keyPressed on the host's event thread, where the host delivers keys, and
	 * waits until it has run.
	 */
	void press(int... keys)
	{
		for (final int key : keys)
		{
			final Throwable[] thrown = new Throwable[1];
			final CountDownLatch done = new CountDownLatch(1);
			Display.getDisplay(midlet).callSerially(() ->
			{
				try
				{
					canvas.keyPressed(key);
				}
				catch (Throwable t)
				{
					thrown[0] = t;
				}
				done.countDown();
			});
			try
			{
				if (!done.await(30, TimeUnit.SECONDS))
				{
					throw new AssertionError("key " + key + " was not handled");
				}
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
			if (thrown[0] != null)
			{
				throw new AssertionError("key " + key, thrown[0]);
			}
		}
	}

	/**
	 * Reads a field of the canvas, or of another object, whatever its access.
	 */
	Object get(String name)
	{
		return get(canvas, name);
	}

	static Object get(Object object, String name)
	{
		try
		{
			Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}

	int screen()
	{
		return (Integer) get("ppScreen");
	}

	boolean message()
	{
		return (Boolean) get("ppVisibleMESSAGE");
	}

	interface Condition
	{
		boolean holds() throws Exception;
	}

	void waitFor(String what, Condition condition) throws Exception
	{
		long end = System.currentTimeMillis() + 30000;
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
		// lets the screen's setup, run by a timer, finish
		Thread.sleep(150);
	}

	void waitForScreen(final int screen) throws Exception
	{
		waitFor("screen " + screen, () -> screen() == screen);
	}

	/**
	 * From the start: the intro, the chooser (French with DOWN), the splash, the main menu.
	 */
	Phone toMainMenu(boolean french) throws Exception
	{
		waitFor("language chooser", () -> canvas.bShowLanguage);
		if (french)
		{
			press(DOWN);
		}
		press(F1);
		waitForScreen(SudokuGardenMIDletCanvas.PP_SCREEN_MAINMENU);
		return this;
	}

	/**
	 * Moves through the current menu to the item with this id and presses FIRE on it.
	 */
	void choose(int id)
	{
		for (int i = 0; i < 10 && canvas.menu.getItem(canvas.menu.getCurrentItemIdex()).index != id; i++)
		{
			press(DOWN);
		}
		press(FIRE);
	}

	/**
	 * Play from the main menu, up to the game screen with its first message closed.
	 */
	String play() throws Exception
	{
		choose(SudokuGardenMIDletCanvas.MAINMENU_PLAY_GAME);
		return toGame();
	}

	/**
	 * Waits for the game screen and closes its first message, whose text it returns.
	 */
	String toGame() throws Exception
	{
		waitFor("the game", () -> screen() == SudokuGardenMIDletCanvas.PP_SCREEN_GAME && canvas.readyToPaint);
		if (!message())
		{
			return null;
		}
		String text = canvas.dialogConfig.text;
		press(F1);
		return text;
	}

	/**
	 * Stores a game and plays it from the main menu, as a resumed game.
	 */
	void play(int[] board, String solution, int difficulty) throws Exception
	{
		storeRecord(Strings.GAMEBOARD, gameRecord(board, solution, difficulty));
		play();
	}

	static String gameRecord(int[] board, String solution, int difficulty)
	{
		StringBuilder text = new StringBuilder();
		for (int cell : board)
		{
			text.append(cell).append(';');
		}
		return text + "=" + solution + "=0=" + difficulty + "=0";
	}

	/**
	 * GRID with every cell a seed.
	 */
	static int[] seeds()
	{
		int[] board = new int[81];
		for (int i = 0; i < 81; i++)
		{
			board[i] = GRID.charAt(i) - '0' + SEED;
		}
		return board;
	}

	int[] board()
	{
		return canvas.game.gameboard;
	}

	void moveTo(int cell)
	{
		while ((Integer) get("cursorX") != cell % 9)
		{
			press(RIGHT);
		}
		while ((Integer) get("cursorY") != cell / 9)
		{
			press(DOWN);
		}
	}

	/**
	 * On the cell under the cursor: FIRE opens the picker, RIGHT moves to digit (0 for erase),
	 * FIRE places it. The digit must be on offer.
	 */
	void pick(int digit)
	{
		press(FIRE);
		int[] selections = (int[]) get("selections");
		int end = (Integer) get("selectionIndexEnd");
		for (int i = 0; i <= end && selections[(Integer) get("selectionIndex")] != digit; i++)
		{
			press(RIGHT);
		}
		if (selections[(Integer) get("selectionIndex")] != digit)
		{
			throw new AssertionError(digit + " is not on offer");
		}
		press(FIRE);
	}

	static String record(String store)
	{
		try
		{
			RecordStore db = RecordStore.openRecordStore(store, false);
			byte[] data = db.getRecord(1);
			db.closeRecordStore();
			return new String(data);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	static void storeRecord(String store, String text) throws Exception
	{
		RecordStore db = RecordStore.openRecordStore(store, true);
		byte[] bytes = text.getBytes();
		if (db.getNumRecords() == 0)
		{
			db.addRecord(bytes, 0, bytes.length);
		}
		else
		{
			db.setRecord(1, bytes, 0, bytes.length);
		}
		db.closeRecordStore();
	}
}
