/*
 * Drives the missile game through the shared canvas. Each test starts a game with newGame(2),
 * pauses it, writes the game's fields directly to reach a chosen case quickly, then resumes and
 * waits for the game loop to react. Pausing first keeps the loop from changing those fields while
 * they are being set.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The missile game: the crosshair, the three bases, waves, game over, the end. */
public class MissileTest extends MidletTestCase {
	static MissileGame missile() {
		return canvas.missile;
	}

	@Test
	public void theCrosshairMovesAndEachBaseFires() {
		newGame(2);
		assertTrue(canvas.savedGame[2]);
		int x = missile().cursorX;
		hold(RIGHT, 4);
		assertTrue(missile().cursorX > x);
		hold(LEFT, 8);
		assertTrue(missile().cursorX < x);

		waitFor(() -> missile().state == 1, 5000);
		pause();
		missile().cursorX = canvas.width / 2;
		missile().enemiesLaunched = 0;
		missile().spawnTimer = 1000;
		resume();
		// Four shots, one per key; each base starts with 10, so {9, 8, 9} means FIRE and 0 both
		// fired from the middle base.
		press(GameCanvas.KEY_STAR);
		press(FIRE);
		press(GameCanvas.KEY_NUM0);
		press(GameCanvas.KEY_POUND);
		assertArrayEquals(new int[] { 9, 8, 9 }, missile().ammo);
		assertTrue(missile().activeMissiles >= 4);
	}

	/** Ends the wave in play: all volleys launched and nothing of the enemy's left. */
	static void clearWave() {
		pause();
		for (int i = 0; i < MissileGame.MAX_MISSILES; ++i) {
			missile().missileState[i] = 0;
		}
		missile().activeMissiles = 0;
		missile().enemyMissileCount = 0;
		missile().bomberState = 0;
		missile().saucerState = 0;
		missile().enemiesLaunched = 9;
		missile().state = 1;
	}

	@Test
	public void aClearedWaveScoresItsBonusAndStartsTheNext() {
		newGame(2);
		clearWave();
		// 4 + 0 + 6 = 10 missiles left gives 50, and five of six cities left gives 500.
		missile().ammo[0] = 4;
		missile().ammo[1] = 0;
		missile().ammo[2] = 6;
		missile().cityAlive[0] = false;
		resume();
		waitFor(() -> missile().wave == 1, 15000);
		// 5 for each missile left and 100 for each city left
		assertEquals(50 + 500, missile().score);
		assertEquals(0, missile().state);
		assertArrayEquals(new int[] { 10, 10, 10 }, missile().ammo);
	}

	@Test
	public void losingEveryCityEndsTheGame() {
		newGame(2);
		pause();
		for (int i = 0; i < 6; ++i) {
			missile().cityAlive[i] = false;
		}
		missile().state = 1;
		resume();
		// Game over: state 6, then the menu in state 4, and the saved slot is cleared.
		waitFor(() -> missile().state == 6, 2000);
		waitFor(() -> inMenu(4), 6000);
		assertFalse(canvas.savedGame[2]);
	}

	@Test
	public void theTenthWaveCompletesTheGame() {
		newGame(2);
		clearWave();
		// Wave index 9 is the tenth, so clearing it should finish the game.
		missile().wave = 9;
		missile().level = 4;
		missile().multiplier = 5;
		resume();
		waitFor(() -> missile().state == 7, 15000);
		waitFor(() -> inMenu(11), 8000);
		assertFalse(canvas.savedGame[2]);
	}
}
