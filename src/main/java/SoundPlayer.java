/*
 * Plays a fixed set of nine tone sequences and drives the vibrator for a game canvas. The byte
 * sound constants double as indices into the priority and data tables, so loadSounds builds one
 * Sound per data array and playSound picks a sound by that index. The loaded Sound array and the
 * index of the tracked sound are static, so every instance shares them, while the muted flag and
 * current priority belong to each instance. Both loadSounds and unmute must run before playSound
 * makes any noise, and the canvas's soundOn and vibrationOn flags gate playback and vibration.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

public class SoundPlayer {
	/**
	 * Counter used while the class initializes: each constant below takes its current value and
	 * then increments it, giving 0 through 8 in declaration order and leaving soundCount at 9, the
	 * size loadSounds uses for the Sound array. It must stay declared above the constants.
	 */
	private static byte soundCount = 0;
	public static final byte BALL_HIT_BAT = soundCount++;
	public static final byte BALL_HIT_BRICK = soundCount++;
	public static final byte BALL_HIT_WALL = soundCount++;
	public static final byte BALL_LOST = soundCount++;
	public static final byte LUNAR_CRASH = soundCount++;
	public static final byte LUNAR_SUCCESS = soundCount++;
	public static final byte CITY_DESTROYED = soundCount++;
	public static final byte MISSILE_EXPLOSION = soundCount++;
	public static final byte TITLE_TUNE = soundCount++;

	/**
	 * One priority per sound, in constant order. Only TITLE_TUNE ranks higher, at 50, and the rest
	 * tie at 10, so one effect can cut off another but none can cut off the title tune.
	 */
	private static final byte[] SOUND_PRIORITIES = { 10, 10, 10, 10, 10, 10, 10, 10, 50 };

	private static final String[] SOUND_PATHS = { "/sfx/Breakout_BallHitBat", "/sfx/Breakout_BallHitBrick",
			"/sfx/Breakout_BallHitWall", "/sfx/Breakout_BallLost", "/sfx/Lunar_Crash", "/sfx/Lunar_Success",
			"/sfx/Missile_CityDestroyed", "/sfx/Missile_Explosion", "/sfx/title_tune" };

	/**
	 * Each of these arrays is passed as is to the Sound constructor with FORMAT_TONE in
	 * loadSounds.
	 */
	public static final byte[] BALL_HIT_BAT_DATA = { 2, 74, 58, 64, 4, (byte) 0x00, (byte) 0x0b, (byte) 0x1c,
			(byte) 0x83, (byte) 0x14, (byte) 0x49, (byte) 0x3a, (byte) 0x80, (byte) 0x00 };
	public static final byte[] BALL_HIT_BRICK_DATA = { 2, 74, 58, 64, 4, (byte) 0x00, (byte) 0x09, (byte) 0x1c,
			(byte) 0x4e, (byte) 0x88, (byte) 0x31, (byte) 0x50, (byte) 0x00 };
	public static final byte[] BALL_HIT_WALL_DATA = { 2, 74, 58, 64, 4, (byte) 0x00, (byte) 0x0b, (byte) 0x1c,
			(byte) 0x83, (byte) 0x14, (byte) 0x49, (byte) 0x8a, (byte) 0x80, (byte) 0x00 };
	public static final byte[] BALL_LOST_DATA = { 2, 74, 58, 64, 4, (byte) 0x00, (byte) 0x19, (byte) 0x1c, (byte) 0x46,
			(byte) 0x88, (byte) 0x33, (byte) 0x43, (byte) 0x74, (byte) 0x31, (byte) 0x43, (byte) 0x34, (byte) 0x2d,
			(byte) 0x43, (byte) 0x14, (byte) 0x29, (byte) 0x42, (byte) 0xb4, (byte) 0x23, (byte) 0x40, (byte) 0x00 };
	public static final byte[] LUNAR_CRASH_DATA = { 2, 74, 58, 64, 4, (byte) 0x00, (byte) 0x7b, (byte) 0x1c,
			(byte) 0xa3, (byte) 0x14, (byte) 0x49, (byte) 0x7a, (byte) 0x28, (byte) 0x95, (byte) 0x12, (byte) 0x6a,
			(byte) 0x8a, (byte) 0x23, (byte) 0x42, (byte) 0x74, (byte) 0x49, (byte) 0x9a, (byte) 0x16, (byte) 0xa1,
			(byte) 0x2a, (byte) 0x1b, (byte) 0xa2, (byte) 0x88, (byte) 0xd1, (byte) 0x26, (byte) 0x28, (byte) 0xa2,
			(byte) 0x54, (byte) 0x49, (byte) 0x6a, (byte) 0x16, (byte) 0xa2, (byte) 0x88, (byte) 0xd1, (byte) 0x26,
			(byte) 0x68, (byte) 0x72, (byte) 0x8a, (byte) 0x25, (byte) 0x44, (byte) 0x98, (byte) 0xa1, (byte) 0x5a,
			(byte) 0x11, (byte) 0xa1, (byte) 0xaa, (byte) 0x1c, (byte) 0xa1, (byte) 0x7a, (byte) 0x15, (byte) 0xa2,
			(byte) 0x8a, (byte) 0x51, (byte) 0x24, (byte) 0xe8, (byte) 0x6a, (byte) 0x88, (byte) 0x35, (byte) 0x44,
			(byte) 0x92, (byte) 0xa1, (byte) 0x9a, (byte) 0x1b, (byte) 0xa1, (byte) 0x5a, (byte) 0x12, (byte) 0xa2,
			(byte) 0x0d, (byte) 0x51, (byte) 0x25, (byte) 0xe8, (byte) 0x66, (byte) 0x85, (byte) 0x28, (byte) 0x4a,
			(byte) 0x80, (byte) 0x00 };
	public static final byte[] LUNAR_SUCCESS_DATA = { 2, 74, 58, 64, 4, (byte) 0x00, (byte) 0x0f, (byte) 0x20,
			(byte) 0x82, (byte) 0x30, (byte) 0x2b, (byte) 0x03, (byte) 0x10, (byte) 0x49, (byte) 0x18, (byte) 0x00,
			(byte) 0x00 };
	public static final byte[] CITY_DESTROYED_DATA = { 2, 74, 58, 64, 4, (byte) 0x00, (byte) 0x07, (byte) 0x1c,
			(byte) 0x82, (byte) 0xc4, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
	public static final byte[] MISSILE_EXPLOSION_DATA = { 2, 74, 58, 64, 4, (byte) 0x00, (byte) 0x33, (byte) 0x1c,
			(byte) 0xa2, (byte) 0x94, (byte) 0x49, (byte) 0x7a, (byte) 0x16, (byte) 0xa1, (byte) 0xaa, (byte) 0x1b,
			(byte) 0xa2, (byte) 0x8a, (byte) 0x51, (byte) 0x25, (byte) 0xe8, (byte) 0x6e, (byte) 0x86, (byte) 0x68,
			(byte) 0xa2, (byte) 0x34, (byte) 0x49, (byte) 0xaa, (byte) 0x18, (byte) 0xa1, (byte) 0x5a, (byte) 0x10,
			(byte) 0xa1, (byte) 0x0a, (byte) 0x1c, (byte) 0xa2, (byte) 0x8a, (byte) 0x50, (byte) 0x00 };
	public static final byte[] TITLE_TUNE_DATA = { 2, 74, 58, 64, 4, (byte) 0x01, (byte) 0xff, (byte) 0x1a, (byte) 0x83,
			(byte) 0x50, (byte) 0x49, (byte) 0x18, (byte) 0x15, (byte) 0x81, (byte) 0xa8, (byte) 0x15, (byte) 0x81,
			(byte) 0x18, (byte) 0x20, (byte) 0xd4, (byte) 0x12, (byte) 0x46, (byte) 0x05, (byte) 0x60, (byte) 0x6a,
			(byte) 0x05, (byte) 0x60, (byte) 0x46, (byte) 0x08, (byte) 0x35, (byte) 0x04, (byte) 0x92, (byte) 0x81,
			(byte) 0x58, (byte) 0x1a, (byte) 0x81, (byte) 0x58, (byte) 0x12, (byte) 0x82, (byte) 0x0d, (byte) 0x41,
			(byte) 0x24, (byte) 0xa0, (byte) 0x56, (byte) 0x06, (byte) 0xa0, (byte) 0x56, (byte) 0x04, (byte) 0xa0,
			(byte) 0x83, (byte) 0x50, (byte) 0x49, (byte) 0x18, (byte) 0x15, (byte) 0x81, (byte) 0xa8, (byte) 0x15,
			(byte) 0x81, (byte) 0x18, (byte) 0x20, (byte) 0xd4, (byte) 0x12, (byte) 0x46, (byte) 0x05, (byte) 0x60,
			(byte) 0x6a, (byte) 0x05, (byte) 0x60, (byte) 0x46, (byte) 0x08, (byte) 0x35, (byte) 0x04, (byte) 0x92,
			(byte) 0x81, (byte) 0x58, (byte) 0x1a, (byte) 0x81, (byte) 0x58, (byte) 0x12, (byte) 0x82, (byte) 0x0d,
			(byte) 0x41, (byte) 0x24, (byte) 0xa0, (byte) 0x56, (byte) 0x06, (byte) 0xa0, (byte) 0x56, (byte) 0x04,
			(byte) 0xa0, (byte) 0x4e, (byte) 0x05, (byte) 0xa0, (byte) 0x6a, (byte) 0x0a, (byte) 0x27, (byte) 0x04,
			(byte) 0x9a, (byte) 0x81, (byte) 0x68, (byte) 0x13, (byte) 0x81, (byte) 0x68, (byte) 0x1a, (byte) 0x82,
			(byte) 0x89, (byte) 0xc1, (byte) 0x26, (byte) 0xa0, (byte) 0x5a, (byte) 0x04, (byte) 0x60, (byte) 0x5a,
			(byte) 0x06, (byte) 0xa0, (byte) 0xa2, (byte) 0x70, (byte) 0x49, (byte) 0xa8, (byte) 0x16, (byte) 0x81,
			(byte) 0x18, (byte) 0x16, (byte) 0x81, (byte) 0xa8, (byte) 0x28, (byte) 0x9c, (byte) 0x12, (byte) 0x6a,
			(byte) 0x05, (byte) 0xa0, (byte) 0x83, (byte) 0x90, (byte) 0x49, (byte) 0x68, (byte) 0x1a, (byte) 0x82,
			(byte) 0x89, (byte) 0xc1, (byte) 0x26, (byte) 0xa0, (byte) 0x5a, (byte) 0x08, (byte) 0x39, (byte) 0x04,
			(byte) 0x96, (byte) 0x81, (byte) 0xa8, (byte) 0x28, (byte) 0x9c, (byte) 0x12, (byte) 0x6a, (byte) 0x05,
			(byte) 0xa0, (byte) 0x83, (byte) 0x10, (byte) 0x49, (byte) 0x68, (byte) 0x1a, (byte) 0x82, (byte) 0x89,
			(byte) 0xc1, (byte) 0x26, (byte) 0xa0, (byte) 0x5a, (byte) 0x08, (byte) 0x31, (byte) 0x04, (byte) 0x96,
			(byte) 0x81, (byte) 0xa8, (byte) 0x28, (byte) 0x9c, (byte) 0x12, (byte) 0x6a, (byte) 0x05, (byte) 0xa0,
			(byte) 0x83, (byte) 0x50, (byte) 0x49, (byte) 0x18, (byte) 0x15, (byte) 0x81, (byte) 0xa8, (byte) 0x15,
			(byte) 0x81, (byte) 0x18, (byte) 0x20, (byte) 0xd4, (byte) 0x12, (byte) 0x46, (byte) 0x05, (byte) 0x60,
			(byte) 0x6a, (byte) 0x05, (byte) 0x60, (byte) 0x46, (byte) 0x08, (byte) 0x35, (byte) 0x04, (byte) 0x92,
			(byte) 0x81, (byte) 0x58, (byte) 0x1a, (byte) 0x81, (byte) 0x58, (byte) 0x12, (byte) 0x82, (byte) 0x0d,
			(byte) 0x41, (byte) 0x24, (byte) 0xa0, (byte) 0x56, (byte) 0x06, (byte) 0xa0, (byte) 0x56, (byte) 0x04,
			(byte) 0xa0, (byte) 0x83, (byte) 0x50, (byte) 0x49, (byte) 0x18, (byte) 0x15, (byte) 0x81, (byte) 0xa8,
			(byte) 0x15, (byte) 0x81, (byte) 0x18, (byte) 0x20, (byte) 0xd4, (byte) 0x12, (byte) 0x46, (byte) 0x05,
			(byte) 0x60, (byte) 0x6a, (byte) 0x05, (byte) 0x60, (byte) 0x46, (byte) 0x08, (byte) 0x35, (byte) 0x04,
			(byte) 0x92, (byte) 0x81, (byte) 0x58, (byte) 0x1a, (byte) 0x81, (byte) 0x58, (byte) 0x12, (byte) 0x82,
			(byte) 0x0d, (byte) 0x41, (byte) 0x24, (byte) 0xa0, (byte) 0x56, (byte) 0x06, (byte) 0xa0, (byte) 0x56,
			(byte) 0x04, (byte) 0xa0, (byte) 0x4e, (byte) 0x05, (byte) 0xa0, (byte) 0x6a, (byte) 0x0a, (byte) 0x27,
			(byte) 0x04, (byte) 0x9a, (byte) 0x81, (byte) 0x68, (byte) 0x13, (byte) 0x81, (byte) 0x68, (byte) 0x1a,
			(byte) 0x82, (byte) 0x89, (byte) 0xc1, (byte) 0x26, (byte) 0xa0, (byte) 0x5a, (byte) 0x04, (byte) 0x60,
			(byte) 0x5a, (byte) 0x06, (byte) 0xa0, (byte) 0xa2, (byte) 0x70, (byte) 0x49, (byte) 0xa8, (byte) 0x16,
			(byte) 0x81, (byte) 0x18, (byte) 0x16, (byte) 0x81, (byte) 0xa8, (byte) 0x28, (byte) 0x9c, (byte) 0x12,
			(byte) 0x6a, (byte) 0x05, (byte) 0xa0, (byte) 0x83, (byte) 0x90, (byte) 0x49, (byte) 0x68, (byte) 0x1a,
			(byte) 0x82, (byte) 0x89, (byte) 0xc1, (byte) 0x26, (byte) 0xa0, (byte) 0x5a, (byte) 0x08, (byte) 0x39,
			(byte) 0x04, (byte) 0x96, (byte) 0x81, (byte) 0xa8, (byte) 0x28, (byte) 0x9c, (byte) 0x12, (byte) 0x6a,
			(byte) 0x05, (byte) 0xa0, (byte) 0x83, (byte) 0x10, (byte) 0x00 };

	/**
	 * Indexed by the sound constants, so its order must match them and SOUND_PRIORITIES;
	 * loadSounds reads exactly soundCount entries from it.
	 */
	private static final byte[][] SOUND_DATA = { BALL_HIT_BAT_DATA, BALL_HIT_BRICK_DATA, BALL_HIT_WALL_DATA,
			BALL_LOST_DATA, LUNAR_CRASH_DATA, LUNAR_SUCCESS_DATA, CITY_DESTROYED_DATA, MISSILE_EXPLOSION_DATA,
			TITLE_TUNE_DATA };

	/**
	 * Index of the sound last started, or -1 when none is tracked.
	 */
	private static int playingIndex = -1;
	/**
	 * Stays null until loadSounds runs; playSound, stopSound and isPlaying all treat null as
	 * nothing loaded.
	 */
	private static Sound[] sounds = null;
	private GameCanvas canvas;
	/**
	 * Starts true, so nothing plays until unmute is called; volatile because playSound reads it
	 * outside the synchronized setter.
	 */
	private volatile boolean muted = true;
	/**
	 * Priority of the tracked sound. stopSound leaves it set, which does no harm because playSound
	 * only compares against it while a tracked sound is still playing.
	 */
	private volatile int currentPriority = 0;

	/**
	 * The index is not consulted; every sound is governed by the one soundOn setting.
	 */
	private final boolean isSoundEnabled(int i) {
		if (!canvas.soundOn)
			return false;
		return true;
	}

	SoundPlayer(GameCanvas canvas) {
		this.canvas = canvas;
	}

	public void release() {
	}

	/**
	 * Writes go through this synchronized setter, while reads rely on the field being volatile.
	 */
	private synchronized void setMuted(boolean flag) {
		muted = flag;
	}

	/**
	 * Mutes first, so a playSound arriving during the stop returns early instead of starting a new
	 * sound, then stops the tracked sound and any vibration.
	 */
	void silence() {
		setMuted(true);
		stopSound();
		stopVibration();
	}

	void unmute() {
		setMuted(false);
	}

	/**
	 * Always reports support, whatever the device.
	 */
	public boolean isSoundSupported() {
		return true;
	}

	/**
	 * Reuses the array if it already exists, but builds a fresh Sound for every slot on each call.
	 * It must run before playSound, which otherwise returns at once.
	 */
	public void loadSounds() {
		if (sounds == null)
			sounds = new Sound[soundCount];
		for (int i = 0; i < soundCount; i++) {
			sounds[i] = new Sound(SOUND_DATA[i], Sound.FORMAT_TONE);
		}
	}

	/**
	 * gain and loop go straight to the chosen Sound. The index is not range-checked, so an
	 * out-of-range value throws inside the try and is caught there.
	 */
	public void playSound(byte index, int gain, int loop) {
		if (!isSoundEnabled(index))
			return;
		if (sounds == null || muted) {
			return;
		}
		try {
			// A sound still playing is only interrupted by one of equal or higher priority
			if ((playingIndex == -1) || (sounds[playingIndex].getState() != Sound.SOUND_PLAYING)) {
				// Either nothing is tracked or the tracked sound has finished, so the new one
				// starts without any priority check.
				playingIndex = index;
				sounds[playingIndex].setGain(gain);
				sounds[playingIndex].play(loop);
				currentPriority = SOUND_PRIORITIES[index];
			} else if (SOUND_PRIORITIES[index] >= currentPriority) {
				// The old sound is stopped before the index moves, since the index is the only
				// handle kept on it.
				sounds[playingIndex].stop();
				playingIndex = index;
				sounds[playingIndex].setGain(gain);
				sounds[playingIndex].play(loop);
				currentPriority = SOUND_PRIORITIES[index];
			}
		} catch (Exception exception) {
			// Any failure clears tracking, so the next call takes the first branch; in the second
			// branch the previous sound was already stopped before the failure.
			playingIndex = -1;
			currentPriority = 0;
		}
	}

	public void stopSound() {
		if ((sounds != null) && (playingIndex != -1)) {
			// Stops the sound, then clears the index so isPlaying and playSound see nothing
			// tracked.
			sounds[playingIndex].stop();
			playingIndex = -1;
		}
	}

	/**
	 * True only while the tracked sound reports SOUND_PLAYING; a finished sound that is still
	 * tracked gives false.
	 */
	public boolean isPlaying() {
		if ((sounds != null) && (playingIndex != -1)
				&& (sounds[playingIndex].getState() == Sound.SOUND_PLAYING)) {
			return true;
		}
		return false;
	}

	/**
	 * Always false, whatever vibrate has started.
	 */
	public boolean isVibrating() {
		return false;
	}

	void vibrate(int frequency, int duration) {

		// Does nothing unless vibrationOn is set; the arguments go to startVibra unchanged.
		if (canvas.vibrationOn) {
			try {
				// Any exception from startVibra is swallowed, so a vibration failure never reaches
				// the caller.
				DeviceControl.startVibra(frequency, duration);
			} catch (Exception exception) {
			}
		}
	}

	public void stopVibration() {
		// Called regardless of vibrationOn, so silence always stops any vibration.
		DeviceControl.stopVibra();
	}
}
