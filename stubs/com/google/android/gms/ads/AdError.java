// Stand-in for the Google Mobile Ads SDK's AdError, which no registry here serves: only a type
// for FullScreenContentCallback.onAdFailedToShowFullScreenContent; the app reads nothing from it.
package com.google.android.gms.ads;

public class AdError {
}
