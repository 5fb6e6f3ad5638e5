/*
 * A stand-in for the Sound class of the Nokia UI API, written for this project. It decodes
 * Smart Messaging ringing tones (the only format the project uses) into notes and plays them
 * on a thread of its own through the MIDP tone support, Manager.playTone.
 */
package com.nokia.mid.sound;

import javax.microedition.media.Manager;

public class Sound {
	public static final int FORMAT_TONE = 1;
	public static final int SOUND_PLAYING = 0;
	public static final int SOUND_STOPPED = 1;

	private static final int[] BPM = { 25, 28, 31, 35, 40, 45, 50, 56, 63, 70, 80, 90, 100, 112, 125, 140, 160,
			180, 200, 225, 250, 285, 320, 355, 400, 450, 500, 565, 635, 715, 800, 900 };

	/** MIDI note numbers, -1 for a rest, and their lengths in ms; count entries are used. */
	private int[] notes = new int[16];
	private int[] durations = new int[16];
	private int count;

	private final Object lock = new Object();
	private int generation;
	private boolean playing;
	private volatile int volume = 100;

	private byte[] data;
	private int bitPos;

	public Sound(byte[] data, int type) {
		this.data = data;
		try {
			decode();
		} catch (RuntimeException e) {
			// Keep whatever was decoded before the fault.
		}
		this.data = null;
	}

	/** The next n bits, most significant first, or -1 when the data has run out. */
	private int bits(int n) {
		if (data == null || bitPos + n > data.length * 8)
			return -1;
		int v = 0;
		for (int i = 0; i < n; i++, bitPos++)
			v = (v << 1) | ((data[bitPos >> 3] >> (7 - (bitPos & 7))) & 1);
		return v;
	}

	private void decode() {
		int commands = bits(8);
		for (int c = 0; c < commands; c++) {
			int cmd = bits(7);
			if (cmd == 0x25) {
				bits(1); // filler
			} else if (cmd == 0x1D) {
				if (bits(3) == 1) // basic song
					song();
				return;
			} else {
				return;
			}
		}
	}

	private void song() {
		int titleLength = bits(4);
		if (titleLength < 0)
			return;
		bits(8 * titleLength);
		int patterns = bits(8);
		int scale = 1, bpm = 63;
		for (int p = 0; p < patterns; p++) {
			if (bits(3) < 0 || bits(2) < 0)
				return; // pattern header, pattern id
			int loops = bits(4);
			int items = bits(8);
			if (items < 0)
				return;
			int first = count;
			for (int i = 0; i < items; i++) {
				int id = bits(3), v;
				if (id == 1) { // note
					int n = bits(4), d = bits(3), spec = bits(2);
					if (spec < 0)
						return;
					int num = 240000, den = bpm << d;
					if (spec == 1) { num *= 3; den *= 2; }
					else if (spec == 2) { num *= 7; den *= 4; }
					else if (spec == 3) { num *= 2; den *= 3; }
					add(n == 0 || n > 12 ? -1 : 59 + n + 12 * scale, (num + den / 2) / den);
				} else if (id == 2) { // scale
					if ((v = bits(2)) < 0)
						return;
					scale = v;
				} else if (id == 4) { // tempo
					if ((v = bits(5)) < 0)
						return;
					bpm = BPM[v];
				} else if (id == 3 || id == 5) { // style or volume, ignored
					if (bits(id == 3 ? 2 : 4) < 0)
						return;
				} else {
					return; // unknown instruction or end of data
				}
			}
			// Loop value 15 ("for ever") is bounded to a single repeat.
			int repeats = loops == 15 ? 1 : loops;
			int end = count;
			for (int r = 0; r < repeats; r++)
				for (int i = first; i < end; i++)
					add(notes[i], durations[i]);
		}
	}

	private void add(int note, int ms) {
		if (count == notes.length) {
			int[] n = new int[count * 2], d = new int[count * 2];
			System.arraycopy(notes, 0, n, 0, count);
			System.arraycopy(durations, 0, d, 0, count);
			notes = n;
			durations = d;
		}
		notes[count] = note;
		durations[count++] = ms < 1 ? 1 : ms;
	}

	/** Plays the tune loop times, or until stop() when loop is 0; a playing tune is restarted. */
	public void play(int loop) {
		final int gen, times = loop < 0 ? 1 : loop;
		synchronized (lock) {
			gen = ++generation;
			playing = count > 0;
			lock.notifyAll();
			if (!playing)
				return;
		}
		new Thread() {
			public void run() {
				for (int pass = 0; times == 0 || pass < times; pass++) {
					for (int i = 0; i < count; i++) {
						long end = System.currentTimeMillis() + durations[i];
						if (notes[i] >= 0) {
							try {
								Manager.playTone(notes[i], durations[i], volume);
							} catch (Throwable t) {
								// No tone output: keep the timing going regardless.
							}
						}
						if (!waitUntil(gen, end))
							return;
					}
				}
				synchronized (lock) {
					if (generation == gen)
						playing = false;
				}
			}
		}.start();
	}

	/** Sleeps until the given time; false if this play was stopped or replaced meanwhile. */
	private boolean waitUntil(int gen, long end) {
		synchronized (lock) {
			while (generation == gen) {
				long left = end - System.currentTimeMillis();
				if (left <= 0)
					return true;
				try {
					lock.wait(left);
				} catch (InterruptedException e) {
					// Check the generation and time again.
				}
			}
			return false;
		}
	}

	public void stop() {
		synchronized (lock) {
			generation++;
			playing = false;
			lock.notifyAll();
		}
	}

	public int getState() {
		synchronized (lock) {
			return playing ? SOUND_PLAYING : SOUND_STOPPED;
		}
	}

	/** Gain on a 0..255 scale, mapped to the 0..100 volume of playTone. */
	public void setGain(int gain) {
		int v = gain * 100 / 255;
		volume = v < 0 ? 0 : v > 100 ? 100 : v;
	}
}
