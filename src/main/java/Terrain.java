/*
 * Runs a lander game mode on a 64000-unit world that wraps left to right. start and resetLevel set
 * up a descent and pick bonus landing pads, update advances a three-state machine once per frame
 * (flight, result message, game over), and render draws the ground, the lander or its debris and
 * the status text from the same public fields. During flight updateFlight steers, applies thrust,
 * gravity and drag, interpolates the ground under the lander, scores a touchdown or crash and
 * moves the view; a crash hands off to explode and then moveDebris. The constructor projects the
 * height table once into two sets of screen coordinates, one for the whole-world view and one
 * eight times larger used near the ground, and drawTerrain and drawShape read them with the same
 * view offsets. serialize writes every game field and reads it back in one fixed order for saving
 * and resuming.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class Terrain {
	public final GameCanvas canvas;
	/**
	 * xScale and yScale are world units per pixel (64000 divided by the canvas size); stride is
	 * how many terrain points each normal-view segment steps over, here 1.
	 */
	private final int xScale, yScale, stride;
	private final boolean isDisabled;
	/**
	 * Set when the canvas is wider than 200 pixels; drawShape then draws every line twice, one
	 * pixel apart, to thicken it.
	 */
	private final boolean wideScreen;

	/**
	 * isZoomed selects the 8× view near the ground; viewX and viewY are the world coordinates that
	 * map to the screen's left and bottom edges.
	 */
	public boolean isZoomed;
	public int viewX, viewY;
	/**
	 * 0 while flying, 1 while a landing or crash message shows, 2 for game over; stateTimer counts
	 * milliseconds down in states 1 and 2 and, once fuel is gone, in state 0.
	 */
	public int state;
	public int stateTimer;
	/**
	 * 0 soft landing, 1 hard landing, 2 crash, set at touchdown.
	 */
	public int hitType;
	public int messageId;
	/**
	 * fuelLost and fuel are kept 16 times finer than shown: the HUD prints fuel >> 4, so the
	 * starting 12000 reads 750.
	 */
	public int fuelLost;
	public int multiplier;
	public int score;
	public int fuel;
	/**
	 * clearance is height above the ground in steps of 24 world units; elapsed is flight time in
	 * milliseconds; lastGain is the score of the last touchdown; exploded is 1 after a crash.
	 */
	public int clearance;
	public int elapsed;
	public int lastGain;
	public int exploded;
	/**
	 * positionX wraps within 0 to 63999; height grows upward, in the same units as terrainHeights.
	 */
	public int positionX;
	public int height;
	/**
	 * Velocities carry 8 fraction bits: each frame adds velocity >> 8 to the position, so the
	 * starting velocityX of 32768 moves 128 units a frame.
	 */
	public int velocityX, velocityY;
	/**
	 * 32 steps, wrapped with & 31; landing needs 0, and steering keeps it between 24 and 8 through
	 * 0.
	 */
	public int angleIndex;
	/**
	 * Thrust level from 0 to 100 in steps of 20; it lengthens the drawn flame and sets how much
	 * fuel thrust burns.
	 */
	public int boost;
	/**
	 * Four pieces after a crash, piece i drawn with shape 1 + i; their positions and velocities
	 * are whole world units with no fraction bits.
	 */
	public int[] debrisX;
	public int[] debrisY;
	public int[] debrisVelX, debrisVelY;
	public int[] debrisAngle;
	public int[] debrisSpin;
	/**
	 * Per terrain point: true marks a bonus pad, or a negative-score neighbour of a pad worth 2,
	 * whose score becomes the landing multiplier.
	 */
	public boolean[] segmentHit;
	/**
	 * Score per terrain point, used as the multiplier when that point is marked: values above 1
	 * can be chosen as pads, and a negative value counts with its sign dropped.
	 */
	private static final int[] segmentScores = { 0, 4, 0, 1, 0, 1, 0, 0, 0, 0,
			0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0,
			0, 4, 0, 0, 0, 0, 0, 0, 0, 0, -2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 5, 0, 0, 5, 0, 0, 0, 0, 0, 5, 0, 0, 0, -2, -2, 2, -2,
			-2, -2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 5, 0, 0,
			0, -2, 2, -2, -2, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 3, 0, 0, 0,
			0, 0, 0 };
	/**
	 * Ground height at 145 evenly spaced points across the 64000-unit world, measured upward;
	 * point i sits at x = i × 64000 / 144, and the last point joins back to the first.
	 */
	private static final int[] terrainHeights = { 12928, 13408, 13408, 12928,
			12928, 12544, 12544, 11296, 10144, 8896, 8512, 7648, 7264, 6784,
			6784, 7264, 7936, 8512, 8896, 9280, 9664, 10144, 10336, 10912,
			11008, 11296, 11296, 11200, 11008, 10144, 9568, 9280, 8800, 8512,
			8512, 9280, 9472, 9280, 8992, 8032, 7648, 5248, 4384, 4384, 4384,
			4768, 5248, 5632, 6112, 6400, 6592, 7744, 8512, 8704, 9088, 9664,
			10528, 11296, 11776, 12544, 12928, 12928, 13408, 14080, 14656,
			16672, 19360, 19552, 20320, 20320, 19936, 19552, 19264, 18880,
			18112, 17728, 15808, 15712, 15424, 14656, 14176, 13792, 13792,
			11392, 10912, 10912, 10144, 8896, 8512, 6112, 4864, 4864, 3520,
			3136, 2752, 2752, 2752, 2752, 2752, 2752, 2752, 4000, 4864, 5632,
			5632, 6400, 6688, 7264, 7360, 7648, 7648, 6880, 5824, 4960, 4768,
			4384, 3520, 3232, 3232, 3136, 2944, 2752, 2752, 2752, 2752, 2752,
			3520, 4768, 5632, 5632, 6400, 6880, 7648, 8032, 8032, 8992, 9856,
			10144, 9664, 9664, 10144, 11008, 11968, 12160, 12640 };

	/**
	 * Normal view: pixel width of each segment and screen y of each point. Zoomed view: pixel x
	 * and y of each point at 8 times the scale.
	 */
	private final int[] segmentSpanX;
	private final int[] segmentY;
	private final int[] pointX;
	private final int[] pointY;

	private static final int terrainSize = terrainHeights.length;
	private final int segmentCount;

	// Line strips: shape 0 is the lander, shapes 1 to 4 are its debris
	private int[][] shapeVertices = {
			{ -525, 750, -337, 375, 0, 375, 360, 131, 0, -210, -360, 131, 0,
					375, 150, 525, 0, 2175, -150, 525, 150, 525, -150, 525, 0,
					375, 337, 375, 525, 750 },
			{ -840, 1000, -560, 1000, -700, 1000, -450, 700 },
			{ -450, 700, -450, 500, 450, 500, 450, 700, 450, -700 },
			{ 200, 500, 480, 290, 480, -60, 200, -280, -200, -280, -480, -60,
					-480, 270, -200, 500, 200, 500 },
			{ 450, 700, 700, 1000, 840, 1000, 560, 1000 } };

	// x/y pairs drawn as single points in the normal view
	private static final int[] markers = { 3200, 35200, 5600, 12800, 8000,
			48000, 13600, 24000, 19200, 9600, 20800, 44800, 24000, 32000,
			28800, 22400, 35200, 27200, 36800, 6400, 40000, 38400, 41600, 11200,
			48000, 9600, 51200, 25600, 54400, 48000, 56000, 12800, 60800, 36800 };
	private static final int markerCount = markers.length;

	/**
	 * Precomputes screen coordinates for both views so drawing needs only additions; y is flipped
	 * as 64000 - height because screen y grows downward.
	 */
	public Terrain(GameCanvas canvas) {
		this.isDisabled = false;
		this.debrisX = new int[4];
		this.debrisY = new int[4];
		this.debrisVelX = new int[4];
		this.debrisVelY = new int[4];
		this.debrisAngle = new int[4];
		this.debrisSpin = new int[4];
		this.canvas = canvas;
		this.stride = 1;
		this.xScale = 64000 / this.canvas.width;
		this.yScale = 64000 / this.canvas.height;
		this.wideScreen = this.canvas.width > 200;
		this.segmentHit = new boolean[terrainSize];
		this.segmentCount = terrainSize / this.stride;
		this.segmentSpanX = new int[this.segmentCount];
		this.segmentY = new int[this.segmentCount];
		// Example on a 176-pixel-wide canvas: xScale = 363 and step = 64000 / 144 = 444, so the
		// first absolute x values are 0, 1, 2 and 3 pixels.
		int step = 64000 / (this.segmentCount - 1);
		int pos = 0;
		for (int i = 0; i < this.segmentCount; ++i) {
			this.segmentSpanX[i] = pos / this.xScale;
			pos += step;
			this.segmentY[i] = (64000 - terrainHeights[i * this.stride])
					/ this.yScale;
		}

		// turn absolute x positions into widths of each segment
		for (int i = 0; i < this.segmentCount - 1; ++i) {
			// Differences of rounded absolute positions keep rounding errors from adding up: spans
			// 0 to 143 sum to the last absolute x, 63936 / 363 = 176 in the example.
			this.segmentSpanX[i] = this.segmentSpanX[i + 1]
					- this.segmentSpanX[i];
		}

		// The last point has no successor, so its span is taken from the first to let the strip
		// wrap.
		this.segmentSpanX[this.segmentCount - 1] = this.segmentSpanX[0];
		this.pointX = new int[terrainSize];
		this.pointY = new int[terrainSize];
		// 512000 is the world width at 8× scale, giving a step of 3555 units per point.
		step = 512000 / (terrainSize - 1);
		pos = 0;

		for (int i = 0; i < terrainSize; ++i) {
			this.pointX[i] = pos / this.xScale;
			pos += step;
			// Shift binds looser than minus, so this is (64000 - height) × 8.
			this.pointY[i] = (64000 - terrainHeights[i] << 3) / this.yScale;
		}

	}

	/**
	 * Writes all state to out, then reads it back from in; either stream may be null, and skip
	 * suppresses both. The read order mirrors the write order exactly: one boolean, 20 ints, 24
	 * debris ints and 145 hit flags, 322 bytes in all, so a new field must go into both blocks at
	 * the same place.
	 */
	public void serialize(DataInputStream in, DataOutputStream out,
			boolean skip) throws IOException {
		if (out != null && !skip) {
			out.writeBoolean(this.isZoomed);
			out.writeInt(this.viewX);
			out.writeInt(this.viewY);
			out.writeInt(this.state);
			out.writeInt(this.stateTimer);
			out.writeInt(this.hitType);
			out.writeInt(this.messageId);
			out.writeInt(this.fuelLost);
			out.writeInt(this.multiplier);
			out.writeInt(this.score);
			out.writeInt(this.fuel);
			out.writeInt(this.clearance);
			out.writeInt(this.elapsed);
			out.writeInt(this.lastGain);
			out.writeInt(this.exploded);
			out.writeInt(this.positionX);
			out.writeInt(this.height);
			out.writeInt(this.velocityX);
			out.writeInt(this.velocityY);
			out.writeInt(this.angleIndex);
			out.writeInt(this.boost);

			int i;
			for (i = 0; i < 4; ++i) {
				out.writeInt(this.debrisX[i]);
				out.writeInt(this.debrisY[i]);
				out.writeInt(this.debrisVelX[i]);
				out.writeInt(this.debrisVelY[i]);
				out.writeInt(this.debrisAngle[i]);
				out.writeInt(this.debrisSpin[i]);
			}

			for (i = 0; i < terrainSize; ++i) {
				out.writeBoolean(this.segmentHit[i]);
			}
		}

		if (in != null && !skip) {
			this.isZoomed = in.readBoolean();
			this.viewX = in.readInt();
			this.viewY = in.readInt();
			this.state = in.readInt();
			this.stateTimer = in.readInt();
			this.hitType = in.readInt();
			this.messageId = in.readInt();
			this.fuelLost = in.readInt();
			this.multiplier = in.readInt();
			this.score = in.readInt();
			this.fuel = in.readInt();
			this.clearance = in.readInt();
			this.elapsed = in.readInt();
			this.lastGain = in.readInt();
			this.exploded = in.readInt();
			this.positionX = in.readInt();
			this.height = in.readInt();
			this.velocityX = in.readInt();
			this.velocityY = in.readInt();
			this.angleIndex = in.readInt();
			this.boost = in.readInt();

			int i;
			for (i = 0; i < 4; ++i) {
				this.debrisX[i] = in.readInt();
				this.debrisY[i] = in.readInt();
				this.debrisVelX[i] = in.readInt();
				this.debrisVelY[i] = in.readInt();
				this.debrisAngle[i] = in.readInt();
				this.debrisSpin[i] = in.readInt();
			}

			for (i = 0; i < terrainSize; ++i) {
				this.segmentHit[i] = in.readBoolean();
			}
		}

	}

	/**
	 * Hands value back unchanged.
	 */
	public short updateOption(int index, short value, boolean flag) {
		return value;
	}

	public void init() {
	}

	/**
	 * Begins a new game: flags slot 1 of canvas.savedGame as in progress (update clears it at game
	 * over), zeroes the score and fills the tank.
	 */
	public void start(int level) {
		this.canvas.savedGame[1] = true;
		this.score = 0;
		this.fuel = 12000;
		this.resetLevel();
	}

	/**
	 * Starts a new descent with score and fuel carried over: the lander enters at x 4000 and
	 * height 32000, moving right at angle 24, and fresh bonus pads are picked. Called by start,
	 * after a result message and when the lander climbs too high.
	 */
	private void resetLevel() {
		this.isZoomed = false;
		this.viewX = 0;
		this.viewY = 0;
		this.clearance = 1000;
		this.elapsed = 0;
		this.lastGain = 0;
		this.exploded = 0;
		this.positionX = 4000;
		this.height = 32000;
		this.velocityX = 32768;
		this.velocityY = 0;
		this.angleIndex = 24;
		this.boost = 0;
		this.fuelLost = 0;
		this.stateTimer = 0;
		this.state = 0;

		int i;
		for (i = 0; i < terrainSize; ++i) {
			this.segmentHit[i] = false;
		}

		// mark four random landing pads with a multiplier above 1
		for (i = 0; i < 4; ++i) {
			// Scans forward from a random point, wrapping past the end, to the next unmarked point
			// scoring above 1, so the four pads are all different.
			int index = GameCanvas.randomInt(terrainSize);
			while (segmentScores[index] <= 1 || this.segmentHit[index]) {
				++index;
				if (index >= terrainSize) {
					index = 0;
				}
			}

			this.segmentHit[index] = true;
		}

		// a marked pad of 2 also marks its neighbouring negative segments
		for (i = 0; i < terrainSize; ++i) {
			// Example: if point 43 (score 2) is chosen, point 42 (score -2) is marked too, so the
			// whole flat stretch at height 4384 pays double.
			if (this.segmentHit[i] && segmentScores[i] == 2) {
				int j = i - 1;
				while (segmentScores[j] < 0) {
					this.segmentHit[j] = true;
					--j;
					if (j < 0) {
						j = terrainSize - 1;
					}
				}

				j = i + 1;
				while (segmentScores[j] < 0) {
					this.segmentHit[j] = true;
					++j;
					if (j >= terrainSize) {
						j = 0;
					}
				}
			}
		}

	}

	/**
	 * Called once per frame: opens the game menu on the back key, otherwise advances the current
	 * state by canvas.frameTime milliseconds; it always asks for a repaint.
	 */
	public void update() {
		this.canvas.repaint = true;
		if (this.canvas.keyBack) {
			// Both keys are cleared so this press is not acted on again.
			this.canvas.keyBack = false;
			this.canvas.keyFire = false;
			this.canvas.menu.showGameMenu();
		} else {
			switch (this.state) {
			case 0:
				this.updateFlight();
				this.elapsed = (int) (this.elapsed + this.canvas.frameTime);
				// The out-of-fuel countdown armed by updateFlight: after 4 seconds without fuel
				// the game ends, and state 2 then shows its message for another 4.
				if (this.stateTimer > 0 && this.fuel == 0) {
					this.stateTimer = (int) (this.stateTimer - this.canvas.frameTime);
					if (this.stateTimer <= 0) {
						this.stateTimer = 4000;
						this.state = 2;
					}
				}
				break;
			case 1:
				// Result message: debris keep flying after a crash, and when the 5-second timer
				// runs out a new descent starts.
				if (this.exploded == 1) {
					this.moveDebris();
				}

				this.stateTimer = (int) (this.stateTimer - this.canvas.frameTime);
				if (this.stateTimer <= 0) {
					this.resetLevel();
				}
				break;
			case 2:
				if (this.exploded == 1) {
					this.moveDebris();
				}

				this.stateTimer = (int) (this.stateTimer - this.canvas.frameTime);
				if (this.stateTimer <= 0) {
					// Game over: the run is no longer flagged as saved and the game menu opens; a
					// score above the tenth stored high score of slot 1 switches it to menu state
					// 11.
					this.canvas.keyBack = false;
					this.canvas.keyFire = false;
					this.canvas.savedGame[1] = false;
					this.canvas.menu.showGameMenu();
					if (this.score > this.canvas.menu.highScores[1][9]) {
						this.canvas.menu.menuState = 11;
					}
				}
			}

		}
	}

	/**
	 * Draws one frame: black background, ground, then the lander or its four debris pieces, the
	 * HUD and any message for the current state.
	 */
	public void render(Graphics g) {
		g.setFont(this.canvas.font);
		g.setClip(0, 0, this.canvas.width, this.canvas.height);
		g.setColor(0);
		g.fillRect(0, 0, this.canvas.width, this.canvas.height);
		this.drawTerrain(g);
		g.setColor(0xc0c0c0);
		if (this.exploded == 0) {
			// flame length grows with thrust
			this.shapeVertices[0][17] = 674 + (this.boost << 4);
			// Horizontal distance from the view's left edge, brought back into range when the
			// world wraps.
			int offsetX = this.positionX - this.viewX;
			if (offsetX < 0) {
				offsetX += 64000;
			}

			if (!this.isZoomed) {
				// The normal view draws at world scale with vertices doubled (shift 1); the zoomed
				// view multiplies the offset by 8 and the vertices by 4.
				this.drawShape(g, offsetX, this.height - this.viewY,
						this.angleIndex, 0, 1);
			} else {
				this.drawShape(g, offsetX << 3, this.height - this.viewY << 3,
						this.angleIndex, 0, 2);
			}
		} else {
			// Debris exist only after a crash, which sets clearance to 0 and so leaves the view
			// zoomed; that is why their offsets are always shifted by 3.
			for (int i = 0; i < 4; ++i) {
				int offsetX = this.debrisX[i] - this.viewX;
				if (offsetX < 0) {
					offsetX += 64000;
				}

				this.drawShape(g, offsetX << 3, this.debrisY[i]
						- this.viewY << 3, this.debrisAngle[i], 1 + i, 1);
			}
		}

		g.setColor(0xffffff);
		int rightX = this.canvas.width - 2;
		int firstRow = 2;
		int secondRow = firstRow + this.canvas.fontHeight;
		int thirdRow = secondRow + this.canvas.fontHeight;
		// elapsed is in milliseconds; 125000 shows as 2:05.
		int seconds = this.elapsed / 1000;
		int minutes = seconds / 60;
		int remainder = seconds % 60;
		String minuteText = minutes + "";
		String secondText;
		if (remainder < 10) {
			secondText = "0" + remainder;
		} else {
			secondText = remainder + "";
		}

		this.canvas.drawText(g,
				LocaleStrings.getString(LocaleStrings.SCORE_LABEL) + this.score,
				2, firstRow, Graphics.TOP | Graphics.LEFT, -1, false);
		this.canvas.drawText(g,
				LocaleStrings.getString(LocaleStrings.TIME_LABEL) + minuteText
						+ ":" + secondText, 2, secondRow, Graphics.TOP | Graphics.LEFT, -1, false);
		this.canvas.drawText(g,
				LocaleStrings.getString(LocaleStrings.FUEL_LABEL)
						+ (this.fuel >> 4), 2, thirdRow, Graphics.TOP | Graphics.LEFT, -1, false);
		this.canvas.drawText(g, LocaleStrings.getString(LocaleStrings.ALT_LABEL)
				+ this.clearance, rightX, firstRow, Graphics.TOP | Graphics.RIGHT, -1, false);
		// Speeds are divided by 180, the same unit updateFlight uses for its landing limits of -20
		// and -40.
		this.canvas.drawText(g, LocaleStrings.getString(LocaleStrings.HSPEED_LABEL)
				+ this.velocityX / 180, rightX, secondRow, Graphics.TOP | Graphics.RIGHT, -1, false);
		this.canvas.drawText(g, LocaleStrings.getString(LocaleStrings.VSPEED_LABEL)
				+ this.velocityY / 180, rightX, thirdRow, Graphics.TOP | Graphics.RIGHT, -1, false);
		String text;
		boolean twoLines;
		switch (this.state) {
		case 0:
			// Blinks while fuel is under 1600, which the HUD shows as 100, switching every 8
			// frames.
			if (this.fuel < 1600 && (GameCanvas.frame & 8) == 0) {
				this.canvas.drawText(g,
						LocaleStrings.getString(LocaleStrings.LOW_ON_FUEL),
						this.canvas.centerX, thirdRow + this.canvas.fontHeight, Graphics.TOP | Graphics.HCENTER,
						-1, false);
			}
			break;
		case 1:
			// Message lines start one line above centre and move down as each one is drawn.
			int lineY = this.canvas.centerY - this.canvas.fontHeight;
			if (this.fuelLost > 0) {
				// French and Spanish put the label before the number. The others put it after.
				if (GameCanvas.language == LocaleStrings.LANG_FRENCH || GameCanvas.language == LocaleStrings.LANG_SPANISH) {
					this.canvas.drawText(g,
							LocaleStrings.getString(LocaleStrings.FUEL_LOST)
									+ (this.fuelLost >> 4), this.canvas.centerX,
							lineY, Graphics.TOP | Graphics.HCENTER, -1, false);
				} else {
					this.canvas.drawText(
							g,
							(this.fuelLost >> 4)
									+ LocaleStrings
											.getString(LocaleStrings.FUEL_LOST),
							this.canvas.centerX, lineY, Graphics.TOP | Graphics.HCENTER, -1, false);
				}

				lineY += this.canvas.fontHeight;
			}

			text = LocaleStrings.getString(this.messageId);
			twoLines = false;
			// For these messages in Spanish the text continues in the next string id, drawn as a
			// second line.
			if (GameCanvas.language == LocaleStrings.LANG_SPANISH
					&& (this.messageId == LocaleStrings.EAGLE_LANDED
							|| this.messageId == LocaleStrings.COLUMBIA_LANDED
							|| this.messageId == LocaleStrings.LIFE_SUPPORT_GONE
							|| this.messageId == LocaleStrings.COMMS_DESTROYED || this.messageId == LocaleStrings.LANDED_HARD)) {
				twoLines = true;
			}

			this.canvas.drawText(g, text, this.canvas.centerX, lineY, Graphics.TOP | Graphics.HCENTER, -1, false);
			lineY += this.canvas.fontHeight;
			if (twoLines) {
				text = LocaleStrings.getString(this.messageId + 1);
				this.canvas.drawText(g, text, this.canvas.centerX, lineY, Graphics.TOP | Graphics.HCENTER, -1,
						false);
				lineY += this.canvas.fontHeight;
			}

			text = this.lastGain + LocaleStrings.getString(LocaleStrings.POINTS_SUFFIX);
			this.canvas.drawText(g, text, this.canvas.centerX, lineY, Graphics.TOP | Graphics.HCENTER, -1, false);
			break;
		case 2:
			text = LocaleStrings.getString(LocaleStrings.GAME_OVER);
			this.canvas.drawText(g, text, this.canvas.centerX, this.canvas.centerY,
					Graphics.TOP | Graphics.HCENTER, -1, false);
		}

		this.canvas.drawSoftKeys(null, GameCanvas.SOFTKEY_PAUSE, -1);
	}

	/**
	 * Draws the ground as a polyline from just left of the screen to past its right edge, wrapping
	 * around the point tables; a marked point with a positive score has its multiplier printed
	 * under the segment that starts there, blinking every 4 frames. Background points follow, in
	 * the normal view only.
	 */
	private void drawTerrain(Graphics g) {
		g.setColor(0xc0c0c0);
		if (!this.isZoomed) {
			int count = this.segmentCount;
			// Adding viewY / yScale to each stored y moves the ground down the screen as the view
			// rises.
			int offsetY = -(this.viewY / this.yScale);
			int x = -(this.viewX / this.xScale);

			// find the first segment that reaches the screen
			int index = 0;
			// Walks whole spans until x reaches 0; stepping back one index below then starts the
			// line at the last point left of the edge, so the first segment is not cut short.
			while (x < 0) {
				x += this.segmentSpanX[index];
				++index;
				if (index >= count) {
					index = 0;
				}
			}

			--index;
			if (index < 0) {
				index = count - 1;
			}

			x -= this.segmentSpanX[index];
			int y = this.segmentY[index] - offsetY;
			++index;
			if (index >= count) {
				index = 0;
			}

			while (x < this.canvas.width) {
				int nextX = x + this.segmentSpanX[index];
				int nextY = this.segmentY[index] - offsetY;
				g.drawLine(x, y, nextX, nextY);
				// With stride 1 this loop runs once; point - 1 is the left end of the segment just
				// drawn.
				int point = index * this.stride;

				for (int i = 0; i < this.stride; ++i) {
					if (point > 1 && this.segmentHit[point - 1]
							&& segmentScores[point - 1] > 0
							&& (GameCanvas.frame & 4) == 0) {
						this.canvas.drawText(
								g,
								segmentScores[point - 1] + "",
								x + (nextX - x >> 1),
								y + 1, Graphics.TOP | Graphics.HCENTER, -1, false);
					}

					++point;
				}

				++index;
				if (index >= count) {
					index = 0;
				}

				x = nextX;
				y = nextY;
			}
		} else {
			int count = terrainSize;
			// Subtracting 7 × canvas.height puts world height viewY at the bottom edge: pointY is
			// (64000 - h) × 8 / yScale, so y works out to about canvas.height - 8 × (h - viewY) /
			// yScale.
			int offsetY = -((this.viewY << 3) / this.yScale - ((this.canvas.height << 3) - this.canvas.height));
			int baseX = -((this.viewX << 3) / this.xScale);

			// find the first point that lies on the screen
			int index = 0;
			while (baseX + this.pointX[index] < 0) {
				++index;
				if (index >= count) {
					index = 0;
				}
			}

			int x;
			--index;
			if (index < 0) {
				index = count - 1;
				x = baseX + this.pointX[0];
			} else {
				x = baseX + this.pointX[index];
			}

			int y = this.pointY[index] - offsetY;
			++index;
			if (index >= count) {
				index = 0;
			}

			while (x < this.canvas.width) {
				int nextX = baseX + this.pointX[index];
				int nextY = this.pointY[index] - offsetY;
				g.drawLine(x, y, nextX, nextY);
				if (index > 1 && this.segmentHit[index - 1]
						&& segmentScores[index - 1] > 0
						&& (GameCanvas.frame & 4) == 0) {
					this.canvas.drawText(
							g,
							segmentScores[index - 1] + "",
							x + (nextX - x >> 1),
							y + 1, Graphics.TOP | Graphics.HCENTER, -1, false);
				}

				++index;
				if (index >= count) {
					index = 0;
					// Passing the last point starts the world again one full width, 512000 /
					// xScale pixels, further right.
					baseX += 512000 / this.xScale;
				}

				x = nextX;
				y = nextY;
			}
		}

		if (!this.isZoomed) {
			// Their y values are stored top-down, so viewY is added rather than subtracted.
			g.setColor(0xa0a0a0);
			int i = 0;

			while (i < markerCount) {
				int markerX = markers[i] - this.viewX;
				if (markerX < 0) {
					markerX += 64000;
				}

				if (markerX >= 64000) {
					markerX -= 64000;
				}

				int markerY = markers[i + 1] + this.viewY;
				if (markerY > 0 && markerY < 64000) {
					g.drawLine(markerX / this.xScale, markerY / this.yScale,
							markerX / this.xScale, markerY / this.yScale);
				}

				i += 2;
			}
		}

	}

	/**
	 * One frame of flight, in this order: steering and thrust, gravity and drag, moving the
	 * lander, finding the ground beneath it, resolving touchdown or a climb that is too high,
	 * choosing the view, and finally arming the out-of-fuel countdown.
	 */
	private void updateFlight() {
		if (this.fuel > 0) {
			// Each turning step burns 4 fuel. Left stops at 24 and right at 8, so the angle stays
			// within 24..31 or 0..8; & 31 wraps 0 - 1 to 31.
			if (this.canvas.leftHeld
					&& (this.angleIndex > 24 || this.angleIndex <= 8)) {
				--this.angleIndex;
				this.fuel -= 4;
			} else if (this.canvas.rightHeld
					&& (this.angleIndex < 8 || this.angleIndex >= 24)) {
				++this.angleIndex;
				this.fuel -= 4;
			}

			this.angleIndex &= 31;
		}

		if (this.canvas.upHeld && this.fuel > 0) {
			// Thrust adds speed along the table direction for angleIndex only while that component
			// is below 64 times the table value, which caps it; boost ramps up by 20 a frame to
			// 100 and burns boost / 14 fuel a frame, 7 at full thrust.
			int cos = GameCanvas.cosTable[this.angleIndex];
			int sin = GameCanvas.sinTable[this.angleIndex];
			int maxX = cos << 6;
			int maxY = -(sin << 6);
			if (maxX > 0 && this.velocityX < maxX || maxX < 0
					&& this.velocityX > maxX) {
				this.velocityX += (cos >> 1) + (cos >> 2);
			}

			if (maxY > 0 && this.velocityY < maxY || maxY < 0
					&& this.velocityY > maxY) {
				this.velocityY -= sin + (sin >> 1);
			}

			if (this.boost < 100) {
				this.boost += 20;
			}

			this.fuel -= this.boost / 14;
		} else if (this.boost > 0) {
			// Without thrust the flame shrinks by 20 a frame.
			this.boost -= 20;
		}

		// Gravity lowers velocityY by 100 a frame while it stays above 64 × sinTable[0], the limit
		// gravity alone can reach.
		if (this.velocityY > GameCanvas.sinTable[0] << 6) {
			this.velocityY -= 100;
		}

		this.positionX += this.velocityX >> 8;
		this.height += this.velocityY >> 8;
		if (this.positionX >= 64000) {
			this.positionX -= 64000;
		} else if (this.positionX < 0) {
			this.positionX += 64000;
		}

		// Horizontal drag removes 1/256 of the speed each frame; vertical speed eases toward 0 by
		// 16.
		if (this.velocityX > 0) {
			this.velocityX -= this.velocityX >> 8;
		} else if (this.velocityX < 0) {
			this.velocityX -= this.velocityX >> 8;
		}

		if (this.velocityY > 0) {
			this.velocityY -= 16;
		} else if (this.velocityY < 0) {
			this.velocityY += 16;
		}

		// When coasting, only a positive speed below 1024 shifts to 0 and snaps to rest; a
		// negative one shifts to -1 and is kept.
		if (!this.canvas.upHeld) {
			if (this.velocityX != 0 && this.velocityX >> 10 == 0) {
				this.velocityX = 0;
			}

			if (this.velocityY != 0 && this.velocityY >> 10 == 0) {
				this.velocityY = 0;
			}
		}

		// Terrain point left of the lander. Example: positionX 4000 gives 4000*144/64000 = 9.
		// Heights there are 8896 and 8512 and the span is 444, so ground = 8896 + 4*(-384)/444 =
		// 8893.
		int index = this.positionX * (terrainSize - 1) / 64000;
		if (index >= terrainSize) {
			index = 0;
		}

		int next = index + 1;
		if (next >= terrainSize) {
			next = 0;
		}

		// ground height under the lander, interpolated between two points
		int leftHeight = terrainHeights[index];
		int rightHeight = terrainHeights[next];
		int ground;
		// Equal neighbours mean flat ground, the only place a landing can succeed.
		if (leftHeight == rightHeight) {
			ground = leftHeight;
		} else {
			int span = 64000 / (terrainSize - 1);
			ground = leftHeight + (this.positionX - index * span)
					* (rightHeight - leftHeight) / span;
		}

		// Example at reset: (32000 - 375 - 8893) / 24 = 947.
		this.clearance = (this.height - 375 - ground) / 24;
		if (this.clearance <= 0) {
			boolean flat = leftHeight == rightHeight;
			this.boost = 0;
			// A marked point pays its score, sign dropped, as the multiplier; any other point pays
			// 1.
			if (this.segmentHit[index]) {
				this.multiplier = segmentScores[index];
				if (this.multiplier < 0) {
					this.multiplier = -this.multiplier;
				}
			} else {
				this.multiplier = 1;
			}

			// Speed in HUD units. Example: velocityY -4500 gives -25, a hard landing if upright on
			// flat ground; below -40, tilted or on a slope, it is a crash.
			int speed = this.velocityY / 180;
			if (speed >= -40 && this.angleIndex == 0 && flat) {
				if (speed < -20) {
					this.hitType = 1;
					// Picks one of three messages two ids apart from each base; render reads
					// messageId + 1 as a second line for some of them.
					this.messageId = LocaleStrings.LIFE_SUPPORT_GONE
							+ (GameCanvas.randomInt(3) << 1);
					this.lastGain = 15 * this.multiplier;
					this.score += this.lastGain;
					this.fuel += 15 * this.multiplier;
					this.canvas.sound.playSound(SoundPlayer.LUNAR_SUCCESS, 128, 1);
				} else {
					this.hitType = 0;
					this.messageId = LocaleStrings.EAGLE_LANDED
							+ (GameCanvas.randomInt(3) << 1);
					this.lastGain = 50 * this.multiplier;
					this.score += this.lastGain;
					this.fuel += 50 * this.multiplier;
					this.canvas.sound.playSound(SoundPlayer.LUNAR_SUCCESS, 128, 1);
				}
			} else {
				this.hitType = 2;
				this.messageId = LocaleStrings.CRATER_TWO_MILE
						+ (GameCanvas.randomInt(3) << 1);
				this.lastGain = 5 * this.multiplier;
				this.score += this.lastGain;
				// A crash costs 50 to 249 displayed fuel units, stored ×16, but never more than is
				// left.
				this.fuelLost = (50 + GameCanvas.randomInt(200)) << 4;
				if (this.fuelLost > this.fuel) {
					this.fuelLost = this.fuel;
				}

				this.fuel -= this.fuelLost;
				this.explode();
			}

			// Hands over to state 1 for 5 seconds, after which update calls resetLevel.
			this.clearance = 0;
			this.stateTimer = 5000;
			this.state = 1;
		} else if (this.height / 24 > 3500) {
			this.resetLevel();
		}

		// Zoom in below a clearance of 400 and out above 550; the gap keeps the view from flipping
		// back and forth.
		if (!this.isZoomed && this.clearance < 400) {
			this.isZoomed = true;
			// These offsets centre the lander: 4000 units times the zoom of 8 is 32000, half the
			// 64000-unit screen.
			this.viewX = this.positionX - 4000;
			this.viewY = this.height - 4000;
		} else if (this.isZoomed && this.clearance > 550) {
			this.isZoomed = false;
			this.viewX = this.positionX - 32000;
			this.viewY = this.height - 32000;
		}

		int offset;
		// The normal view scrolls only in the direction of travel, keeping the lander 8000 to
		// 56000 units across and 8000 to 48000 up from the view's corner.
		if (!this.isZoomed) {
			offset = this.positionX - this.viewX;
			if (offset < 0) {
				offset += 64000;
			}

			if (offset > 56000 && this.velocityX > 0) {
				this.viewX = this.positionX - 56000;
			} else if (offset < 8000 && this.velocityX < 0) {
				this.viewX = this.positionX - 8000;
			}

			if (this.viewX >= 64000) {
				this.viewX -= 64000;
			} else if (this.viewX < 0) {
				this.viewX += 64000;
			}

			offset = this.height - this.viewY;
			if (offset > 48000 && this.velocityY > 0) {
				this.viewY = this.height - 48000;
			} else if (offset < 8000 && this.velocityY < 0) {
				this.viewY = this.height - 8000;
			}

			if (this.viewY < 0) {
				this.viewY = 0;
			}
		} else {
			// The zoomed view follows the lander every frame.
			this.viewX = this.positionX - 4000;
			if (this.viewX >= 64000) {
				this.viewX -= 64000;
			} else if (this.viewX < 0) {
				this.viewX += 64000;
			}

			this.viewY = this.height - 4000;
			if (this.viewY < 0) {
				this.viewY = 0;
			}
		}

		// Arms the 4-second countdown that update turns into game over; it waits while a result
		// message runs, and since resetLevel zeroes stateTimer it is armed again once the next
		// descent begins.
		if (this.fuel <= 0 && this.stateTimer == 0) {
			this.fuel = 0;
			this.stateTimer = 4000;
		}

	}

	/**
	 * Breaks the lander into four pieces at its position, each with a random angle, sideways speed
	 * of ±50 to 99, upward speed of 100 to 199 and a spin of 0 or 1 step a frame. angleIndex is
	 * overwritten too, ending as the last piece's angle, until resetLevel sets it back.
	 */
	private void explode() {
		this.exploded = 1;
		this.canvas.sound.playSound(SoundPlayer.LUNAR_CRASH, 128, 1);
		this.canvas.sound.vibrate(100, 300);

		for (int i = 0; i < 4; ++i) {
			this.debrisX[i] = this.positionX;
			this.debrisY[i] = this.height;
			this.debrisAngle[i] = this.angleIndex = GameCanvas.randomInt(32);
			if (GameCanvas.randomInt(2) == 0) {
				this.debrisVelX[i] = 50 + GameCanvas.randomInt(50);
			} else {
				this.debrisVelX[i] = -(50 + GameCanvas.randomInt(50));
			}

			this.debrisVelY[i] = 100 + GameCanvas.randomInt(100);
			this.debrisSpin[i] = GameCanvas.randomInt(2);
		}

	}

	/**
	 * Moves each piece by its whole velocity each frame, pulls it down by 4 while its vertical
	 * speed is above sinTable[0] and turns it by its spin.
	 */
	private void moveDebris() {
		for (int i = 0; i < 4; ++i) {
			this.debrisX[i] += this.debrisVelX[i];
			this.debrisY[i] += this.debrisVelY[i];
			if (this.debrisVelY[i] > GameCanvas.sinTable[0]) {
				this.debrisVelY[i] -= 4;
			}

			this.debrisAngle[i] += this.debrisSpin[i];
			this.debrisAngle[i] &= 31;
		}

	}

	/**
	 * Draws one entry of shapeVertices as a connected line strip. The origin is in world units
	 * from the view's bottom-left corner; each vertex is shifted left by scaleShift, added to it
	 * and divided by the world-per-pixel scales, and the y flip makes positive vertex y point down
	 * the screen.
	 */
	private void drawShape(Graphics g, int originX, int originY, int angle,
			int shape, int scaleShift) {
		int segments;
		// An out-of-range shape index makes the method return without drawing.
		try {
			segments = (this.shapeVertices[shape].length >> 1) - 1;
		} catch (Exception e) {
			return;
		}

		originY = 64000 - originY;
		int vertex = 2;
		// Angle 0 skips the rotation.
		if (angle == 0) {
			int x = (originX + (this.shapeVertices[shape][0] << scaleShift))
					/ this.xScale;
			int y = (originY + (this.shapeVertices[shape][1] << scaleShift))
					/ this.yScale;

			for (int i = 0; i < segments; ++i) {
				int nextX = (originX + (this.shapeVertices[shape][vertex] << scaleShift))
						/ this.xScale;
				int nextY = (originY + (this.shapeVertices[shape][vertex + 1] << scaleShift))
						/ this.yScale;
				g.drawLine(x, y, nextX, nextY);
				if (this.wideScreen) {
					g.drawLine(x + 1, y, nextX + 1, nextY);
				}

				x = nextX;
				y = nextY;
				vertex += 2;
			}
		} else {
			// rotate each vertex by the angle using the lookup tables
			angle = angle + 8 & 31;
			// The table index is the angle moved on by 8 of the 32 entries; each rotated
			// coordinate is shifted right 8 bits as a whole, so the tables are used as fixed point
			// with 8 fraction bits, and only then scaled by scaleShift.
			int x = (originX
					+ (this.shapeVertices[shape][0]
							* GameCanvas.cosTable[angle]
							- this.shapeVertices[shape][1]
									* GameCanvas.sinTable[angle] >> 8 << scaleShift))
					/ this.xScale;
			int y = (originY
					+ (this.shapeVertices[shape][1]
							* GameCanvas.cosTable[angle]
							+ this.shapeVertices[shape][0]
									* GameCanvas.sinTable[angle] >> 8 << scaleShift))
					/ this.yScale;

			for (int i = 0; i < segments; ++i) {
				int nextX = (originX
						+ (this.shapeVertices[shape][vertex]
								* GameCanvas.cosTable[angle]
								- this.shapeVertices[shape][vertex + 1]
										* GameCanvas.sinTable[angle] >> 8 << scaleShift))
						/ this.xScale;
				int nextY = (originY
						+ (this.shapeVertices[shape][vertex + 1]
								* GameCanvas.cosTable[angle]
								+ this.shapeVertices[shape][vertex]
										* GameCanvas.sinTable[angle] >> 8 << scaleShift))
						/ this.yScale;
				g.drawLine(x, y, nextX, nextY);
				if (this.wideScreen) {
					g.drawLine(x + 1, y, nextX + 1, nextY);
				}

				x = nextX;
				y = nextY;
				vertex += 2;
			}
		}

	}
}
