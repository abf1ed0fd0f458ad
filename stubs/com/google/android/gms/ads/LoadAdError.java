// Stand-in for the Google Mobile Ads SDK's LoadAdError, which no registry here serves: only a
// type for InterstitialAdLoadCallback.onAdFailedToLoad; the app reads nothing from it.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
