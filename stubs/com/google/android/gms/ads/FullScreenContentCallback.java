// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback, which no registry here
// serves: told by InterstitialAd.show when the ad is shown and then dismissed.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
