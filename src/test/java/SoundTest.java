import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDletStateChangeException;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * Sound through SoundPlayer, on the language screen, where the menu does not start the title tune
 * itself.
 */
public class SoundTest extends MidletTestCase {
	static void sleep(long millis) throws InterruptedException {
		Thread.sleep(millis);
	}

	@Test
	public void anEffectPlaysAtOnceAndEndsByItself() throws Exception {
		SoundPlayer sound = canvas.sound;
		sound.playSound(SoundPlayer.BALL_LOST, 128, 1);
		assertTrue(sound.isPlaying());
		sleep(300);
		assertTrue(sound.isPlaying());
		waitFor(() -> !sound.isPlaying(), 2000);
	}

	@Test
	public void onlyAnEqualOrHigherPriorityCutsASoundOff() throws Exception {
		SoundPlayer sound = canvas.sound;
		// an effect does not cut the title tune off
		sound.playSound(SoundPlayer.TITLE_TUNE, 64, 0);
		sound.playSound(SoundPlayer.BALL_HIT_BAT, 128, 1);
		sleep(800);
		assertTrue(sound.isPlaying());

		// the title tune cuts an effect off and plays on past the effect's end
		sound.stopSound();
		sound.playSound(SoundPlayer.BALL_HIT_BAT, 128, 1);
		sound.playSound(SoundPlayer.TITLE_TUNE, 64, 0);
		sleep(800);
		assertTrue(sound.isPlaying());

		// an effect cuts another effect off
		sound.stopSound();
		sound.playSound(SoundPlayer.BALL_LOST, 128, 1);
		sound.playSound(SoundPlayer.BALL_HIT_BAT, 128, 1);
		sleep(400);
		assertFalse(sound.isPlaying());
	}

	@Test
	public void nothingPlaysWithSoundOff() {
		canvas.soundOn = false;
		canvas.sound.playSound(SoundPlayer.BALL_HIT_BAT, 128, 1);
		canvas.soundOn = true;
		assertFalse(canvas.sound.isPlaying());
	}

	@Test
	public void pausingTheMidletSilencesItUntilItStartsAgain() {
		MIDletAccess midlet = MIDletBridge.getMIDletAccess();
		canvas.sound.playSound(SoundPlayer.TITLE_TUNE, 64, 0);
		midlet.pauseApp();
		assertFalse(canvas.sound.isPlaying());
		canvas.sound.playSound(SoundPlayer.BALL_HIT_BAT, 128, 1);
		assertFalse(canvas.sound.isPlaying());
		try {
			midlet.startApp();
		} catch (MIDletStateChangeException e) {
			throw new RuntimeException(e);
		}
		frames(2);
		canvas.sound.playSound(SoundPlayer.BALL_HIT_BAT, 128, 1);
		assertTrue(canvas.sound.isPlaying());
	}
}
