/*
 * Runs the trial limit through restarts that read the stored "sudokutrial" record. A stored time
 * at the limit shows the expired screen once the language is chosen. A time just under it runs out
 * during play. In both cases leaving goes through the outro and stores a larger time. Buying
 * without an address returns to the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import org.microemu.MIDletBridge;

public class TrialTest
{
	@Test
	public void aTrialUsedUpShowsTheExpiredScreenAndBuyWithoutAnAddressLeavesThroughTheOutro() throws Exception
	{
		Phone phone = Phone.start();
		// The time is stored before the restart, so the new start reads it.
		Phone.storeRecord("sudokutrial", "1800");
		phone.restart();
		phone.waitFor("language chooser", () -> phone.canvas.bShowLanguage);
		phone.press(Phone.F1);
		assertTrue(phone.canvas.bTrialExpired);
		assertEquals(SudokuGardenMIDletCanvas.PP_SCREEN_MFORMA, phone.screen());

		// With no buy address, F1 ends the MIDlet through the outro.
		phone.press(Phone.F1);
		assertEquals(SudokuGardenMIDletCanvas.PP_SCREEN_OUTRO, phone.screen());
		phone.waitFor("the end", () -> MIDletBridge.getCurrentMIDlet() != phone.midlet);
		assertTrue(Integer.parseInt(Phone.record("sudokutrial")) > 1800);

		// A start after the end opens a new session.
		phone.restart();
		assertTrue(phone.midlet.bSessionUp);
	}

	@Test
	public void theTrialRunsOutDuringPlayAndExitLeavesThroughTheOutro() throws Exception
	{
		Phone phone = Phone.start();
		// At 1790 the trial is still open; play runs it out, and the record then reads 1801.
		Phone.storeRecord("sudokutrial", "1790");
		phone.restart().toMainMenu(false);
		assertFalse(phone.canvas.bTrialExpired);
		phone.choose(SudokuGardenMIDletCanvas.MAINMENU_PLAY_GAME);
		phone.waitFor("the trial's end in the game", () -> phone.canvas.bTrialExpired
				&& phone.screen() == SudokuGardenMIDletCanvas.PP_SCREEN_GAME && phone.canvas.readyToPaint);
		assertEquals("1801", Phone.record("sudokutrial"));

		// Once the trial has run out, F2 in the game leaves through the outro.
		phone.press(Phone.F2);
		assertEquals(SudokuGardenMIDletCanvas.PP_SCREEN_OUTRO, phone.screen());
		phone.waitFor("the end", () -> MIDletBridge.getCurrentMIDlet() != phone.midlet);
	}

	@Test
	public void buyGameWithoutAnAddressReturnsToTheMainMenu() throws Exception
	{
		Phone phone = Phone.start().toMainMenu(false);
		// With no address, Buy leaves the main menu open with Play selected and the trial still
		// open.
		phone.choose(SudokuGardenMIDletCanvas.MAINMENU_BUYGAME);
		assertEquals(SudokuGardenMIDletCanvas.PP_SCREEN_MAINMENU, phone.screen());
		assertEquals(SudokuGardenMIDletCanvas.MAINMENU_PLAY_GAME, phone.canvas.menu.getItem(phone.canvas.menu.getCurrentItemIdex()).index);
		assertFalse(phone.canvas.bTrialExpired);
	}
}
