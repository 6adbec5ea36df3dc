package com.app.dholtashahd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Banner listener for ContentActivity. It reads the static mAdView and adview_rel fields, so it
 * must only run after that activity's onCreate has set them and before its onDestroy clears them.
 */
public class ContentbannerAdListener extends AdListener {

    private Context mContext;

    public ContentbannerAdListener(Context context) {
        mContext = context;
    }

    @Override
    public void onAdLoaded() {
        ContentActivity.mAdView.setVisibility(View.VISIBLE);/*Show ad when success*/
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdFailedToLoad(int errorCode) {

        // Every error code falls through to the default branch. Any failure hides the AdMob banner
        // and puts a StartApp banner in its container.
        switch (errorCode) {
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
            case AdRequest.ERROR_CODE_NO_FILL:
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
            default:
                ContentActivity.mAdView.setVisibility(View.GONE);
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View startAppView = inflater.inflate(R.layout.startapp_banner, null, false);
                ContentActivity.adview_rel.addView(startAppView);
                break;
        }

    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onAdOpened() {
        ContentActivity.mAdView.setVisibility(View.VISIBLE);
    }
}
