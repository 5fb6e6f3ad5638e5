import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** Exit saves the settings, the high scores and a game in progress; the next start loads them. */
public class SaveTest extends MidletTestCase {
	/** Record stores in files under a new home, so that they outlast the first emulator. */
	@BeforeClass
	public static void startMidlet() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("rms").toString());
		start("--rms", "file");
	}

	static int[] landerState() {
		Terrain l = canvas.lander;
		return new int[] { l.score, l.fuel, l.positionX, l.height, l.velocityX, l.velocityY, l.angleIndex };
	}

	@Test
	public void exitSavesAndTheNextStartLoads() {
		// sound off in Settings
		toLogo();
		press(DOWN);
		press(FIRE);
		press(FIRE);
		assertFalse(canvas.soundOn);

		// a lander game, paused
		newGame(1);
		hold(RIGHT, 5);
		pause();
		int[] lander = landerState();

		// a high score in breakout: the last ball is lost with 1000 points
		BreakoutTest.loseLastBallWith(1000);
		waitFor(() -> inMenu(11), 8000);

		// Exit on the logo screen: "Please wait", then the MIDlet ends
		toLogo();
		GameCanvas first = canvas;
		// the frame loop stops with the MIDlet, so the key is not released
		canvas.keyPressed(SOFT_RIGHT);
		waitFor(() -> current() != first, 20000);
		assertEquals(12, first.menu.menuState);
		// the emulator ends the MIDlet and starts its launcher inside notifyDestroyed: the next
		// emulator starts once no thread is in it
		waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(frame -> frame.getMethodName().equals("notifyDestroyed")), 20000);

		start("--rms", "file");
		assertFalse(canvas.soundOn);
		assertEquals(1000, canvas.menu.highScores[0][0]);
		assertFalse(canvas.savedGame[0]);
		assertTrue(canvas.savedGame[1]);
		assertArrayEquals(lander, landerState());
		// Continue is offered and resumes the lander
		openGameMenu(1);
		assertEquals(0, canvas.menu.selectedItem);
		press(FIRE);
		assertEquals(2, canvas.mode);
		assertEquals(1, canvas.game);

		// saving the settings alone keeps the saved game
		canvas.menu.saveSettings();
		assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("SaveGame"));
	}
}
