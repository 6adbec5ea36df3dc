// Stand-in for the AdMob SDK, which can't be had here (no ad service): only the members this app calls.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * An interstitial that never loads: there is no ad server, so each load fails with a network
 * error, reported on the main looper to the listener set by then.
 */
public class InterstitialAd {

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        request.fail(() -> listener);
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    public void show() {
    }
}
