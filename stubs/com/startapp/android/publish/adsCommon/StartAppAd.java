// Stand-in for the StartApp SDK, which can't be had here (no ad service): only the members this app
// calls. It holds a placeholder ad: loadAd makes it ready, showAd logs it and uses it up.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

    private boolean ready;

    public StartAppAd(Context context) {
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        ready = true;
    }

    public boolean showAd() {
        if (!ready) {
            return false;
        }
        ready = false;
        Log.i("StartAppAd", "shown");
        return true;
    }
}
