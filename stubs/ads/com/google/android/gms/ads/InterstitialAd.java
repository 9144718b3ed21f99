// Stand-in for the ad service's interstitial; there is no ad network here, so nothing
// ever loads: isLoaded() stays false and callers run each action at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
	}

	/**
	 * The listener is dropped, so its callbacks never run.
	 */
	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
