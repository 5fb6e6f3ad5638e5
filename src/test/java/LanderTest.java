import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The lander: rotate, thrust, land on a flat pad, crash, run out of fuel. */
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

	/**
	 * Marks the flat pad between terrain points point and point + 1, at height ground, and puts
	 * the lander just above it.
	 */
	static void overPad(int point, int ground, int angleIndex) {
		newGame(1);
		pause();
		lander().segmentHit[point] = true;
		lander().positionX = point * 444 + 200;
		lander().height = ground + 375 + 48;
		lander().velocityX = 0;
		lander().velocityY = 0;
		lander().angleIndex = angleIndex;
		resume();
		waitFor(() -> lander().state == 1, 3000);
	}

	@Test
	public void aGentleUprightTouchdownOnAFlatPadLands() {
		overPad(1, 13408, 0);
		assertEquals(0, lander().hitType);
		assertEquals(0, lander().exploded);
		assertEquals(lander().lastGain, lander().score);
		assertEquals(50 * 4, lander().score);

		// a pad in the later part of the terrain pays its own multiplier
		overPad(60, 12928, 0);
		assertEquals(0, lander().hitType);
		assertEquals(50 * 5, lander().score);
	}

	@Test
	public void aTiltedTouchdownCrashes() {
		overPad(1, 13408, 3);
		assertEquals(2, lander().hitType);
		assertEquals(1, lander().exploded);
		assertEquals(5 * 4, lander().score);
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
