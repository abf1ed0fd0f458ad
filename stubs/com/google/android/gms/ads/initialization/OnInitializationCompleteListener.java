// Stand-in for the Google Mobile Ads SDK's OnInitializationCompleteListener, which no registry
// here serves: called by MobileAds.initialize once it is done.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
