/*
 * Handles interstitial ad events; only a load failure does anything. Every error code sets
 * ConfigApp.isAdMobFailed and, if the shared StartApp ad exists and is not ready, starts loading
 * it as the fallback. The other callbacks are empty, so ContentActivity overrides onAdClosed to
 * react to a closed ad.
 */
package com.app.dholtashahd;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class FullExitAdListener extends AdListener {

    Context mContext;

    public FullExitAdListener(Context context) {
        mContext = context;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Each listed code falls through to default, so all errors take the same path.
        switch (errorCode) {
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
            case AdRequest.ERROR_CODE_NO_FILL:
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
            default:
                ConfigApp.isAdMobFailed = true;
                if (ConfigApp.startAppAdInner != null) {
                    if (!ConfigApp.startAppAdInner.isReady()) {
                        ConfigApp.startAppAdInner.loadAd();
                    }
                }
                break;
        }

    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdClosed() {
    }

}
