// Stand-in for the Google Mobile Ads SDK's InitializationStatus, which no registry here serves:
// an empty marker handed to OnInitializationCompleteListener; the app reads nothing from it.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
