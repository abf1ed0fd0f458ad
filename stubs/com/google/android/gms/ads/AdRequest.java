// Stand-in for the Google Mobile Ads SDK's AdRequest, which no registry here serves: the app only
// builds an empty request and hands it to AdView.loadAd or InterstitialAd.load.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
