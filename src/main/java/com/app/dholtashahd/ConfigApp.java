package com.app.dholtashahd;

import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;

/**
 * App-wide state shared by the screens: the bundled tracks and the ads.
 */
public class ConfigApp {

    public static int[] ringtoneArray = new int[]{R.raw.dhol_tasha_1, R.raw.dhol_tasha_2,
            R.raw.dhol_tasha_3, R.raw.dhol_tasha_4, R.raw.dhol_tasha_5};
    /** Counts prev/next steps; the StartApp ad is shown when showad % 4 == 1. */
    public static int showad;
    public static StartAppAd startAppAdInner;
    public static boolean isAdMobFailed;
    public static InterstitialAd interstitialAd;
}
