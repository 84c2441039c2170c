import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest
{
	@Test
	public void frenchChosenAtStartBuildsTheMainMenuInFrench() throws Exception
	{
		Phone phone = Phone.start().toMainMenu(true);
		assertEquals("Jouer", phone.canvas.menuItems[0].label);
		assertEquals("Original", phone.canvas.menuItems[0].getValue());
		assertEquals("Quitter", phone.canvas.menuItems[7].text);
	}
}
