import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The language screen, the splashes and the logo screen. */
public class StartTest extends MidletTestCase {
	@Test
	public void languageThenSplashesThenLogoScreen() {
		waitFor(() -> inMenu(0), 5000);
		press(RIGHT);
		frames(15);
		assertEquals(1, GameCanvas.language);
		assertEquals("Réglages", LocaleStrings.getString(LocaleStrings.SETTINGS));
		press(LEFT);
		frames(15);
		press(LEFT);
		frames(15);
		assertEquals(4, GameCanvas.language);
		press(RIGHT);
		frames(15);
		assertEquals("Settings", LocaleStrings.getString(LocaleStrings.SETTINGS));

		// FIRE picks the language; FIRE skips each of the three splashes
		press(FIRE);
		assertEquals(0, canvas.mode);
		press(FIRE);
		press(FIRE);
		assertEquals(0, canvas.mode);
		press(FIRE);
		assertTrue(inMenu(1));

		// left and right pick the game, with wrap-around
		frames(15);
		press(RIGHT);
		frames(15);
		assertEquals(1, canvas.game);
		press(LEFT);
		frames(15);
		press(LEFT);
		frames(15);
		assertEquals(2, canvas.game);

		// up and down reach Settings and Credits
		press(DOWN);
		assertEquals(1, canvas.menu.selectedItem);
		press(DOWN);
		assertEquals(2, canvas.menu.selectedItem);
		press(DOWN);
		assertEquals(0, canvas.menu.selectedItem);
	}
}
