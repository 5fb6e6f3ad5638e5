import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 9 through the lander: rotate, thrust, land on a flat pad, crash, run out of fuel. */
public class LanderTest extends MidletTestCase {
	static Terrain lander() {
		return canvas.lander;
	}

	@Test
	public void rotationStopsEightStepsFromUpright() {
		newGame(1);
		assertTrue(canvas.savedGame[1]);
		int fuel = lander().fuel;
		hold(RIGHT, 30);
		assertEquals(8, lander().angleIndex);
		assertTrue(lander().fuel < fuel);
		hold(LEFT, 40);
		assertEquals(24, lander().angleIndex);
	}

	@Test
	public void thrustUprightPushesUp() {
		newGame(1);
		pause();
		lander().angleIndex = 0;
		lander().velocityY = 0;
		int fuel = lander().fuel;
		resume();
		hold(GameCanvas.KEY_NUM2, 10);
		assertTrue(lander().velocityY > 0);
		assertTrue(lander().fuel < fuel);
	}

	/** Puts the lander just above the flat segment between terrain points 1 and 2. */
	static void overFlatPad(int angleIndex) {
		newGame(1);
		pause();
		lander().heading = 644;
		lander().height = 13408 + 375 + 48;
		lander().velocityX = 0;
		lander().velocityY = 0;
		lander().angleIndex = angleIndex;
		resume();
		waitFor(() -> lander().state == 1, 3000);
	}

	@Test
	public void aGentleUprightTouchdownOnAFlatPadLands() {
		overFlatPad(0);
		assertEquals(0, lander().hitType);
		assertEquals(0, lander().exploded);
		assertEquals(lander().lastGain, lander().score);
		assertTrue(lander().score == 50 || lander().score == 200);
	}

	@Test
	public void aTiltedTouchdownCrashes() {
		overFlatPad(3);
		assertEquals(2, lander().hitType);
		assertEquals(1, lander().exploded);
		assertTrue(lander().score == 5 || lander().score == 20);
		// the next level starts after the crash
		waitFor(() -> lander().state == 0, 8000);
		assertEquals(0, lander().exploded);
	}

	@Test
	public void runningOutOfFuelEndsTheGame() {
		newGame(1);
		pause();
		lander().fuel = 0;
		resume();
		waitFor(() -> lander().state == 2, 6000);
		waitFor(() -> inMenu(4), 6000);
		assertFalse(canvas.savedGame[1]);
	}
}
