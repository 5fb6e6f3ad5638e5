import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas that joins the front end and the three games: it owns the shared state
 * (screen metrics, keys, settings, saved-game flags), runs the frame loop and hands each frame to
 * the splash (mode 0), the menu (mode 1) or the current game (mode 2).
 */
public class GameCanvas extends Canvas implements Runnable {
	/** Soft key ids for drawSoftKeys; SELECT and OK act as FIRE, the others as back. */
	public static final int SOFTKEY_SELECT = 0;
	public static final int SOFTKEY_OK = 1;
	public static final int SOFTKEY_BACK = 2;
	public static final int SOFTKEY_EXIT = 3;
	public static final int SOFTKEY_PAUSE = 4;
	private static final short[] SOFTKEY_LABELS = { LocaleStrings.OK, LocaleStrings.OK, LocaleStrings.BACK,
			LocaleStrings.EXIT, LocaleStrings.PAUSE };

	public final int GAME_COUNT = 3;

	/**
	 * 32 steps scaled by 256: index 0 points up and index 8 points right, so sinTable[i] is
	 * 256*sin(2*pi*(i-8)/32) and cosTable[i] is 256*cos(2*pi*(i-8)/32), rounded.
	 */
	public static final int[] sinTable = { -256, -251, -237, -213, -181, -142, -98, -50, 0, 50, 98, 142, 181, 213,
			237, 251, 256, 251, 237, 213, 181, 142, 98, 50, 0, -50, -98, -142, -181, -213, -237, -251 };
	public static final int[] cosTable = { 0, 50, 98, 142, 181, 213, 237, 251, 256, 251, 237, 213, 181, 142, 98, 50,
			0, -50, -98, -142, -181, -213, -237, -251, -256, -251, -237, -213, -181, -142, -98, -50 };

	private static final Random random = new Random();

	/** Frame counter; bit 4 blinks text. */
	public static int frame;
	/** Language id, 0 to 4 as LocaleStrings' LANG_ constants. */
	public static int language;

	public final int width, height, contentHeight, centerX, centerY;
	public final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public final Font largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
	public final int fontHeight, digitWidth, digitHeight;

	public final SoundPlayer sound;
	public final MenuScreen menu;
	public final BreakoutGame breakout;
	public final Terrain lander;
	public final MissileGame missile;
	public final MusicEffect music;

	/** 0 splash, 1 menu, 2 play. */
	public int mode;
	/** Current game: 0 breakout, 1 lander, 2 missile. */
	public int game;
	public boolean repaint;
	/** Milliseconds since the previous frame. */
	public long frameTime;
	public boolean soundOn = true, vibrationOn, musicStarted, exitRequested;
	/** A game in progress, by game index. */
	public boolean[] savedGame = new boolean[GAME_COUNT];

	/** One-shot keys, cleared by whoever takes them. */
	public boolean keyUp, keyDown, keyLeft, keyRight, keyFire, keyBack;
	public boolean fireTapped, fireLeftTapped, fireRightTapped;
	/** Keys held down. */
	public boolean leftHeld, rightHeld, upHeld, downHeld;
	public boolean[] keyHeld = new boolean[10];

	private int softLeft = -1, softRight = -1;
	private Thread thread;
	private final GameMIDlet midlet;

	public GameCanvas(GameMIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		width = getWidth();
		height = getHeight();
		fontHeight = font.getHeight();
		digitWidth = font.charWidth('0');
		digitHeight = fontHeight;
		contentHeight = height - fontHeight - 2;
		centerX = width >> 1;
		centerY = contentHeight >> 1;

		// getString reads the tables the LocaleStrings constructor fills
		new LocaleStrings(null, null);
		sound = new SoundPlayer(this);
		sound.loadSounds();
		menu = new MenuScreen(this);
		breakout = new BreakoutGame(this);
		lander = new Terrain(this);
		missile = new MissileGame(this);
		music = new MusicEffect(this);
		menu.loadSettings();
		menu.loadHighScores();
		menu.loadGame();
		menu.showTitle();
	}

	/** Starts the frame loop unless it is already running. */
	public void start() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public void run() {
		long last = System.currentTimeMillis();
		while (thread != null) {
			long now = System.currentTimeMillis();
			frameTime = now - last;
			last = now;
			++frame;
			if (mode == 0) {
				menu.updateSplash();
			} else if (mode == 1) {
				menu.update();
			} else if (game == 0) {
				breakout.update();
			} else if (game == 1) {
				lander.update();
			} else {
				missile.update();
			}
			if (exitRequested) {
				exitRequested = false;
				if (menu.menuState == 12) {
					// the "Please wait" screen has counted down
					thread = null;
					midlet.notifyDestroyed();
				} else {
					// Exit: "Please wait" shows while the data is saved
					menu.menuState = 12;
					repaint();
					serviceRepaints();
					save();
				}
			}
			if (repaint) {
				repaint = false;
				repaint();
				serviceRepaints();
			}
			long wait = 50 - (System.currentTimeMillis() - now);
			try {
				Thread.sleep(wait > 5 ? wait : 5);
			} catch (InterruptedException e) {
			}
		}
	}

	protected void paint(Graphics g) {
		if (mode == 0) {
			menu.drawSplash(g);
		} else if (mode == 1) {
			menu.paint(g);
		} else if (game == 0) {
			breakout.render(g);
		} else if (game == 1) {
			lander.render(g);
		} else {
			missile.render(g);
		}
	}

	/** Saves the settings, the high scores and the game in progress. */
	public void save() {
		menu.saveSettings();
		menu.saveHighScores();
		menu.saveGame();
	}

	protected void hideNotify() {
		sound.silence();
		menu.stopSound();
	}

	protected void showNotify() {
		sound.unmute();
	}

	public void startGame(int level) {
		if (game == 0) {
			breakout.start(level);
		} else if (game == 1) {
			lander.start(level);
		} else {
			missile.resetGame(level);
		}
		mode = 2;
		repaint = true;
	}

	public void resumeGame() {
		mode = 2;
		repaint = true;
	}

	protected void keyPressed(int keyCode) {
		setKey(keyCode, true);
	}

	protected void keyReleased(int keyCode) {
		setKey(keyCode, false);
	}

	private void setKey(int keyCode, boolean down) {
		int action = 0;
		try {
			action = getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
		}
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			keyHeld[keyCode - KEY_NUM0] = down;
		}
		// the menu's one-shot keys are not set in play, so a press made there does not act in the
		// menu when the game hands over
		if (action == UP || keyCode == KEY_NUM2) {
			upHeld = down;
			keyUp |= down && mode != 2;
		} else if (action == DOWN || keyCode == KEY_NUM8) {
			downHeld = down;
			keyDown |= down && mode != 2;
		} else if (action == LEFT || keyCode == KEY_NUM4) {
			leftHeld = down;
			keyLeft |= down && mode != 2;
		} else if (action == RIGHT || keyCode == KEY_NUM6) {
			rightHeld = down;
			keyRight |= down && mode != 2;
		} else if (action == FIRE || keyCode == KEY_NUM5) {
			keyFire |= down;
			// nor does a press made in the menu fire when play starts
			fireTapped |= down && mode == 2;
		} else if (keyCode == KEY_STAR) {
			fireLeftTapped |= down && mode == 2;
		} else if (keyCode == KEY_POUND) {
			fireRightTapped |= down && mode == 2;
		} else if (down && (keyCode == -6 || keyCode == -7)) {
			// a soft key acts by the label it has on this screen
			int id = keyCode == -6 ? softLeft : softRight;
			if (id == SOFTKEY_SELECT || id == SOFTKEY_OK) {
				keyFire = true;
			} else if (id >= 0) {
				keyBack = true;
			}
		}
	}

	/**
	 * Sets what the soft keys do (-1 none) and, with a Graphics, draws their labels in the bottom
	 * corners.
	 */
	public void drawSoftKeys(Graphics g, int left, int right) {
		softLeft = left;
		softRight = right;
		if (g != null) {
			g.setClip(0, 0, width, height);
			g.setFont(font);
			if (left >= 0) {
				drawText(g, LocaleStrings.getString(SOFTKEY_LABELS[left]), 2, height - 1,
						Graphics.BOTTOM | Graphics.LEFT, 0xffffff, false);
			}
			if (right >= 0) {
				drawText(g, LocaleStrings.getString(SOFTKEY_LABELS[right]), width - 2, height - 1,
						Graphics.BOTTOM | Graphics.RIGHT, 0xffffff, false);
			}
		}
	}

	/** Colour -1 keeps the current colour. */
	public void drawText(Graphics g, String s, int x, int y, int anchor, int colour, boolean bold) {
		if (s == null) {
			return;
		}
		if (colour != -1) {
			g.setColor(colour);
		}
		g.drawString(s, x, y, anchor);
		if (bold) {
			g.drawString(s, x + 1, y, anchor);
		}
	}

	/** Draws the digits of a number digitWidth apart; the anchor is a Graphics TOP anchor. */
	public void drawNumber(Graphics g, int number, int x, int y, int anchor) {
		String s = String.valueOf(number);
		if ((anchor & Graphics.RIGHT) != 0) {
			x -= s.length() * digitWidth;
		} else if ((anchor & Graphics.HCENTER) != 0) {
			x -= (s.length() * digitWidth) >> 1;
		}
		g.setFont(font);
		for (int i = 0; i < s.length(); ++i) {
			g.drawChar(s.charAt(i), x + i * digitWidth, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	public void drawBox(Graphics g, int x, int y, int w, int h, int colour) {
		g.setColor(colour);
		g.drawRect(x, y, w, h);
	}

	public int stringWidth(String s) {
		return font.stringWidth(s);
	}

	/** A random number from 0 to n - 1. */
	public static int randomInt(int n) {
		return random.nextInt(n);
	}

	public static String formatScore(int score) {
		return String.valueOf(score);
	}
}
