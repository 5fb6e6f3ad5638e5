import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Bat-and-bricks play field. The bat slides along the bottom, the ball bounces off the side walls,
 * the roof under the score line, the bat and the bricks, and every brick it touches is removed for
 * points. Ball positions and velocities are fixed point with 8 fractional bits; everything else is
 * in pixels.
 */
public class BreakoutGame {
	public final GameCanvas canvas;

	/** Wall size. Fixed, so the stored brick array does not depend on the screen. */
	private static final int COLS = 8, ROWS = 6;
	/** Points per brick row, top row first: upper rows are harder to reach and pay more. */
	private static final int[] rowPoints = { 7, 7, 5, 5, 3, 3 };
	/** Brick colour per row, top row first. */
	private static final int[] rowColours = { 0xFF0000, 0xFF8000, 0xFFFF00, 0x00FF00, 0x00FFFF,
			0x0080FF };
	/** Bricks hit between speed steps, and the last step, at which the ball is twice as fast. */
	private static final int HITS_PER_STEP = 8, MAX_PACE = 12;

	private static final int STATE_READY = 0, STATE_PLAY = 1, STATE_OVER = 2;

	// Geometry, worked out by init from the screen size and never stored.
	private int top, wallX, wallY, brickW, brickH;
	private int batW, batH, batY, batSpeed, ballSize;
	/** Ball speed at pace 0, in 1/256 pixel per frame. */
	private int baseSpeed;

	/** 0 get ready (ball sits on the bat), 1 play, 2 game over. */
	public int state;
	/** Milliseconds left in the get-ready and game-over states. */
	public int stateTimer;
	public int score;
	public int lives;
	/** Walls cleared so far (plus the start level). */
	public int level;
	/** Speed step, 0 to MAX_PACE. */
	public int pace;
	/** Bricks hit since the game started; every HITS_PER_STEP of them raises the pace. */
	public int hitCount;
	public int bricksLeft;
	/** Top-left corner of the ball and its velocity, all shifted left by 8. */
	public int ballX, ballY, velX, velY;
	/** Left edge of the bat in pixels. */
	public int batX;
	/** One flag per brick, row by row from the top left. */
	public boolean[] bricks;

	public BreakoutGame(GameCanvas canvas) {
		this.canvas = canvas;
		// Allocated here, not in init, because loading a saved game may run before init.
		this.bricks = new boolean[ROWS * COLS];
	}

	/**
	 * Writes, then reads, the same field sequence, so both orders must stay identical. With skip
	 * set nothing moves (this game has no settings of its own). One record is 13 ints and 48
	 * booleans, 100 bytes.
	 */
	public void serialize(DataInputStream in, DataOutputStream out, boolean skip) throws IOException {
		if (out != null && !skip) {
			out.writeInt(this.state);
			out.writeInt(this.stateTimer);
			out.writeInt(this.score);
			out.writeInt(this.lives);
			out.writeInt(this.level);
			out.writeInt(this.pace);
			out.writeInt(this.hitCount);
			out.writeInt(this.bricksLeft);
			out.writeInt(this.ballX);
			out.writeInt(this.ballY);
			out.writeInt(this.velX);
			out.writeInt(this.velY);
			out.writeInt(this.batX);
			for (int i = 0; i < ROWS * COLS; ++i) {
				out.writeBoolean(this.bricks[i]);
			}
		}

		if (in != null && !skip) {
			this.state = in.readInt();
			this.stateTimer = in.readInt();
			this.score = in.readInt();
			this.lives = in.readInt();
			this.level = in.readInt();
			this.pace = in.readInt();
			this.hitCount = in.readInt();
			this.bricksLeft = in.readInt();
			this.ballX = in.readInt();
			this.ballY = in.readInt();
			this.velX = in.readInt();
			this.velY = in.readInt();
			this.batX = in.readInt();
			for (int i = 0; i < ROWS * COLS; ++i) {
				this.bricks[i] = in.readBoolean();
			}
		}
	}

	/** There is no options screen, so the value comes back unchanged. */
	public short updateOption(int index, short value, boolean flag) {
		return value;
	}

	/**
	 * Sizes everything from the screen. The score line takes the top fontHeight + 4 pixels; the
	 * wall starts two brick heights below it, so a ball that breaks through has room to bounce
	 * around behind the bricks.
	 */
	public void init() {
		int width = this.canvas.width;
		int height = this.canvas.height;
		this.top = this.canvas.fontHeight + 4;
		this.brickW = width / COLS;
		// 128 pixels high gives 4, 208 gives 7.
		this.brickH = Math.max(3, (height - this.top) / 26);
		this.wallX = (width - this.brickW * COLS) >> 1;
		this.wallY = this.top + (this.brickH << 1);
		this.ballSize = Math.max(2, width / 40);
		this.batW = width / 6;
		this.batH = Math.max(2, this.brickH >> 1);
		this.batY = height - this.batH * 3;
		// About a sixth of a second to cross the bat's own width.
		this.batSpeed = Math.max(2, width / 28);
		// One screen height in about 2.4 seconds at pace 0: 128 pixels gives 682, 2.7 pixels a
		// frame.
		this.baseSpeed = (height << 8) / 48;
	}

	/** Score and lives are reset only here; level and pace carry over from wall to wall. */
	public void start(int level) {
		this.canvas.savedGame[0] = true;
		this.score = 0;
		this.lives = 3;
		this.level = level;
		this.hitCount = 0;
		this.pace = Math.min(level << 1, MAX_PACE);
		this.batX = (this.canvas.width - this.batW) >> 1;
		this.newWall();
		this.serve();
	}

	private void newWall() {
		for (int i = 0; i < ROWS * COLS; ++i) {
			this.bricks[i] = true;
		}
		this.bricksLeft = ROWS * COLS;
	}

	/** Parks the ball on the bat for the get-ready pause; it leaves when the timer runs out. */
	private void serve() {
		this.velX = 0;
		this.velY = 0;
		this.placeOnBat();
		this.state = STATE_READY;
		this.stateTimer = 2000;
	}

	private void placeOnBat() {
		this.ballX = this.batX + ((this.batW - this.ballSize) >> 1) << 8;
		this.ballY = this.batY - this.ballSize << 8;
	}

	/** Ball speed for a pace, in 1/256 pixel per frame: pace MAX_PACE is twice pace 0. */
	private int speedFor(int pace) {
		return this.baseSpeed * (MAX_PACE + pace) / MAX_PACE;
	}

	/**
	 * Points the ball along a sinTable/cosTable direction (0 up, 8 right) at the current speed.
	 * sinTable is negative for upward directions, which on the screen is negative y.
	 */
	private void aim(int angle) {
		int speed = this.speedFor(this.pace);
		this.velX = GameCanvas.cosTable[angle & 31] * speed >> 8;
		this.velY = GameCanvas.sinTable[angle & 31] * speed >> 8;
	}

	/** Raises the pace by steps, up to the cap, and rescales the velocity so the heading holds. */
	private void speedUp(int steps) {
		int next = Math.min(this.pace + steps, MAX_PACE);
		if (next != this.pace) {
			int oldSpeed = this.speedFor(this.pace);
			int newSpeed = this.speedFor(next);
			this.velX = this.velX * newSpeed / oldSpeed;
			this.velY = this.velY * newSpeed / oldSpeed;
			this.pace = next;
		}
	}

	public void update() {
		this.canvas.repaint = true;
		if (this.canvas.keyBack) {
			this.canvas.keyBack = false;
			this.canvas.keyFire = false;
			this.canvas.menu.showGameMenu();
			return;
		}

		switch (this.state) {
		case STATE_READY:
			// The bat may be lined up during the pause; the ball rides along on it.
			this.moveBat();
			this.placeOnBat();
			this.stateTimer = (int) (this.stateTimer - this.canvas.frameTime);
			if (this.stateTimer <= 0) {
				// Leaves three steps (about 34 degrees) either side of straight up.
				this.aim(GameCanvas.randomInt(2) == 0 ? -3 : 3);
				this.state = STATE_PLAY;
			}
			break;
		case STATE_PLAY:
			this.moveBat();
			this.moveBall();
			break;
		case STATE_OVER:
			this.stateTimer = (int) (this.stateTimer - this.canvas.frameTime);
			if (this.stateTimer <= 0) {
				this.canvas.keyBack = false;
				this.canvas.keyFire = false;
				this.canvas.savedGame[0] = false;
				this.canvas.menu.showGameMenu();
				// Beating the tenth entry of row 0 opens name entry.
				if (this.score > this.canvas.menu.highScores[0][9]) {
					this.canvas.menu.menuState = 11;
				}
			}
			break;
		}
	}

	private void moveBat() {
		if (this.canvas.leftHeld) {
			this.batX -= this.batSpeed;
		} else if (this.canvas.rightHeld) {
			this.batX += this.batSpeed;
		}
		this.batX = Math.max(0, Math.min(this.batX, this.canvas.width - this.batW));
	}

	/**
	 * Moves the ball in sub-steps of under one pixel, so it never skips through a brick or the bat
	 * however fast it goes. Each step moves x then y on their own: an axis whose move runs into a
	 * brick is undone and reversed, which bounces the ball off the face it actually struck.
	 */
	private void moveBall() {
		int steps = 1 + (Math.max(Math.abs(this.velX), Math.abs(this.velY)) >> 8);
		int size = this.ballSize << 8;
		int right = this.canvas.width - this.ballSize << 8;
		int roof = this.top << 8;
		int batTop = this.batY << 8;

		for (int i = 0; i < steps; ++i) {
			// Worked out again each step, as a bounce may have changed the velocity.
			int dx = this.velX / steps;
			int dy = this.velY / steps;

			this.ballX += dx;
			if (this.ballX < 0 || this.ballX > right) {
				this.ballX = this.ballX < 0 ? 0 : right;
				this.velX = -this.velX;
				this.canvas.sound.playSound(SoundPlayer.BALL_HIT_WALL, 128, 1);
			} else if (this.hitBricks()) {
				this.ballX -= dx;
				this.velX = -this.velX;
			}

			int oldBottom = this.ballY + size;
			this.ballY += dy;
			if (this.ballY < roof) {
				this.ballY = roof;
				this.velY = -this.velY;
				this.canvas.sound.playSound(SoundPlayer.BALL_HIT_WALL, 128, 1);
			} else if (this.hitBricks()) {
				this.ballY -= dy;
				this.velY = -this.velY;
			} else if (dy > 0 && oldBottom <= batTop && this.ballY + size > batTop
					&& this.ballX + size > this.batX << 8
					&& this.ballX < this.batX + this.batW << 8) {
				// The bat is hit only from above, on the step the ball's lower edge crosses its
				// top; a ball already past that line falls by.
				this.ballY = batTop - size;
				this.bounceOffBat();
				this.canvas.sound.playSound(SoundPlayer.BALL_HIT_BAT, 128, 1);
			} else if (this.ballY >> 8 >= this.canvas.height) {
				this.loseBall();
				return;
			}

			if (this.bricksLeft == 0) {
				// A cleared wall: a fresh one, two pace steps faster, and the ball is served again.
				++this.level;
				this.speedUp(2);
				this.newWall();
				this.serve();
				return;
			}
		}
	}

	/**
	 * The further from the bat's centre the ball lands, the flatter it leaves: the offset maps to
	 * 1 to 5 direction steps (11 to 56 degrees) from straight up, on the side it hit. Straight up
	 * is never used, so the ball cannot get stuck going up and down one column.
	 */
	private void bounceOffBat() {
		int half = (this.batW + this.ballSize) >> 1;
		int offset = (this.ballX >> 8) + (this.ballSize >> 1) - (this.batX + (this.batW >> 1));
		int step = offset * 6 / half;
		if (step == 0) {
			step = offset < 0 || (offset == 0 && this.velX < 0) ? -1 : 1;
		}
		this.aim(Math.max(-5, Math.min(step, 5)));
	}

	/**
	 * Removes every brick the ball overlaps and scores them, returning whether there was one. The
	 * whole cell counts, including the gap line drawn between bricks.
	 */
	private boolean hitBricks() {
		int left = (this.ballX >> 8) - this.wallX;
		int upper = (this.ballY >> 8) - this.wallY;
		int last = this.ballSize - 1;
		if (left + last < 0 || upper + last < 0 || left >= this.brickW * COLS
				|| upper >= this.brickH * ROWS) {
			return false;
		}

		boolean hit = false;
		int c1 = Math.min((left + last) / this.brickW, COLS - 1);
		int r1 = Math.min((upper + last) / this.brickH, ROWS - 1);
		for (int r = Math.max(upper, 0) / this.brickH; r <= r1; ++r) {
			for (int c = Math.max(left, 0) / this.brickW; c <= c1; ++c) {
				if (this.bricks[r * COLS + c]) {
					this.bricks[r * COLS + c] = false;
					--this.bricksLeft;
					this.score += rowPoints[r];
					hit = true;
					++this.hitCount;
					if (this.hitCount % HITS_PER_STEP == 0) {
						this.speedUp(1);
					}
				}
			}
		}

		if (hit) {
			this.canvas.sound.playSound(SoundPlayer.BALL_HIT_BRICK, 128, 1);
		}
		return hit;
	}

	/** A ball below the screen costs a life; the last one ends the game after three seconds. */
	private void loseBall() {
		this.canvas.sound.playSound(SoundPlayer.BALL_LOST, 128, 1);
		--this.lives;
		if (this.lives > 0) {
			this.serve();
		} else {
			this.state = STATE_OVER;
			this.stateTimer = 3000;
		}
	}

	public void render(Graphics g) {
		g.setFont(this.canvas.font);
		g.setClip(0, 0, this.canvas.width, this.canvas.height);
		g.setColor(0);
		g.fillRect(0, 0, this.canvas.width, this.canvas.height);

		// The roof the ball bounces off, just under the score line.
		g.setColor(0x808080);
		g.drawLine(0, this.top - 1, this.canvas.width - 1, this.top - 1);

		// Bricks leave a one-pixel gap right and below, so neighbours stay apart.
		for (int r = 0; r < ROWS; ++r) {
			g.setColor(rowColours[r]);
			for (int c = 0; c < COLS; ++c) {
				if (this.bricks[r * COLS + c]) {
					g.fillRect(this.wallX + c * this.brickW, this.wallY + r * this.brickH,
							this.brickW - 1, this.brickH - 1);
				}
			}
		}

		g.setColor(0xFFFFFF);
		g.fillRect(this.batX, this.batY, this.batW, this.batH);
		if (this.state != STATE_OVER) {
			g.fillRect(this.ballX >> 8, this.ballY >> 8, this.ballSize, this.ballSize);
		}

		// Score on the left; lives on the right, as a ball and a number. 20 is TOP|LEFT, 24 is
		// TOP|RIGHT and 17 is TOP|HCENTER.
		this.canvas.drawText(g, LocaleStrings.getString(LocaleStrings.SCORE_LABEL) + this.score, 2, 2,
				20, 0xFFFFFF, false);
		int livesX = this.canvas.width - 2 - this.canvas.digitWidth;
		this.canvas.drawNumber(g, this.lives, this.canvas.width - 2, 2, 24);
		g.fillRect(livesX - this.ballSize - 2, 2 + ((this.canvas.fontHeight - this.ballSize) >> 1),
				this.ballSize, this.ballSize);

		// Messages sit halfway between the bottom of the wall and the bat, clear of both.
		int messageY = (this.wallY + this.brickH * ROWS + this.batY - this.canvas.fontHeight) >> 1;
		if (this.state == STATE_READY) {
			this.canvas.drawText(g, LocaleStrings.getString(LocaleStrings.GET_READY),
					this.canvas.centerX, messageY, 17, -1, false);
		} else if (this.state == STATE_OVER) {
			this.canvas.drawText(g, LocaleStrings.getString(LocaleStrings.GAME_OVER),
					this.canvas.centerX, messageY, 17, -1, false);
		}

		this.canvas.drawSoftKeys(null, GameCanvas.SOFTKEY_PAUSE, -1);
	}
}
