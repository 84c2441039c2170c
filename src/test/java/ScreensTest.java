/*
 * Walks the tutorial, help, about and exit screens through key presses, checking the screen and
 * the dialog text after each step. The tutorial ends in an easy game; the help text scrolls and
 * returns to the menus. Exit asks first, then ends the MIDlet through the outro after saving the
 * time played.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScreensTest
{
	@Test
	public void tutorialLeadsToAnEasyGameAndHelpScrolls() throws Exception
	{
		Phone phone = Phone.start().toMainMenu(false);
		phone.choose(SudokuGardenMIDletCanvas.MAINMENU_HELP);
		phone.choose(SudokuGardenMIDletCanvas.HELPMENU_TUTORIAL);
		assertEquals(SudokuGardenMIDletCanvas.PP_SCREEN_TUTORIAL, phone.screen());
		assertTrue(phone.canvas.dialogConfig.text.endsWith(Strings.PRESS_NEXT + "\n\n"));
		// From the first chapter: three steps forward, one back with F2 and one forward leaves
		// chapterIndex at 3, the fourth chapter.
		phone.press(Phone.F1, Phone.F1, Phone.F1, Phone.F2, Phone.F1);
		assertEquals(3, phone.get("chapterIndex"));
		assertEquals(phone.canvas.insertBreaks(Strings.TUTORIAL_CHAPTER_4), phone.canvas.dialogConfig.text);
		// F1 on the last chapter starts the game that the tutorial leads to.
		phone.press(Phone.F1);
		assertEquals(SudokuGardenMIDletCanvas.PP_SCREEN_PROGRESS, phone.screen());
		phone.toGame();
		assertEquals(SudokuGardenMIDletCanvas.DIFFICULTY_EASY, phone.canvas.difficulty);

		phone.press(Phone.F2);
		phone.choose(SudokuGardenMIDletCanvas.PAUSEMENU_MAINMENU);
		phone.choose(SudokuGardenMIDletCanvas.MAINMENU_HELP);
		phone.choose(SudokuGardenMIDletCanvas.HELPMENU_HELP);
		assertEquals(SudokuGardenMIDletCanvas.PP_SCREEN_HELP, phone.screen());
		assertTrue(phone.canvas.dialogConfig.text.startsWith(phone.canvas.insertBreaks(Strings.HELP_TEXT)));
		// Three steps down and one up, two net steps down, leave textPos at 50.
		phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.UP);
		assertEquals(50, Phone.get(phone.canvas.dialog, "textPos"));
		phone.press(Phone.F1);
		assertEquals(SudokuGardenMIDletCanvas.PP_SCREEN_HELPMENU, phone.screen());
		phone.press(Phone.F2);
		assertEquals(SudokuGardenMIDletCanvas.PP_SCREEN_MAINMENU, phone.screen());
	}

	@Test
	public void aboutShowsTheFooterAndOkReturns() throws Exception
	{
		Phone phone = Phone.start().toMainMenu(false);
		phone.choose(SudokuGardenMIDletCanvas.MAINMENU_ABOUT);
		assertEquals(SudokuGardenMIDletCanvas.PP_SCREEN_ABOUT, phone.screen());
		assertTrue(phone.canvas.dialogConfig.text.contains(Strings.HELP_FOOTER));
		phone.press(Phone.F1);
		assertEquals(SudokuGardenMIDletCanvas.PP_SCREEN_MAINMENU, phone.screen());
	}

	@Test
	public void exitAsksThenEndsTheMidletThroughTheOutroAndStoresTheTimePlayed() throws Exception
	{
		Phone phone = Phone.start().toMainMenu(false);
		phone.choose(SudokuGardenMIDletCanvas.MAINMENU_EXIT);
		assertEquals("\n" + Strings.EXIT_GAME_TEXT + "\n", phone.canvas.dialogConfig.text);
		// F2 cancels the exit question and returns to the main menu.
		phone.press(Phone.F2);
		assertEquals(SudokuGardenMIDletCanvas.PP_SCREEN_MAINMENU, phone.screen());

		phone.choose(SudokuGardenMIDletCanvas.MAINMENU_EXIT);
		phone.press(Phone.F1);
		assertEquals(SudokuGardenMIDletCanvas.PP_SCREEN_OUTRO, phone.screen());
		// The MIDlet has ended once the bridge reports a different current MIDlet.
		phone.waitFor("the end", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != phone.midlet);
		assertTrue(Integer.parseInt(Phone.record("sudokutrial")) >= 4);
	}
}
