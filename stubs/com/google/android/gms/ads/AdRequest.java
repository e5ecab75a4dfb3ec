/*
 * Stand-in for the AdMob SDK's ad request (not served by any registry): it only holds the test
 * device ids it was built with.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	private final List<String> testDevices;

	private AdRequest(List<String> testDevices) {
		this.testDevices = testDevices;
	}

	public static final class Builder {
		private final List<String> testDevices = new ArrayList<String>();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(testDevices);
		}
	}
}
