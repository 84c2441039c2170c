/*
 * Checks start-up: the language chosen at start, menu options saved and read back on the next
 * start, and how many timer threads the intro leaves running.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class StartTest
{
	@Test
	public void frenchChosenAtStartBuildsTheMainMenuInFrench() throws Exception
	{
		// Passing true picks French at the language chooser.
		Phone phone = Phone.start().toMainMenu(true);
		assertEquals("Jouer", phone.canvas.menuItems[0].label);
		assertEquals("Original", phone.canvas.menuItems[0].getValue());
		assertEquals("Quitter", phone.canvas.menuItems[7].text);
	}

	@Test
	public void menuOptionsAreStoredAndReadBackAtTheNextStart() throws Exception
	{
		Phone phone = Phone.start().toMainMenu(false);
		// Each change to a menu option is saved at once; the record is read without leaving the
		// menu.
		phone.press(Phone.RIGHT);
		assertEquals(1, phone.canvas.gameType);
		assertEquals("Symbol", phone.canvas.menuItems[0].getValue());
		phone.press(Phone.DOWN, Phone.RIGHT, Phone.RIGHT);
		phone.press(Phone.DOWN, Phone.DOWN, Phone.LEFT);
		assertEquals("1;0;0;0;2", Phone.record("userdata"));

		// A restart reads the saved options, so difficulty and sound come back as set.
		phone.restart().toMainMenu(false);
		assertEquals(2, phone.canvas.difficulty);
		assertEquals(1, phone.canvas.sound);
		assertEquals("Hard", phone.canvas.menuItems[1].getValue());
		assertEquals("Off", phone.canvas.menuItems[3].getValue());
	}

	/**
	 * Collects the live threads whose names start with "Timer-", the default name java.util.Timer
	 * gives its thread.
	 */
	static Set<Thread> timerThreads()
	{
		Set<Thread> threads = new HashSet<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet())
		{
			if (thread.getName().startsWith("Timer-"))
			{
				threads.add(thread);
			}
		}
		return threads;
	}

	@Test
	public void theIntroKeepsOneTimerAtATime() throws Exception
	{
		Set<Thread> before = timerThreads();
		Phone phone = Phone.start();
		phone.waitFor("language chooser", () -> phone.canvas.bShowLanguage);
		Set<Thread> started = timerThreads();
		// Threads that existed before start are removed, so only those the intro created are
		// counted.
		started.removeAll(before);
		// the canvas's tick timer and the intro's one frame timer, with one to spare
		assertTrue(started.size() + " timer threads", started.size() <= 3);
	}
}
