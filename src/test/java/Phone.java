import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's headless host and presses keys on its canvas.
 */
class Phone
{
	static final int F1 = -6, F2 = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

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
		canvas.ppSetScreen(SudokuGardenMIDletCanvas.PP_SCREEN_MAINMENU);
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		return attach();
	}

	private Phone attach()
	{
		midlet = (SudokuGardenMIDlet) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.canvas;
		return this;
	}

	void press(int... keys)
	{
		for (int key : keys)
		{
			canvas.keyPressed(key);
		}
	}

	int screen()
	{
		try
		{
			Field field = SudokuGardenMIDletCanvas.class.getDeclaredField("ppScreen");
			field.setAccessible(true);
			return field.getInt(canvas);
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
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
