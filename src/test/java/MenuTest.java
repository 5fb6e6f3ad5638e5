/*
 * Drives the menu screens by key presses and checks where each press lands, by menu state number
 * and selected item, and what it changes in the settings, the high scores and the wrapped text.
 * Each test first reaches a known screen through a helper (the logo or a game's menu), so its
 * press counts depend on the selection that screen starts with. Text states 3 and 8 to 10 are
 * checked through lineCount and scrollOffset.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Settings, scrolling text, the game menu, high scores, the menu effect. */
public class MenuTest extends MidletTestCase {
	@Test
	public void settingsTurnSoundOffAndOn() {
		toLogo();
		press(DOWN);
		press(FIRE);
		assertTrue(inMenu(2));
		// vibration stays hidden, so the sound value row is selected
		assertEquals(3, canvas.menu.selectedItem);
		press(FIRE);
		assertFalse(canvas.soundOn);
		press(UP);
		assertEquals(3, canvas.menu.selectedItem);
		press(FIRE);
		assertTrue(canvas.soundOn);
		press(SOFT_RIGHT);
		assertTrue(inMenu(1));
	}

	@Test
	public void creditsAndHelpTextScroll() {
		toLogo();
		press(DOWN);
		press(DOWN);
		press(FIRE);
		assertTrue(inMenu(3));
		// The text must be longer than the screen, or the scroll checks below would pass without
		// any scrolling.
		assertTrue(canvas.menu.lineCount > canvas.menu.visibleRows);
		// a text that ends in a line break wraps to the same lines
		int lines = canvas.menu.lineCount;
		canvas.menu.wrapText(LocaleStrings.getString(LocaleStrings.CREDITS_TEXT) + "\n", canvas.width);
		assertEquals(lines, canvas.menu.lineCount);
		press(DOWN);
		press(DOWN);
		assertEquals(2, canvas.menu.scrollOffset);
		press(UP);
		assertEquals(1, canvas.menu.scrollOffset);
		// lineCount presses are more than enough to reach the end, so this checks that scrolling
		// stops there.
		for (int i = 0; i < canvas.menu.lineCount; ++i) {
			press(DOWN);
		}
		// scrolling stops with the last line on the bottom row
		assertEquals(canvas.menu.lineCount - canvas.menu.visibleRows, canvas.menu.scrollOffset);
		press(SOFT_RIGHT);
		assertTrue(inMenu(1));
		// Back returns to the main list with the entry that opened the text still selected.
		assertEquals(2, canvas.menu.selectedItem);

		// Instructions, then How To Play and Controls for the chosen game
		openGameMenu(1);
		press(DOWN);
		press(FIRE);
		assertTrue(inMenu(8));
		press(FIRE);
		assertTrue(inMenu(9));
		int helpLines = canvas.menu.lineCount;
		press(SOFT_RIGHT);
		press(DOWN);
		press(FIRE);
		assertTrue(inMenu(10));
		assertTrue(canvas.menu.lineCount > helpLines);
	}

	@Test
	public void gameMenuHidesContinueAndOptionsWithoutAGame() {
		openGameMenu(0);
		assertTrue(inMenu(4));
		assertEquals(1, canvas.menu.selectedItem);
		// With no game in progress, DOWN from item 1 skips item 2; two more presses go 3 to 4 and
		// wrap to 1, and UP from 1 wraps to 4.
		press(DOWN);
		assertEquals(3, canvas.menu.selectedItem);
		press(DOWN);
		press(DOWN);
		assertEquals(1, canvas.menu.selectedItem);
		press(UP);
		assertEquals(4, canvas.menu.selectedItem);
		press(SOFT_RIGHT);
		assertTrue(inMenu(1));
	}

	@Test
	public void highScoresClearOnlyAfterYes() {
		openGameMenu(2);
		press(UP);
		press(FIRE);
		assertTrue(inMenu(5));
		press(FIRE);
		assertTrue(inMenu(6));
		// -1 means no row is marked as new when the table is opened from the menu.
		assertEquals(-1, canvas.menu.newScoreRow);
		press(SOFT_RIGHT);

		// A score entered by hand, so that a reset would show.
		canvas.menu.highScores[2][0] = 9999;
		press(DOWN);
		press(FIRE);
		assertTrue(inMenu(7));
		// FIRE on the first choice of the confirmation leaves the scores as they were.
		press(FIRE);
		assertTrue(inMenu(5));
		assertEquals(9999, canvas.menu.highScores[2][0]);
		press(FIRE);
		press(DOWN);
		assertEquals(3, canvas.menu.selectedItem);
		press(FIRE);
		assertTrue(inMenu(5));
		// The reset refills the row from 5000 at the top down to 500 in the tenth entry.
		assertEquals(5000, canvas.menu.highScores[2][0]);
		assertEquals(500, canvas.menu.highScores[2][9]);
	}

	@Test
	public void menuEffectMovesAndTitleTuneRestarts() {
		openGameMenu(0);
		Image first = Image.createImage(canvas.width, canvas.height);
		Image second = Image.createImage(canvas.width, canvas.height);
		canvas.menu.paint(first.getGraphics());
		frames(3);
		canvas.menu.paint(second.getGraphics());
		int[] a = new int[canvas.width * canvas.height];
		int[] b = new int[a.length];
		first.getRGB(a, 0, canvas.width, 0, 0, canvas.width, canvas.height);
		second.getRGB(b, 0, canvas.width, 0, 0, canvas.width, canvas.height);
		// Two paints three frames apart must differ, so the background effect is moving.
		assertFalse(java.util.Arrays.equals(a, b));

		// the menu starts the title tune again when it has stopped
		waitFor(() -> canvas.sound.isPlaying(), 2000);
		canvas.menu.stopSound();
		canvas.sound.stopSound();
		waitFor(() -> canvas.sound.isPlaying(), 2000);
	}
}
