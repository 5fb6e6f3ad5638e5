/*
 * A plain stand-in for the Nokia UI API's DeviceControl class, written for this project. The
 * phone's vibration motor is a device that is not there, so both methods do nothing
 * (SoundPlayer.isVibrating() answers false, so vibration is never offered).
 */
package com.nokia.mid.ui;

public class DeviceControl {
	public static void startVibra(int freq, long duration) {
	}

	public static void stopVibra() {
	}
}
