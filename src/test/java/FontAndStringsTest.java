/*
 * Checks MFont's measuring, wrapping, substring drawing and ink colour, and checks that Strings
 * loads per-language texts. Phone starts the emulator host once before the tests, so images and
 * graphics exist.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class FontAndStringsTest
{
	@BeforeClass
	public static void host()
	{
		Phone.start();
	}

	/**
	 * Draws "A" in the font's colour on a white 10x10 image and returns the RGB of the pixel at x
	 * 1, y 3, which the assertions need to be inked.
	 */
	static int ink(MFont font)
	{
		Image image = Image.createImage(10, 10);
		Graphics g = image.getGraphics();
		g.setColor(0xffffff);
		g.fillRect(0, 0, 10, 10);
		font.drawString(g, "A", 0, 0, Graphics.TOP | Graphics.LEFT);
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, 1, 3, 1, 1);
		return pixel[0] & 0xffffff;
	}

	@Test(timeout = 10000)
	public void theShippedFontMeasuresWrapsAndTakesItsColour()
	{
		MFont font = new MFont("arial7-emea-128", 0xff0000);
		assertEquals(9, font.getHeight());
		assertEquals(18, font.stringWidth("Ab c"));
		assertEquals(5, font.charWidth('\u00e9'));
		assertEquals(0, font.charWidth('\u0152'));

		// A word moves whole to the next line, a newline breaks the line and drops the spaces
		// after it, and a word wider than the width is split. A lone character still takes its own
		// line when it is wider than the width.
		Vector lines = font.wrap("aaaa bbbb", 30);
		assertEquals("[aaaa, bbbb]", lines.toString());
		assertEquals("[ab, cd]", font.wrap("ab\n  cd", 100).toString());
		assertEquals("[aaaa, aaaa, aa]", font.wrap("aaaaaaaaaa", 22).toString());
		assertEquals("[a, b]", font.wrap("ab", 4).toString());

		Graphics g = Image.createImage(20, 10).getGraphics();
		// drawSubstring returns the width it drew: offset 1, length 2 draws "bc" at 10 px, and
		// offset 2, length 1 draws "c" at 5 px.
		assertEquals(10, font.drawSubstring(g, "abc", 1, 2, 0, 0, Graphics.TOP | Graphics.LEFT));
		assertEquals(5, font.drawSubstring(g, "abc", 2, 1, 0, 0, Graphics.TOP | Graphics.LEFT));

		assertEquals(0xff0000, ink(font));
		assertEquals(0x00ff00, ink(new MFont("arial7-emea-128", 0x00ff00)));
	}

	@Test
	public void loadPutsTheNewPublisherIntoTheHelpFooter()
	{
		Strings.load(0);
		assertEquals("More games at www.acmegames.example!", Strings.HELP_FOOTER);
		Strings.load(1);
		assertEquals("D'autres jeux sur www.acmegames.example !", Strings.HELP_FOOTER);
		assertEquals("Difficile", Strings.DIFFICULTY_LEVEL[2]);
	}
}
