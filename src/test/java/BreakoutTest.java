import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The bat-and-bricks game, pause and name entry, and its save and load. */
public class BreakoutTest extends MidletTestCase {
	static BreakoutGame breakout() {
		return canvas.breakout;
	}

	@Test
	public void aBrickHitScoresAndRemovesTheBrick() {
		newGame(0);
		assertTrue(canvas.savedGame[0]);
		assertEquals(3, breakout().lives);
		waitFor(() -> breakout().score > 0, 10000);
		pause();
		// the first hit is on the bottom row, 3 points a brick
		assertTrue(breakout().bricksLeft < 48);
		assertEquals(3 * (48 - breakout().bricksLeft), breakout().score);
	}

	@Test
	public void pauseFreezesAndContinueResumes() {
		newGame(0);
		hold(RIGHT, 5);
		int batX = breakout().batX;
		assertTrue(batX > (canvas.width - canvas.width / 6) / 2);
		pause();
		assertEquals(0, canvas.menu.selectedItem);
		int ballY = breakout().ballY;
		frames(5);
		assertEquals(ballY, breakout().ballY);
		resume();
		assertEquals(batX, breakout().batX);
		hold(LEFT, 3);
		assertTrue(breakout().batX < batX);
	}

	@Test
	public void theBallSpeedsUpEveryEighthBrick() {
		newGame(0);
		waitFor(() -> breakout().state == 1, 5000);
		pause();
		int speed = Math.abs(breakout().velX) + Math.abs(breakout().velY);
		breakout().hitCount = 7;
		resume();
		waitFor(() -> breakout().bricksLeft < 48, 10000);
		pause();
		assertEquals(1, breakout().pace);
		assertTrue(Math.abs(breakout().velX) + Math.abs(breakout().velY) > speed);
	}

	/** Starts a game and sends its last ball past the bat with the given score. */
	static void loseLastBallWith(int score) {
		newGame(0);
		waitFor(() -> breakout().state == 1, 5000);
		pause();
		breakout().lives = 1;
		breakout().score = score;
		breakout().batX = 0;
		breakout().ballX = (canvas.width - 10) << 8;
		breakout().ballY = canvas.height - 4 << 8;
		breakout().velY = Math.abs(breakout().velY);
		resume();
	}

	@Test
	public void losingTheLastBallWithAHighScoreLeadsToNameEntry() {
		loseLastBallWith(1000);
		waitFor(() -> breakout().state == 2, 2000);
		waitFor(() -> inMenu(11), 6000);
		assertFalse(canvas.savedGame[0]);

		// three letters: up to A, down wraps to space, up twice to B
		press(UP);
		press(FIRE);
		press(DOWN);
		press(RIGHT);
		press(UP);
		press(UP);
		press(FIRE);
		assertTrue(inMenu(6));
		assertEquals(0, canvas.menu.newScoreRow);
		assertEquals(1000, canvas.menu.highScores[0][0]);
		assertEquals("A B", canvas.menu.playerNames[0][0]);
		assertEquals(100, canvas.menu.highScores[0][9]);
		// OK on the table goes back to the game menu
		press(SOFT_LEFT);
		assertTrue(inMenu(4));
		assertEquals(1, canvas.menu.selectedItem);
	}

	@Test
	public void aGameInProgressIsSavedAndLoaded() throws Exception {
		newGame(0);
		waitFor(() -> breakout().score > 0, 10000);
		pause();
		BreakoutGame b = breakout();
		int[] saved = { b.state, b.score, b.lives, b.bricksLeft, b.ballX, b.ballY, b.velX, b.velY, b.batX };
		boolean[] bricks = b.bricks.clone();
		canvas.menu.saveGame();

		b.start(0);
		b.batX = 0;
		canvas.menu.loadGame();
		assertArrayEquals(saved,
				new int[] { b.state, b.score, b.lives, b.bricksLeft, b.ballX, b.ballY, b.velX, b.velY, b.batX });
		assertArrayEquals(bricks, b.bricks);
	}
}
