import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once per test class in MicroEmulator's headless mode (each class runs in
 * a JVM of its own) and drives its canvas with the emulator's key codes, as a user would.
 */
public abstract class MidletTestCase {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	static GameCanvas canvas;

	@BeforeClass
	public static void startMidlet() throws Exception {
		if (canvas == null) {
			start();
		}
	}

	/** Starts the MIDlet in a new emulator; its record stores are in memory unless rms says otherwise. */
	static void start(String... rms) {
		String[] args = Arrays.copyOf(rms, rms.length + 3);
		args[rms.length] = "--appclassloader";
		args[rms.length + 1] = "system";
		args[rms.length + 2] = "GameMIDlet";
		Headless.main(args);
		waitFor(() -> current() instanceof GameCanvas && current() != canvas, 20000);
		canvas = (GameCanvas) current();
	}

	/**
	 * What the current MIDlet shows, or null. The MIDlet's context is read once: a MIDlet that
	 * ends loses it on its own thread, and then shows nothing.
	 */
	static Displayable current() {
		MIDletAccess midlet = MIDletBridge.getMIDletAccess();
		DisplayAccess display = midlet == null ? null : midlet.getDisplayAccess();
		return display == null ? null : display.getCurrent();
	}

	static void waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for n more frames of the canvas loop. */
	static void frames(int n) {
		final int target = GameCanvas.frame + n;
		waitFor(() -> GameCanvas.frame - target >= 0, 10000 + 100 * n);
	}

	static void press(int key) {
		canvas.keyPressed(key);
		frames(2);
		canvas.keyReleased(key);
		frames(1);
	}

	static void hold(int key, int n) {
		canvas.keyPressed(key);
		frames(n);
		canvas.keyReleased(key);
		frames(1);
	}

	static boolean inMenu(int state) {
		return canvas.mode == 1 && canvas.menu.menuState == state;
	}

	/**
	 * Reaches the logo screen with the game logo selected: past the language screen and the
	 * splashes at the start, or back from a game or a menu.
	 */
	static void toLogo() {
		while (!inMenu(1)) {
			if (canvas.mode == 0 || inMenu(0) || inMenu(11) || inMenu(6) && canvas.menu.newScoreRow != -1) {
				press(FIRE);
			} else if (canvas.mode == 2) {
				press(SOFT_LEFT);
			} else {
				press(SOFT_RIGHT);
			}
		}
		while (canvas.menu.selectedItem != 0) {
			press(UP);
		}
		frames(15);
	}

	/** Picks a game on the logo screen and opens its game menu. */
	static void openGameMenu(int game) {
		toLogo();
		while (canvas.game != game) {
			press(RIGHT);
			frames(15);
		}
		press(FIRE);
	}

	/** Starts a new game of the given index from its game menu. */
	static void newGame(int game) {
		openGameMenu(game);
		while (canvas.menu.selectedItem != 1) {
			press(DOWN);
		}
		press(FIRE);
		waitFor(() -> canvas.mode == 2, 5000);
	}

	/** Pauses the game in play with the left soft key; the game's fields then stand still. */
	static void pause() {
		press(SOFT_LEFT);
		waitFor(() -> inMenu(4), 5000);
	}

	/** Continue on the game menu. */
	static void resume() {
		while (canvas.menu.selectedItem != 0) {
			press(UP);
		}
		press(FIRE);
		waitFor(() -> canvas.mode == 2, 5000);
	}
}
