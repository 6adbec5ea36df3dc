// Stand-in for the AdMob SDK, which can't be had here (no ad service): only the members this app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A banner that never gets an ad: there is no ad server, so each load fails with a network error. */
public class AdView extends View {

    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        request.fail(() -> listener);
    }

    /** Drops the listener, so a load still under way reports nothing. */
    public void destroy() {
        listener = null;
    }
}
